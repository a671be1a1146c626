/*
 * Background thread tied to one PIN dialog fragment, which is fixed at construction for the
 * thread's whole life.
 */
package com.fenlelia.scmapi.ui;

class FragmentWorker extends Thread {
    public final EnterPinDialog.EnterPinDialogFragment fragment;

    public FragmentWorker(EnterPinDialog.EnterPinDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        super.run();
        throw null;
    }
}
