/*
 * Click listener group of the card scan dialog: id 10 is its cancel button, which closes the
 * dialog and tells the listener.
 */
package actions;

import android.view.View;

import com.beltetia.mobile.mwallet.ui.common.scancard.dialog.ScanCardDialog;
import com.beltetia.mobile.mwallet.ui.common.scancard.dialog.ScanCardDialogListener;

public final class ClickListenerAdapter implements View.OnClickListener {
    private final int id;
    private final ScanCardDialog dialog;

    public ClickListenerAdapter(int id, ScanCardDialog dialog) {
        this.id = id;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (id == 10) {
            ScanCardDialogListener listener = dialog.getListener();
            dialog.dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        }
    }
}
