/*
 * Click listener group of the card scan dialog, id 2: the OK of the NFC warning opens the NFC
 * settings of the phone.
 */
package com.fenlelia.cardsystem.ble;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

public final class NfcSettingsClickListener implements DialogInterface.OnClickListener {
    private final int id;
    private final Fragment target;

    public NfcSettingsClickListener(int id, Fragment target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (id == 2) {
            dialog.dismiss();
            target.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
        }
    }
}
