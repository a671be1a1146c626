/*
 * Declares a final ViewBinding type with no fields or methods here.
 */
package com.beltetia.mobile.mwallet.databinding;

import androidx.viewbinding.ViewBinding;

public final class IdentityProviderRootFragmentBinding implements ViewBinding {
}
