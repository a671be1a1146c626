/*
 * Runnable group of the DoKey library (and of the card scan): id 2 tells a subscriber that the
 * stream is complete; id 15 is the card scan's timeout, which tells the scan dialog's listener.
 */
package androidx.lifecycle;

import com.beltetia.mobile.mwallet.ui.common.scancard.dialog.ScanCardDialogListener;
import com.beltetia.mobile.mwallet.ui.common.scancard.dialog.ScanCardDialogPresenterImpl;

import java.util.concurrent.Flow;

public final class CompletionRunnable implements Runnable {
    private final int id;
    private final Object target;

    public CompletionRunnable(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void run() {
        if (id == 2) {
            ((Flow.Subscriber<?>) target).onComplete();
        } else if (id == 15) {
            ScanCardDialogListener listener = ((ScanCardDialogPresenterImpl) target).getListener();
            if (listener != null) {
                listener.onScanStarted();
            }
        }
    }
}
