/*
 * Each tap on the eye icon flips the PinCode's visibility flag, swaps the icon to match the new
 * state and redraws the digits with it.
 */
package com.beltetia.mobile.walletcommon.ui.pin;

import android.view.View;

import mc.gouv.mconnect.R;

/**
 * Toggles between showing the typed digits and masking them.
 */
final class PinShowListener implements View.OnClickListener {
    private final PinCode pinCode;

    PinShowListener(PinCode pinCode) {
        this.pinCode = pinCode;
    }

    @Override
    public void onClick(View view) {
        pinCode.pinVisible = !pinCode.pinVisible;
        ((android.widget.ImageView) view).setImageResource(pinCode.isPinVisible() ? R.drawable.ic_mask : R.drawable.ic_show);
        pinCode.updateDigits();
    }
}
