/*
 * Runnable group of the card scan dialog: kind 0 brings the dialog back to waiting for a card,
 * kind 3 shows that the card was read.
 */
package tasks;

import android.view.View;

import com.beltetia.mobile.mwallet.databinding.ScanCardBottomDialogBinding;
import com.beltetia.mobile.mwallet.ui.common.scancard.dialog.ScanCardDialog;

public final class ScanCardDialogTask implements Runnable {
    private final ScanCardDialog dialog;
    private final int kind;

    public ScanCardDialogTask(ScanCardDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        ScanCardBottomDialogBinding binding = dialog.getBinding();
        if (binding == null) {
            return;
        }
        boolean read = kind == 3;
        binding.cardImage.setVisibility(read ? View.GONE : View.VISIBLE);
        binding.checkImage.setVisibility(read ? View.VISIBLE : View.GONE);
        binding.errorImage.setVisibility(View.GONE);
        binding.errorText.setVisibility(View.GONE);
        binding.cancelButton.setEnabled(!read);
    }
}
