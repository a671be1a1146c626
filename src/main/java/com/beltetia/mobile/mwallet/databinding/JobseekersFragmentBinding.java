/*
 * Binds the jobseekers screen's header and button under a ConstraintLayout root. inflate produces
 * the layout without attaching it, optionally adds it to a parent, and passes it to bind. bind
 * looks up the header, then the button, by id and throws NullPointerException naming the first
 * that is missing.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetia.mobile.walletcommon.ui.header.Header;

import mc.gouv.mconnect.R;

public final class JobseekersFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Header jobseekersHeader;

  @NonNull
  public final AppCompatButton jobseekersButton;

  public JobseekersFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Header jobseekersHeader, @NonNull AppCompatButton jobseekersButton) {
    this.rootView = rootView;
    this.jobseekersHeader = jobseekersHeader;
    this.jobseekersButton = jobseekersButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JobseekersFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JobseekersFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only gives the root its layout parameters; attaching waits for addView below,
    // which fails with a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.jobseekers_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JobseekersFragmentBinding bind(@NonNull View rootView) {
    int id;
    // If jobseekers_header is absent, the button is never looked up, and the message names only
    // the header id.
    missingId: {
      id = R.id.jobseekers_header;
      Header jobseekersHeader = ViewBindings.findChildViewById(rootView, id);
      if (jobseekersHeader == null) {
        break missingId;
      }

      id = R.id.jobseekers_button;
      AppCompatButton jobseekersButton = ViewBindings.findChildViewById(rootView, id);
      if (jobseekersButton == null) {
        break missingId;
      }

      // The root cast runs after both lookups; a root that is not a ConstraintLayout throws
      // ClassCastException instead of the missing-view message.
      return new JobseekersFragmentBinding((ConstraintLayout) rootView, jobseekersHeader, jobseekersButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
