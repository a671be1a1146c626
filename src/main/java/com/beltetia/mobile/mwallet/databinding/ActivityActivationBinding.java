package com.beltetia.mobile.mwallet.databinding;

import androidx.viewbinding.ViewBinding;

public final class ActivityActivationBinding implements ViewBinding {
}
