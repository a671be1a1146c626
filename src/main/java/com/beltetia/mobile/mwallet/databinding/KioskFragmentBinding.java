/*
 * Binds the kiosk screen's header, a text view and a retry button under a ConstraintLayout root.
 * inflate creates the layout detached, attaches it on request and calls bind, which resolves the
 * three views in order and throws NullPointerException naming the first id it cannot find.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetia.mobile.walletcommon.ui.header.Header;

import mc.gouv.mconnect.R;

public final class KioskFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Header header;

  @NonNull
  public final AppCompatTextView textView;

  @NonNull
  public final AppCompatButton retry;

  public KioskFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Header header, @NonNull AppCompatTextView textView, @NonNull AppCompatButton retry) {
    this.rootView = rootView;
    this.header = header;
    this.textView = textView;
    this.retry = retry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KioskFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters; addView below attaches, and it needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.kiosk_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KioskFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The header is looked up by activation_header, an id the activation pin-card binding also
      // uses, not by a kiosk-specific id.
      id = R.id.activation_header;
      Header header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // textView is filled from kiosk_abort_activation and retry from kiosk_retry_acb. With the
      // text missing, id holds kiosk_abort_activation when the block is left, and the retry button
      // is not searched.
      id = R.id.kiosk_abort_activation;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.kiosk_retry_acb;
      AppCompatButton retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      return new KioskFragmentBinding((ConstraintLayout) rootView, header, textView, retry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
