/*
 * Declares a ViewBinding type with no views or members of its own.
 */
package com.beltetia.mobile.mwallet.databinding;

import androidx.viewbinding.ViewBinding;

public final class SuccessDialogBinding implements ViewBinding {

}
