/*
 * Delays session shutdown. After two seconds it checks, under the dialog's lock, that the session
 * is open and no longer PENDING, then posts a UI close step, clears pageLoaded and sessionActive
 * and runs onDone.
 */
package com.fenlelia.scmapi.ui;

class SessionTimeoutThread extends Thread {

    public final ReaderSessionDialog dialog;
    public final Runnable onDone;

    public SessionTimeoutThread(ReaderSessionDialog dialog, Runnable onDone) {
        this.dialog = dialog;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        super.run();
        // Keep the final state visible for two seconds before closing
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
        synchronized (this.dialog) {
            if (!this.dialog.isClosed() && this.dialog.state != ReaderSessionDialog.STATE.PENDING) {
                this.dialog.activity.runOnUiThread(new UiRunnable(1, this));
                this.dialog.pageLoaded = false;
                this.dialog.sessionActive = false;
                // onDone runs on this background thread while the dialog's lock is held; a null
                // onDone means there is nothing to run.
                if (this.onDone != null) {
                    this.onDone.run();
                }
            }
        }
    }
}
