/*
 * Binds the home screen's Card view, an expiration text and an expiration help image under a
 * ConstraintLayout root. inflate builds the layout without attaching it, adds it to the parent
 * when requested and calls bind. bind resolves the three views in order and throws
 * NullPointerException with the resource name of the first id not found.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltetia.mobile.mwallet.ui.common.card.Card;

import mc.gouv.mconnect.R;

public final class HomeFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A view with this id that is not a Card throws ClassCastException at the assignment in bind,
   * where the generic lookup's result is cast.
   */
  @NonNull
  public final Card card;

  @NonNull
  public final AppCompatTextView homeAdditionalDataExpiration;

  @NonNull
  public final AppCompatImageView homeAdditionalDataExpirationHelp;

  public HomeFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Card card, @NonNull AppCompatTextView homeAdditionalDataExpiration, @NonNull AppCompatImageView homeAdditionalDataExpirationHelp) {
    this.rootView = rootView;
    this.card = card;
    this.homeAdditionalDataExpiration = homeAdditionalDataExpiration;
    this.homeAdditionalDataExpirationHelp = homeAdditionalDataExpirationHelp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never does the attaching; addView below does it, and it needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.home_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order is card, expiration text, expiration help. For example, with only the
      // help image missing, the first two are found, then id holds
      // home_additional_data_expiration_help and the message names it.
      id = R.id.card;
      Card card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.home_additional_data_expiration;
      AppCompatTextView homeAdditionalDataExpiration = ViewBindings.findChildViewById(rootView, id);
      if (homeAdditionalDataExpiration == null) {
        break missingId;
      }

      id = R.id.home_additional_data_expiration_help;
      AppCompatImageView homeAdditionalDataExpirationHelp = ViewBindings.findChildViewById(rootView, id);
      if (homeAdditionalDataExpirationHelp == null) {
        break missingId;
      }

      return new HomeFragmentBinding((ConstraintLayout) rootView, card, homeAdditionalDataExpiration, homeAdditionalDataExpirationHelp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
