package com.beltetia.mobile.walletcommon.ui.header;

import android.view.View;

import com.beltetia.mobile.incommon.ui.header.HeaderBackEvent;
import com.beltetia.mobile.incommon.ui.header.HeaderLiveDataBus;

public final class HeaderBackClickListener implements View.OnClickListener {
    /**
     * The listener holds no state, so this one shared instance serves every header.
     */
    public static final HeaderBackClickListener INSTANCE = new HeaderBackClickListener();

    @Override
    public final void onClick(View it) {
        // A new HeaderBackEvent is posted on each click, to the header's listeners.
        HeaderLiveDataBus.INSTANCE.postValue(new HeaderBackEvent());
    }
}
