/*
 * Gives typed access to the views of the introduction_step_fragment layout, which has a
 * ConstraintLayout root: an icon, a title, explanation texts with their row layouts, and a button.
 * inflate builds the layout and passes it to bind. bind checks all nine ids under the root before
 * it creates the holder. A missing view or a wrong root type makes bind throw, so every field of a
 * returned holder is set.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mc.gouv.mconnect.R;

public final class IntroductionStepFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView explanationFirst;

  /**
   * The row that holds explanationFirst, looked up by a separate id. The second and third texts
   * are paired with their rows the same way.
   */
  @NonNull
  public final LinearLayout explanationFirstLayout;

  @NonNull
  public final AppCompatTextView explanationSecond;

  @NonNull
  public final LinearLayout explanationSecondLayout;

  @NonNull
  public final AppCompatTextView explanationThird;

  @NonNull
  public final LinearLayout explanationThirdLayout;

  /**
   * Field names are shorter than their ids: icon, nextButton and title come from
   * introduction_step_iv, introduction_step_next_btn and introduction_step_title.
   */
  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatButton nextButton;

  @NonNull
  public final AppCompatTextView title;

  public IntroductionStepFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView explanationFirst, @NonNull LinearLayout explanationFirstLayout, @NonNull AppCompatTextView explanationSecond, @NonNull LinearLayout explanationSecondLayout, @NonNull AppCompatTextView explanationThird, @NonNull LinearLayout explanationThirdLayout, @NonNull AppCompatImageView icon, @NonNull AppCompatButton nextButton, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.explanationFirst = explanationFirst;
    this.explanationFirstLayout = explanationFirstLayout;
    this.explanationSecond = explanationSecond;
    this.explanationSecondLayout = explanationSecondLayout;
    this.explanationThird = explanationThird;
    this.explanationThirdLayout = explanationThirdLayout;
    this.icon = icon;
    this.nextButton = nextButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflating with no parent: the root gets no layout params from a parent and is not
   * attached.
   */
  @NonNull
  public static IntroductionStepFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntroductionStepFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not handed to the inflater. The parent is used only for layout params, and
    // the root is added by hand below.
    View root = inflater.inflate(R.layout.introduction_step_fragment, parent, false);
    // When true, this needs a non-null parent. With a null parent, addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntroductionStepFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump to the error path, with id still naming that
    // view.
    missingId: {
      // Lookups run in this order. With two ids missing, only the first one is named, here
      // introduction_step_explanation_first.
      id = R.id.introduction_step_explanation_first;
      AppCompatTextView explanationFirst = ViewBindings.findChildViewById(rootView, id);
      if (explanationFirst == null) {
        break missingId;
      }

      id = R.id.introduction_step_explanation_first_layout;
      LinearLayout explanationFirstLayout = ViewBindings.findChildViewById(rootView, id);
      if (explanationFirstLayout == null) {
        break missingId;
      }

      id = R.id.introduction_step_explanation_second;
      AppCompatTextView explanationSecond = ViewBindings.findChildViewById(rootView, id);
      if (explanationSecond == null) {
        break missingId;
      }

      id = R.id.introduction_step_explanation_second_layout;
      LinearLayout explanationSecondLayout = ViewBindings.findChildViewById(rootView, id);
      if (explanationSecondLayout == null) {
        break missingId;
      }

      id = R.id.introduction_step_explanation_third;
      AppCompatTextView explanationThird = ViewBindings.findChildViewById(rootView, id);
      if (explanationThird == null) {
        break missingId;
      }

      id = R.id.introduction_step_explanation_third_layout;
      LinearLayout explanationThirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (explanationThirdLayout == null) {
        break missingId;
      }

      // The view found under an id must have the declared type. A view of another class throws
      // ClassCastException on assignment and never reaches the null check.
      id = R.id.introduction_step_iv;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.introduction_step_next_btn;
      AppCompatButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.introduction_step_title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The root must itself be a ConstraintLayout,
      // or the cast throws.
      return new IntroductionStepFragmentBinding((ConstraintLayout) rootView, explanationFirst, explanationFirstLayout, explanationSecond, explanationSecondLayout, explanationThird, explanationThirdLayout, icon, nextButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
