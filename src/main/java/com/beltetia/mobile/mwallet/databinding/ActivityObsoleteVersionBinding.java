/*
 * Binds the obsolete-version activity layout's single button under a ConstraintLayout root.
 * inflate creates the layout detached, optionally adds it to a parent, and calls bind, which finds
 * the button by id or throws NullPointerException naming the id.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mc.gouv.mconnect.R;

public final class ActivityObsoleteVersionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up by the generic id button, which the security activity binding also looks up.
   */
  @NonNull
  public final Button button;

  public ActivityObsoleteVersionBinding(@NonNull ConstraintLayout rootView, @NonNull Button button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityObsoleteVersionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityObsoleteVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false on every call; the parent only supplies layout parameters, and a null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_obsolete_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityObsoleteVersionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs after the lookup, so a wrong root type surfaces as
      // ClassCastException, not as the missing-view message.
      return new ActivityObsoleteVersionBinding((ConstraintLayout) rootView, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
