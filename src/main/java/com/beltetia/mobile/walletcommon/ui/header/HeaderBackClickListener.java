package com.beltetia.mobile.walletcommon.ui.header;

import android.view.View;

import app.wallet.lib.common.ui.header.BackEvent;
import app.wallet.lib.common.ui.header.NavigationBus;

public final class HeaderBackClickListener implements View.OnClickListener {
    /**
     * The listener holds no state, so this one shared instance serves every header.
     */
    public static final HeaderBackClickListener INSTANCE = new HeaderBackClickListener();

    @Override
    public final void onClick(View it) {
        // A new BackEvent is posted on each click.
        NavigationBus.events.post(new BackEvent());
    }
}
