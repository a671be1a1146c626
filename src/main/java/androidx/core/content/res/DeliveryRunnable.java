/*
 * Runnable group of the DoKey library's publishers (and of the card scan): id 2 delivers the
 * message to the subscription's subscriber; id 6 tells the card scan dialog's listener that the
 * scan is finished.
 */
package androidx.core.content.res;

import com.beltetia.mobile.mwallet.ui.common.scancard.dialog.ScanCardDialogListener;
import com.beltetia.mobile.mwallet.ui.common.scancard.dialog.ScanCardDialogPresenterImpl;

import com.raltavan.bledevices.AbstractSubscription;

public final class DeliveryRunnable implements Runnable {
    private final Object target;
    private final int id;
    private final Object value;

    public DeliveryRunnable(Object target, int id, Object value) {
        this.target = target;
        this.id = id;
        this.value = value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (id == 2) {
            ((AbstractSubscription) target).subscriber.onNext(value);
        } else if (id == 6) {
            ScanCardDialogListener listener = ((ScanCardDialogPresenterImpl) value).getListener();
            if (listener != null) {
                listener.onScanFinished();
            }
        }
    }
}
