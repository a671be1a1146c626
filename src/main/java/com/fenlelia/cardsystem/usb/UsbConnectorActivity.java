/*
 * Short-lived activity that inflates its layout, initialises the card system with itself as
 * context, attaches the SCMHelper lifecycle observer and then finishes at once.
 */
package com.fenlelia.cardsystem.usb;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlelia.cardsystem.CardSystem;
import com.fenlelia.scmapiembed.SCMHelper;

import mc.gouv.mconnect.R;

public class UsbConnectorActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usb_connector);
        CardSystem.init(this);
        getLifecycle().addObserver(SCMHelper.lifecycleObserver);
        finish();
    }
}
