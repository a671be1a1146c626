/*
 * Bundles a card system, an activity and two texts as a Runnable, so showing the reader session
 * dialog can be posted and run later.
 */
package com.fenlelia.cardsystem;

import android.app.Activity;

/**
 * Shows the reader session dialog of the card system on the UI thread.
 */
final class ShowReaderSessionDialogTask implements Runnable {
    private final CardSystem cardSystem;
    private final Activity activity;
    private final String statusMessage;
    private final String message;

    ShowReaderSessionDialogTask(CardSystem cardSystem, Activity activity, String statusMessage, String message) {
        this.cardSystem = cardSystem;
        this.activity = activity;
        this.statusMessage = statusMessage;
        this.message = message;
    }

    @Override
    public void run() {
        // Passes message before statusMessage, the reverse of the constructor's order.
        CardSystem.showReaderSessionDialog(cardSystem, activity, message, statusMessage);
    }
}
