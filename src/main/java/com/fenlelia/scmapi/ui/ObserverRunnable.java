/*
 * UI-thread steps of the PIN request: 0 starts watching the PIN dialog's lifecycle (its creation
 * releases the waiting request), 1 stops watching it.
 */
package com.fenlelia.scmapi.ui;

import androidx.lifecycle.DefaultLifecycleObserver;

final class ObserverRunnable implements Runnable {
    private final DefaultLifecycleObserver observer;
    private final int op;

    ObserverRunnable(DefaultLifecycleObserver observer, int op) {
        this.observer = observer;
        this.op = op;
    }

    @Override
    public void run() {
        if (op == 0) {
            EnterPinDialog.pinDialogFragment.getLifecycle().addObserver(observer);
        } else if (op == 1) {
            EnterPinDialog.pinDialogFragment.getLifecycle().removeObserver(observer);
        }
    }
}
