/*
 * Pairs a header with a barcode scanner view on one screen, each stored as a final field.
 */
package com.beltetia.mobile.mwallet.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.beltetia.mobile.incommon.ui.header.Header;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

public final class QrcodeFragmentBinding implements ViewBinding {

    @NonNull
    public final Header header;

    /**
     * A view type from the journeyapps barcode scanner library, held as given.
     */
    @NonNull
    public final CompoundBarcodeView barcodeView;

    public QrcodeFragmentBinding(
            @NonNull Header header,
            @NonNull CompoundBarcodeView barcodeView
    ) {
        this.header = header;
        this.barcodeView = barcodeView;
    }
}
