/*
 * Binds the expiration alert dialog's text, button and close image under a ConstraintLayout root.
 * inflate builds the layout detached, attaches it to a parent only on request, and calls bind.
 * bind resolves the three views in a fixed order and stops at the first one it cannot find,
 * throwing NullPointerException with that id's resource name.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mc.gouv.mconnect.R;

public final class ExpirationAlertDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView textView;

  @NonNull
  public final AppCompatButton button;

  @NonNull
  public final AppCompatImageView imageView;

  public ExpirationAlertDialogBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView textView, @NonNull AppCompatButton button, @NonNull AppCompatImageView imageView) {
    this.rootView = rootView;
    this.textView = textView;
    this.button = button;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpirationAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpirationAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only layout parameters come from parent here; addView below attaches, and passing true with
    // a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.expiration_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpirationAlertDialogBinding bind(@NonNull View rootView) {
    int id;
    // The order is text, button, close image. For example, with the button missing, id holds
    // expiration_alert_button when the block is left, and the close image is never searched.
    missingId: {
      id = R.id.expiration_alert_text;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.expiration_alert_button;
      AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.expiration_alert_close;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The constructor arguments follow the field order text, button, image; the root cast can
      // still throw ClassCastException after all lookups pass.
      return new ExpirationAlertDialogBinding((ConstraintLayout) rootView, textView, button, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
