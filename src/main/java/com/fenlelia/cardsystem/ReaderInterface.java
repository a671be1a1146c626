/*
 * Base class for a reader family such as NFC, Bluetooth or USB; CardSystem keeps a list of these
 * and passes intents and activity lifecycle events to each one. Every default hook only logs the
 * subclass name with the event, and checkIntent returns false, so subclasses override just the
 * events they need. The constructor ties each instance to the CardSystem singleton, which must
 * already exist.
 */
package com.fenlelia.cardsystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenlelia.scmapi.SCMException;
import com.fenlelia.scmiddleware.Log;

public abstract class ReaderInterface {
    final protected CardSystem cardSystem;
    protected static final String LOG_TAG = "idoss__reader_interface";

    /**
     * Default constructor. It is important that overriding subclass calls this constructor to do
     * initialization
     */
    public ReaderInterface() throws SCMException {
        Log.i(LOG_TAG, getClass().getSimpleName() + " constructor");
        // getCardSystem throws SCMException when init has not run, and the exception leaves this
        // constructor, so no interface can exist without a card system.
        CardSystem cardSystem = CardSystem.getCardSystem();
        if (cardSystem == null)
            throw new SCMException("no available card system");
        this.cardSystem = cardSystem;
    }

    /**
     * Returns false by default; CardSystem.checkIntent ignores whatever any interface returns.
     */
    public boolean checkIntent(Intent intent) {
        Log.i(LOG_TAG, getClass().getSimpleName() + "::checkIntent");
        return false;
    }

    /**
     * Should be called from android ViewController when activity passes to onCreate phase of
     * lifecycle
     *
     * @param context the new activity context
     */
    public void createActivity(Context context) {
        Log.i(LOG_TAG, getClass().getSimpleName() + "::createActivity");
    }

    /**
     * Should be called from android ViewController when activity passes to onDestroy phase of
     * lifecycle
     *
     * @param context the activity context to be destroyed
     */
    public void destroyActivity(Context context) {
        Log.i(LOG_TAG, getClass().getSimpleName() + "::destroyActivity");
    }

    /**
     * Should be called from android ViewController when activity passes to onPause phase of lifecycle
     *
     * @param activity the activity being paused
     */
    public void pauseActivity(Activity activity) {
        Log.i(LOG_TAG, getClass().getSimpleName() + "::pauseActivity");
    }

    /**
     * Should be called from android ViewController when activity passes to onResume phase of
     * lifecycle
     *
     * @param activity the new resume activity
     */
    public void resumeActivity(Activity activity) {
        Log.i(LOG_TAG, getClass().getSimpleName() + "::resumeActivity");
    }
}
