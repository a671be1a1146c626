/*
 * Gives typed access to the views of the activation_choice_item_large layout, whose root is a
 * LinearLayoutCompat. The inflate methods build that layout and pass it to bind. bind finds each
 * needed view by id under the root and creates the holder only after all of them are found, so a
 * holder never has a missing view. Callers read the public fields directly and use getRoot to
 * place the item.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mc.gouv.mconnect.R;

public final class ActivationChoiceItemLargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * A second LinearLayoutCompat inside the root, found by its own id. It is not the root itself.
   */
  @NonNull
  public final LinearLayoutCompat activationChoiceItemLl;

  @NonNull
  public final AppCompatImageView activationChoiceItemIv;

  @NonNull
  public final AppCompatTextView activationChoiceItemTitle;

  @NonNull
  public final AppCompatTextView activationChoiceItemHelp;

  public ActivationChoiceItemLargeBinding(@NonNull LinearLayoutCompat rootView, @NonNull LinearLayoutCompat activationChoiceItemLl, @NonNull AppCompatImageView activationChoiceItemIv, @NonNull AppCompatTextView activationChoiceItemTitle, @NonNull AppCompatTextView activationChoiceItemHelp) {
    this.rootView = rootView;
    this.activationChoiceItemLl = activationChoiceItemLl;
    this.activationChoiceItemIv = activationChoiceItemIv;
    this.activationChoiceItemTitle = activationChoiceItemTitle;
    this.activationChoiceItemHelp = activationChoiceItemHelp;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivationChoiceItemLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivationChoiceItemLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent but with attachToParent false, so the parent's layout params apply
    // while attaching is left to the next step.
    View root = inflater.inflate(R.layout.activation_choice_item_large, parent, false);
    // A true flag needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivationChoiceItemLargeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it runs, so leaving the block reports the first missing view, in
    // this order.
    missingId: {
      id = R.id.activation_choice_item_ll;
      LinearLayoutCompat activationChoiceItemLl = ViewBindings.findChildViewById(rootView, id);
      if (activationChoiceItemLl == null) {
        break missingId;
      }

      id = R.id.activation_choice_item_iv;
      AppCompatImageView activationChoiceItemIv = ViewBindings.findChildViewById(rootView, id);
      if (activationChoiceItemIv == null) {
        break missingId;
      }

      id = R.id.activation_choice_item_title;
      AppCompatTextView activationChoiceItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (activationChoiceItemTitle == null) {
        break missingId;
      }

      id = R.id.activation_choice_item_help;
      AppCompatTextView activationChoiceItemHelp = ViewBindings.findChildViewById(rootView, id);
      if (activationChoiceItemHelp == null) {
        break missingId;
      }

      // The cast assumes the given root is a LinearLayoutCompat. Any other root type throws
      // ClassCastException.
      return new ActivationChoiceItemLargeBinding((LinearLayoutCompat) rootView, activationChoiceItemLl, activationChoiceItemIv, activationChoiceItemTitle, activationChoiceItemHelp);
    }
    // getResourceName turns the id into its package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
