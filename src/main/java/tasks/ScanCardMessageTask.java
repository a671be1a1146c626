/*
 * Runnable group of the card scan dialog: shows a message, as an error (kind 0) or as a success
 * (kind 1).
 */
package tasks;

import android.view.View;

import com.beltetia.mobile.mwallet.databinding.ScanCardBottomDialogBinding;
import com.beltetia.mobile.mwallet.ui.common.scancard.dialog.ScanCardDialog;

/**
 * Does its work only when run, reading the dialog's binding at that moment rather than when the
 * task is built.
 */
public final class ScanCardMessageTask implements Runnable {
    private final ScanCardDialog dialog;
    private final int message;
    private final int kind;

    public ScanCardMessageTask(ScanCardDialog dialog, int message, int kind) {
        this.dialog = dialog;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        ScanCardBottomDialogBinding binding = dialog.getBinding();
        if (binding == null) {
            return;
        }
        // message goes to setText(int), so it is a string resource id, not text.
        binding.errorText.setText(message);
        binding.errorText.setVisibility(View.VISIBLE);
        // Kind 0 shows only the error image and kind 1 only the check; any other kind hides both
        // while the text still shows.
        binding.errorImage.setVisibility(kind == 0 ? View.VISIBLE : View.GONE);
        binding.checkImage.setVisibility(kind == 1 ? View.VISIBLE : View.GONE);
    }
}
