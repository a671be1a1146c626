/*
 * Ties the prerequisites layout to typed fields: a header, two texts, two card images and a next
 * button. Callers inflate through one of the two inflate methods, or hand an already inflated root
 * to bind. bind searches under the root for each required id in turn. It either returns a holder
 * over all six views plus the ConstraintLayout root, or throws naming the first id it could not
 * find.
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

import com.beltetia.mobile.walletcommon.ui.header.Header;

import mc.gouv.mconnect.R;

public final class PrerequisitesFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Header prerequisitesHeader;

  @NonNull
  public final AppCompatTextView prerequisitesCard;

  /**
   * prerequisitesCard above is a text view, and the card pictures are these two image views.
   */
  @NonNull
  public final AppCompatImageView cardFront;

  @NonNull
  public final AppCompatImageView cardBack;

  @NonNull
  public final AppCompatTextView prerequisitesScanHelp;

  @NonNull
  public final AppCompatButton prerequisitesButtonNext;

  public PrerequisitesFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Header prerequisitesHeader, @NonNull AppCompatTextView prerequisitesCard, @NonNull AppCompatImageView cardFront, @NonNull AppCompatImageView cardBack, @NonNull AppCompatTextView prerequisitesScanHelp, @NonNull AppCompatButton prerequisitesButtonNext) {
    this.rootView = rootView;
    this.prerequisitesHeader = prerequisitesHeader;
    this.prerequisitesCard = prerequisitesCard;
    this.cardFront = cardFront;
    this.cardBack = cardBack;
    this.prerequisitesScanHelp = prerequisitesScanHelp;
    this.prerequisitesButtonNext = prerequisitesButtonNext;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrerequisitesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A root inflated this way has no parent, and no layout parameters from one, until the caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrerequisitesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and the view is added afterwards when attachToParent is
    // set. The inflater therefore returns the inflated root itself rather than the parent, and
    // bind always gets that root.
    View root = inflater.inflate(R.layout.prerequisites_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrerequisitesFragmentBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the error after the block reports the id that was being searched
    // when the block broke out.
    int id;
    missingId: {
      id = R.id.prerequisites_header;
      Header prerequisitesHeader = ViewBindings.findChildViewById(rootView, id);
      if (prerequisitesHeader == null) {
        break missingId;
      }

      id = R.id.prerequisites_card;
      AppCompatTextView prerequisitesCard = ViewBindings.findChildViewById(rootView, id);
      if (prerequisitesCard == null) {
        break missingId;
      }

      id = R.id.card_front;
      AppCompatImageView cardFront = ViewBindings.findChildViewById(rootView, id);
      if (cardFront == null) {
        break missingId;
      }

      id = R.id.card_back;
      AppCompatImageView cardBack = ViewBindings.findChildViewById(rootView, id);
      if (cardBack == null) {
        break missingId;
      }

      id = R.id.prerequisites_scan_help;
      AppCompatTextView prerequisitesScanHelp = ViewBindings.findChildViewById(rootView, id);
      if (prerequisitesScanHelp == null) {
        break missingId;
      }

      id = R.id.prerequisites_button_next;
      AppCompatButton prerequisitesButtonNext = ViewBindings.findChildViewById(rootView, id);
      if (prerequisitesButtonNext == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view. The root must be a ConstraintLayout for
      // the cast to succeed.
      return new PrerequisitesFragmentBinding((ConstraintLayout) rootView, prerequisitesHeader, prerequisitesCard, cardFront, cardBack, prerequisitesScanHelp, prerequisitesButtonNext);
    }
    // Only reached by a break, so id is the one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
