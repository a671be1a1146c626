/*
 * Lambda group of the card middleware's manager screen, id 1: shows or hides the action bar's back
 * (Up) button as the manager page asks.
 */
package tasks;

import androidx.appcompat.app.ActionBar;

public final class BackButtonTask implements Runnable {
    private final ActionBar actionBar;
    private final boolean visible;
    private final int id;

    public BackButtonTask(ActionBar actionBar, boolean visible, int id) {
        this.actionBar = actionBar;
        this.visible = visible;
        this.id = id;
    }

    @Override
    public void run() {
        if (id == 1) {
            actionBar.setDisplayHomeAsUpEnabled(visible);
        }
    }
}
