/*
 * Wraps a BroadcastReceiver and remembers the single context it is registered with, so it is
 * registered in at most one place at a time. enable unregisters it from any earlier context,
 * builds an IntentFilter from the action names and registers it. disable unregisters it only when
 * it is given that same context.
 */
package com.fenlelia.cardsystem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

/**
 * This class encapsulate a BroadCastReceiver. It is intended to ease reader code by allowing
 * automatic unregister from context by calling this class method with the activity context.
 */
public class ReaderBroadcastReceiver {

    private final List<String> actions;

    private final BroadcastReceiver broadcastReceiver;

    private Context context;

    /**
     * Create the broadcast receiver and add automatic unregister capability for activity context
     *
     * @param broadcastReceiver broadcast receiver to be notified of intent broadcasted for all actions
     * @param actionNames       The registered intent action names
     */
    public ReaderBroadcastReceiver(BroadcastReceiver broadcastReceiver, String... actionNames) {
        // An empty list of names gives a filter with no actions.
        actions = Arrays.asList(actionNames);
        this.broadcastReceiver = broadcastReceiver;
    }

    /**
     * Unregister the broadcast receiver from android for activity.
     */
    public void disable(Context context) {
        // A different or null context is ignored, so a stale activity cannot unregister a receiver
        // that a newer one now holds.
        if (this.context == context) {
            context.unregisterReceiver(broadcastReceiver);
            this.context = null;
        }
    }

    /**
     * Register the broadcast receiver to android for activity.
     */
    public void enable(Context context) {
        // Calling enable again, even with the same context, unregisters first, so the receiver is
        // never registered twice.
        if (this.context != null)
            this.context.unregisterReceiver(broadcastReceiver);
        this.context = context;
        //Register to receive filtered events
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions)
            intentFilter.addAction(action);
        // From API 33 the overload that takes a flag is used, with RECEIVER_EXPORTED; older
        // versions use the overload without flags.
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            this.context.registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * Returns the registered context.
     *
     * @return the registered context or null if not registered.
     */
    public Context getContext() {
        // Null before the first enable and after a matching disable.
        return context;
    }
}
