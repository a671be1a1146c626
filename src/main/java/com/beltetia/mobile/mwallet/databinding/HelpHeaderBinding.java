/*
 * Binds the help header layout's close image and title text. The root is kept as a plain View, so
 * bind never casts it and accepts a root of any type. bind looks up the close image, then the
 * title, and throws NullPointerException naming the first id it does not find.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mc.gouv.mconnect.R;

public final class HelpHeaderBinding implements ViewBinding {
  /**
   * Typed as View, so getRoot gives callers no container type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView closeImage;

  @NonNull
  public final AppCompatTextView titleText;

  public HelpHeaderBinding(@NonNull View rootView, @NonNull AppCompatImageView closeImage, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.closeImage = closeImage;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters; attaching is left to addView below, which fails with a
    // null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.help_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpHeaderBinding bind(@NonNull View rootView) {
    int id;
    // findChildViewById searches only below rootView; a root that is not a ViewGroup has no
    // children to search, so the first lookup fails.
    missingId: {
      id = R.id.help_header_close;
      AppCompatImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.help_header_title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new HelpHeaderBinding((View) rootView, closeImage, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
