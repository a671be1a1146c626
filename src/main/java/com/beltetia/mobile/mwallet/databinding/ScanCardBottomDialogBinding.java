/*
 * Gives typed access to the views of the card scan bottom dialog: a cancel button, status images,
 * error and explanation texts, the card picture and a progress bar. inflate builds the layout and
 * passes its root to bind. bind looks up seven children by id in the order written there and fails
 * on the first one absent. The fields are named for their role, not after their ids, so the id
 * each one comes from is read in bind.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mc.gouv.mconnect.R;

public final class ScanCardBottomDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton cancelButton;

  /**
   * Read from scan_card_check. The image fields pair as checkImage with scan_card_check,
   * errorImage with scan_card_error_iv and cardImage with scan_card_iv.
   */
  @NonNull
  public final AppCompatImageView checkImage;

  @NonNull
  public final AppCompatTextView errorText;

  @NonNull
  public final AppCompatImageView errorImage;

  @NonNull
  public final AppCompatTextView explanationText;

  @NonNull
  public final AppCompatImageView cardImage;

  /**
   * A platform ProgressBar, the only field here that is not an AppCompat widget.
   */
  @NonNull
  public final ProgressBar progressBar;

  public ScanCardBottomDialogBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton cancelButton, @NonNull AppCompatImageView checkImage, @NonNull AppCompatTextView errorText, @NonNull AppCompatImageView errorImage, @NonNull AppCompatTextView explanationText, @NonNull AppCompatImageView cardImage, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.checkImage = checkImage;
    this.errorText = errorText;
    this.errorImage = errorImage;
    this.explanationText = explanationText;
    this.cardImage = cardImage;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanCardBottomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanCardBottomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.scan_card_bottom_dialog, parent, false);
    // Because the view is added here after a detached inflate, parent must be non-null when this
    // is true. With false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanCardBottomDialogBinding bind(@NonNull View rootView) {
    int id;
    // A labelled block stands in for nested ifs. Any failed lookup breaks out past the return, and
    // id still holds the failing one.
    missingId: {
      id = R.id.scan_card_cancel;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.scan_card_check;
      AppCompatImageView checkImage = ViewBindings.findChildViewById(rootView, id);
      if (checkImage == null) {
        break missingId;
      }

      id = R.id.scan_card_error;
      AppCompatTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.scan_card_error_iv;
      AppCompatImageView errorImage = ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.scan_card_explanation;
      AppCompatTextView explanationText = ViewBindings.findChildViewById(rootView, id);
      if (explanationText == null) {
        break missingId;
      }

      id = R.id.scan_card_iv;
      AppCompatImageView cardImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.scan_card_progress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root passed to bind becomes the root of the holder as it is. It is cast, not searched,
      // so it must be the ConstraintLayout itself.
      return new ScanCardBottomDialogBinding((ConstraintLayout) rootView, cancelButton, checkImage, errorText, errorImage, explanationText, cardImage, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException with the resource name. For example, the name
    // ends in scan_card_progress when only the progress bar is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
