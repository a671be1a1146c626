/*
 * Runnable group of the card scan dialog, id 7: shows or hides its progress bar.
 */
package actions;

import android.view.View;

import com.beltetia.mobile.mwallet.databinding.ScanCardBottomDialogBinding;
import com.beltetia.mobile.mwallet.ui.common.scancard.dialog.ScanCardDialog;

/**
 * One instance carries one fixed target state for the bar.
 */
public final class ScanCardLoadingTask implements Runnable {
    private final boolean visible;
    private final ScanCardDialog dialog;
    private final int id;

    public ScanCardLoadingTask(boolean visible, ScanCardDialog dialog, int id) {
        this.visible = visible;
        this.dialog = dialog;
        this.id = id;
    }

    @Override
    public void run() {
        ScanCardBottomDialogBinding binding = dialog.getBinding();
        // The binding is read when the task runs, not when it is built. A null binding, or any id
        // but 7, leaves the bar as it is.
        if (id == 7 && binding != null) {
            // GONE rather than INVISIBLE, so a hidden bar frees its space in the layout.
            binding.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
