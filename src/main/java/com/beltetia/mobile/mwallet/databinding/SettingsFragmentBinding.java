/*
 * Binds the settings layout, whose root is a NestedScrollView rather than a ConstraintLayout, to
 * typed fields for eight text entries and one switch. The inflate overloads create the view tree
 * and pass its root to bind. bind resolves the nine required children by id, from the delete
 * wallet entry down to the switch. If all are there it returns a holder over them and the scroll
 * view root. Otherwise it throws at the first id it cannot find, and later views are not checked.
 */
package com.beltetia.mobile.mwallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mc.gouv.mconnect.R;

public final class SettingsFragmentBinding implements ViewBinding {
  /**
   * The scroll view root that getRoot returns. The nine entries are found below it, not as the
   * root itself.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatTextView settingsDeleteWallet;

  @NonNull
  public final AppCompatTextView settingsChangePassword;

  @NonNull
  public final AppCompatTextView settingsManageProfile;

  @NonNull
  public final AppCompatTextView settingsLockApp;

  @NonNull
  public final AppCompatTextView settingsContactSupportPhone;

  @NonNull
  public final AppCompatTextView settingsContactSupportEmail;

  @NonNull
  public final AppCompatTextView settingsTermsOfService;

  @NonNull
  public final AppCompatTextView settingsVersion;

  /**
   * The one switch among the fields; the other eight are text views.
   */
  @NonNull
  public final SwitchCompat settingsBio;

  /**
   * Stores the views as given without checking them. bind is the path that ensures each one was
   * found.
   */
  public SettingsFragmentBinding(@NonNull NestedScrollView rootView, @NonNull AppCompatTextView settingsDeleteWallet, @NonNull AppCompatTextView settingsChangePassword, @NonNull AppCompatTextView settingsManageProfile, @NonNull AppCompatTextView settingsLockApp, @NonNull AppCompatTextView settingsContactSupportPhone, @NonNull AppCompatTextView settingsContactSupportEmail, @NonNull AppCompatTextView settingsTermsOfService, @NonNull AppCompatTextView settingsVersion, @NonNull SwitchCompat settingsBio) {
    this.rootView = rootView;
    this.settingsDeleteWallet = settingsDeleteWallet;
    this.settingsChangePassword = settingsChangePassword;
    this.settingsManageProfile = settingsManageProfile;
    this.settingsLockApp = settingsLockApp;
    this.settingsContactSupportPhone = settingsContactSupportPhone;
    this.settingsContactSupportEmail = settingsContactSupportEmail;
    this.settingsTermsOfService = settingsTermsOfService;
    this.settingsVersion = settingsVersion;
    this.settingsBio = settingsBio;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attaching off, which leaves placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached in every case. Passing parent only lets the layout
    // attributes of the root resolve against it.
    View root = inflater.inflate(R.layout.settings_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsFragmentBinding bind(@NonNull View rootView) {
    // If the block is left by a break, this id is the one looked up last, which is the missing
    // one.
    int id;
    missingId: {
      id = R.id.settings_delete_wallet;
      AppCompatTextView settingsDeleteWallet = ViewBindings.findChildViewById(rootView, id);
      if (settingsDeleteWallet == null) {
        break missingId;
      }

      id = R.id.settings_change_password;
      AppCompatTextView settingsChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (settingsChangePassword == null) {
        break missingId;
      }

      id = R.id.settings_manage_profile;
      AppCompatTextView settingsManageProfile = ViewBindings.findChildViewById(rootView, id);
      if (settingsManageProfile == null) {
        break missingId;
      }

      id = R.id.settings_lock_app;
      AppCompatTextView settingsLockApp = ViewBindings.findChildViewById(rootView, id);
      if (settingsLockApp == null) {
        break missingId;
      }

      id = R.id.settings_contact_support_phone;
      AppCompatTextView settingsContactSupportPhone = ViewBindings.findChildViewById(rootView, id);
      if (settingsContactSupportPhone == null) {
        break missingId;
      }

      id = R.id.settings_contact_support_email;
      AppCompatTextView settingsContactSupportEmail = ViewBindings.findChildViewById(rootView, id);
      if (settingsContactSupportEmail == null) {
        break missingId;
      }

      id = R.id.settings_terms_of_service;
      AppCompatTextView settingsTermsOfService = ViewBindings.findChildViewById(rootView, id);
      if (settingsTermsOfService == null) {
        break missingId;
      }

      id = R.id.settings_version;
      AppCompatTextView settingsVersion = ViewBindings.findChildViewById(rootView, id);
      if (settingsVersion == null) {
        break missingId;
      }

      // Looked up last, so a missing switch is reported only when the eight text entries were all
      // found.
      id = R.id.settings_bio;
      SwitchCompat settingsBio = ViewBindings.findChildViewById(rootView, id);
      if (settingsBio == null) {
        break missingId;
      }

      // Cast to NestedScrollView, so a root of any other type passed to bind throws
      // ClassCastException here, after all lookups have succeeded.
      return new SettingsFragmentBinding((NestedScrollView) rootView, settingsDeleteWallet, settingsChangePassword, settingsManageProfile, settingsLockApp, settingsContactSupportPhone, settingsContactSupportEmail, settingsTermsOfService, settingsVersion, settingsBio);
    }
    // getResourceName turns the failing id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
