package com.beltetia.mobile.mwallet.databinding;

import androidx.viewbinding.ViewBinding;

public final class ActivityChangePinWalletBinding implements ViewBinding {
}
