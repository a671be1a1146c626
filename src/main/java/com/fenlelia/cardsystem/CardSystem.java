/*
 * Process-wide singleton that links the Android activity lifecycle to the NFC, Bluetooth and USB
 * reader interfaces and to SCWSSystem. init creates it once, starts the server and registers
 * whichever interface instances exist. Intents and lifecycle calls are then passed to every
 * registered interface. Interfaces add and remove readers in a map keyed by name, and state
 * changes are passed on to SCWSSystem. The stored context is needed both to show the reader
 * session dialog and to request permissions, and pending permission callbacks are kept by request
 * code.
 */
package com.fenlelia.cardsystem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.fenlelia.cardsystem.ble.BluetoothReaderInterface;
import com.fenlelia.cardsystem.nfc.NfcReaderInterface;
import com.fenlelia.cardsystem.usb.UsbReaderInterface;
import com.fenlelia.scmapi.SCMException;
import com.fenlelia.scmapi.ui.ReaderSessionDialog;
import com.fenlelia.scmapiembed.SCMHelper;
import com.fenlelia.scmiddleware.Log;
import com.fenlelia.scmiddleware.SCWSSystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the central object in charge of handling readers interfaces.
 */
@SuppressLint("MissingPermission")
public final class CardSystem {
    // ----- Static functions -------------------------------------------------
    public static final String LOG_TAG = "idoss__cardsystem";
    public static final String LOG_TAG_JNI = "idoss__jni";
    /**
     * Set only by init; getCardSystem throws until it exists.
     */
    @SuppressLint("StaticFieldLeak")
    static private CardSystem instance;

    /**
     * Implemented in native code; besides cancelReaderSession, it also runs through the callback
     * given to the reader session dialog.
     */
    private native static void cancelTagReaderSession();

    /**
     * Cancels the current tag reader session. It is a native JNI implementation
     */
    public static void cancelReaderSession() {
        cancelTagReaderSession();
    }

    /**
     * Center method to start the card system library. It creates the card system
     * on first call, sets the context, starts the server and registers the
     * available reader interfaces.
     *
     * @param context the context
     */
    static public CardSystem init(Context context) {
        // Only the first call builds the instance and sets a StrictMode thread policy that permits
        // everything. Later calls only swap the context, try the server start again and re-run
        // doInit.
        if (instance == null) {
            instance = new CardSystem();
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }
        // The context is replaced on every call, even when the instance already existed.
        instance.context = context;
        //start the server
        try {
            // A failed start (-1) is only logged; init still registers the interfaces and returns
            // the instance.
            if(  SCWSSystem.startServer() == -1 )
                throw new IOException("fail to start server");
        } catch (IOException e) {
            Log.e("idoss",e.getMessage());
        }
        instance.doInit();
        return instance;
    }

    /**
     * Creates and shows the reader session dialog for the given card system.
     */
    static public void showReaderSessionDialog(CardSystem instance, Activity activity, String message, String initialStatusMessage) {
        instance.createReaderSessionDialog (activity, message, initialStatusMessage );
    }

    /**
     * Retrieve the card system on demand for other modules.
     *
     * @return the card system
     * @throws SCMException if the card system was not initialized yet
     */
    static public CardSystem getCardSystem() throws SCMException {
        // ReaderInterface's constructor relies on this, so an interface built before init fails
        // with SCMException.
        if (instance == null)
            throw new SCMException("No cardsystem initialized yet");
        return instance;
    }

    // ----- Internal variables -----------------------------------------------
    private final Map<String, CardReader> readers = new HashMap<>();
    /**
     * Filled once by doInit; the lifecycle methods loop over it in insertion order: NFC,
     * Bluetooth, USB.
     */
    private final List<ReaderInterface> readerInterfaces = new ArrayList<>();
    private Context context;
    /**
     * Request codes are taken from here by pre-increment, and each code links to one entry in
     * pendingPermissions.
     */
    private int requestCode = 1000;
    private final Map<Integer, SCMHelper.PermissionsCallback> pendingPermissions = new HashMap<>();
    /**
     * Read through isDummyPause. setDummyPause clears it again about 200 ms after it is set, and
     * resumeActivity clears it when the activity changes.
     */
    private boolean dummyPause = false;
    /**
     * Stays null until a dialog is shown, so ending or updating the dialog before then does
     * nothing.
     */
    private ReaderSessionDialog readerSessionDialog = null;

    // ----- Constructor ------------------------------------------------------
    private CardSystem() {
        // Registers with SCWSSystem as soon as the object is built, before init has set any
        // context.
        SCWSSystem.setCardSystem(this);
    }

    private void doInit() {
        // The emptiness check keeps repeated init calls from adding the interfaces twice. An
        // interface whose getInstance returns null is skipped, so if none exist the list stays
        // empty and the next init tries again.
        if (readerInterfaces.isEmpty()) {
            // register every available reader interface
            if (NfcReaderInterface.getInstance() != null)
                readerInterfaces.add(NfcReaderInterface.getInstance());
            if (BluetoothReaderInterface.getInstance() != null)
                readerInterfaces.add(BluetoothReaderInterface.getInstance());
            if (UsbReaderInterface.getInstance() != null)
                readerInterfaces.add(UsbReaderInterface.getInstance());
        }
    }

    private void createReaderSessionDialog(Activity activity, String message, String initialStatusMessage) {
        // The dialog's callback cancels the native tag reader session.
        readerSessionDialog = new ReaderSessionDialog(activity, message, () -> cancelReaderSession());
        readerSessionDialog.updateStatus(initialStatusMessage);
        readerSessionDialog.start();
    }


    /**
     * Matches by name only, so a different object with the same name counts as present; the lock
     * is reentrant, so callers that already hold it can call this.
     */
    private synchronized boolean hasReader(CardReader reader) {
        return readers.containsKey(reader.getName());
    }

    // ----- Public methods ---------------------------------------------------

    /**
     * Should be called from activity from android calling onNewIntent method. Used for nfc tag
     * polling.
     *
     * @param normalizedIntent the android intent
     */
    public void checkIntent(Intent normalizedIntent) {
        // Every interface sees the intent, and the boolean each checkIntent returns is ignored.
        for (ReaderInterface ri : readerInterfaces) {
            ri.checkIntent(normalizedIntent);
        }
    }

    /**
     * Should be called from android ViewController when activity passes to
     * onCreate phase of lifecycle
     *
     * @param newContext the new activity context
     */
    public void createActivity(Context newContext) {
        context = newContext;
        for (ReaderInterface ri : readerInterfaces) {
            ri.createActivity(newContext);
        }
    }

    /**
     * Should be called from android ViewController when activity passes to
     * onDestroy phase of lifecycle
     */
    public void destroyActivity(Context context) {
        // The stored context is cleared only if it is the one being destroyed, so destroying an
        // older activity after a newer one was created keeps the newer context. The interfaces are
        // notified either way.
        if (this.context == context)
            this.context = null;
        for (ReaderInterface ri : readerInterfaces) {
            ri.destroyActivity(context);
        }
    }

    /**
     * End the reader session dialog. Expected to be called by the implementation of the Reader Interface once the reader session has
     * finished either successfully or with an error
     *
     * @param errorMessage The dialog will be closed, with an error message if passed or successfully if null
     */
    public void endReaderSessionDialog(@Nullable String errorMessage) {
        Log.i(LOG_TAG, "endReaderSessionDialog w/ error msg \"" + errorMessage + "\"");
        // Without a dialog there is nothing to close; a null message closes the dialog as a
        // success and any other message as a failure.
        if (readerSessionDialog == null) return;
        if (errorMessage == null) readerSessionDialog.succeed(null);
        else readerSessionDialog.fail(errorMessage, null);
    }

    /**
     * @return the current context or null if none
     */
    public Context getContext() {
        return context;
    }

    /**
     * @param name the name of the reader
     * @return the CardReader or null if not found
     */
    synchronized public CardReader getReader(String name) {
        // With a null default this behaves like get, so an unknown name returns null.
        CardReader reader = readers.getOrDefault(name, null);
        Log.i(LOG_TAG_JNI,"CardSystem getReader ( " + name + " ) : " + (reader == null ? "null" : "ok"));
        return reader;
    }

    /**
     * @return a list of all known card readers
     */
    synchronized public List<CardReader> getReaders() {
        // The values are copied before they are wrapped, so callers get a snapshot that later
        // addReader or removeReader calls do not change.
        Log.i(LOG_TAG_JNI,"CardSystem getReaders ()");
        //return an immutable view
        return Collections.unmodifiableList(new ArrayList<>(readers.values()));
    }

    /**
     * Initialize the reader session dialog. Expected to be called by the implementation of the Reader Interface when it should start
     * the reader session dialog
     *
     * @param message       The message displayed to the user
     * @param statusMessage the status message
     */
    public void initReaderSessionDialog(String message, String statusMessage) {
        Log.i(LOG_TAG, "initReaderSessionDialog w/ msg \"" + message + "\"");
        Context context = getContext();
        // Without an activity no dialog is created, so later update and end calls do nothing.
        if (!(context instanceof Activity)) {
            Log.w(LOG_TAG, "fail to get activity to display reader session dialog.");
            return;
        }
        Activity activity = (Activity) context;
        // Creating and showing the dialog is posted to the activity's UI thread, so this method
        // returns before the dialog exists.
        activity.runOnUiThread(new ShowReaderSessionDialogTask( this, activity, statusMessage, message) );
    }

    /**
     * Indicate if dummy pause is requested
     *
     * @return true if next pause is to be ignored
     */
    public boolean isDummyPause() {
        return dummyPause;
    }

    /**
     * Should be called if a reader state or card present state changes
     *
     * @param reader the reader who change status
     */
    public void notifyStatusChange(CardReader reader) {
        Log.i(LOG_TAG, "CardSystem notify status change for reader : " + reader.getName());
        // This method only logs; passing the change on is left to SCWSSystem.
        SCWSSystem.notifyStatusChange( reader );
    }

    /**
     * Should be called from activity when it receives permission request result
     *
     * @param requestCode  the request code
     * @param permissions  the request permissions
     * @param grantResults the permissions result
     */
    public void onRequestPermissionsResult(int requestCode, @Nullable String[] permissions, int[] grantResults) {
        Log.d(LOG_TAG, "received result for permissions request with code " + requestCode);
        synchronized (pendingPermissions) {
            // The entry is removed before the callback runs, so each code is answered at most
            // once, and an unknown or repeated code returns without a call. A null permissions
            // array hands the callback null instead of grantResults.
            SCMHelper.PermissionsCallback callback = pendingPermissions.get(requestCode);
            pendingPermissions.remove(requestCode);
            if (callback == null)
                return;
            callback.onPermissionsResult( permissions == null ? null : grantResults );
        }
    }

    /**
     * Should be called from android ViewController when activity passes to
     * onPause phase of lifecycle
     */
    public void pauseActivity(Activity activity) {
        for (ReaderInterface ri : readerInterfaces) {
            ri.pauseActivity(activity);
        }
        // The interfaces are paused first, and then SCWSSystem is asked to save its cache.
        SCWSSystem.doSaveCache();
    }

    /**
     * Should be called from the implementation on reader interface of new readers
     */
    public void addReader(CardReader reader) {
        boolean added = false;
        // The check and the put share one lock, so two threads adding the same name cannot both
        // insert.
        synchronized (this) {
            if (!hasReader(reader)) {
                readers.put(reader.getName(), reader);
                Log.i(LOG_TAG, "CardSystem reader added: " + reader.getName());
                // A reader is announced only when it is new and reports itself available; an
                // unavailable new reader is added silently.
                added = true;
            }
        }
        //notify (outside of the lock)...
        if (added && reader.isAvailable())
            notifyStatusChange(reader);
    }

    /**
     * Should be called from the implementation on reader interface of removed reader
     */
    public void removeReader(CardReader reader) {
        // The notification goes out first, while the reader is still in the map.
        if (hasReader(reader))
            notifyStatusChange(reader);
        synchronized (this) {
            // The check is repeated under the lock because another thread may have removed the
            // reader in between.
            if (hasReader(reader)) {
                readers.remove(reader.getName());
                Log.i(LOG_TAG, "CardSystem reader removed: " + reader.getName());
            }
        }
    }

    /**
     * Request the given permissions through the current activity. Asynchronous.
     *
     * @param permissions The permission to request
     * @param callback    The callback to execute once the request returns
     * @return true if the request was sent
     */
    public boolean requestPermissions(String[] permissions, @Nullable SCMHelper.PermissionsCallback callback) {
        //need activity to request permissions
        if (!(context instanceof Activity)) {
            // False means nothing was sent and the callback will never run.
            Log.w(LOG_TAG, "no activity for permissions request");
            return false;
        }
        //Nothing to be requested
        if (permissions.length == 0) {
            // An empty array also returns false, before requestCode changes.
            return false;
        }
        // requestCode is incremented before it is passed on, so the first request uses 1001 and
        // codes are not reused within the instance.
        ActivityCompat.requestPermissions((Activity) context, permissions, ++requestCode);
        Log.d(LOG_TAG, "requesting permissions with code " + requestCode + "...");
        synchronized (pendingPermissions) {
            // The callback may be null; onRequestPermissionsResult then finds null and returns
            // without calling anything.
            pendingPermissions.put(requestCode, callback);
        }
        return true;
    }

    /**
     * Should be called from android ViewController when activity passes to
     * onResume phase of lifecycle
     */
    public void resumeActivity(Activity activity) {
        // The comparison is by reference. A different activity is treated as new: createActivity
        // runs again for every interface and any pending dummy pause is cleared. The same activity
        // goes straight to resume.
        if (this.context != activity) {
            createActivity(activity);
            if (isDummyPause())
                setDummyPause(false);
        }
        for (ReaderInterface ri : readerInterfaces) {
            ri.resumeActivity(activity);
        }
    }

    /**
     * Indicate if a dummy pause is requested
     *
     * @param status true if next pause is to be ignored
     */
    public void setDummyPause(boolean status) {
        // Every call starts its own timer thread; setting false still starts one, and that thread
        // finds nothing to clear.
        dummyPause = status;
        // reset the dummy pause after a short delay
        new Thread( ) {
            @Override
            public void run() {
                super.run();
                try {
                    // An interrupt cuts the wait short, and the flag is then cleared at once.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                if( dummyPause )
                    dummyPause = false;
            }
        }.start();
    }

    /**
     * Update the reader session dialog. Expected to be called by the implementation of the Reader Interface to indicate the user which steps they should take on their side
     *
     * @param message message to display
     */
    public void updateMessageReaderSessionDialog(String message) {
        Log.i(LOG_TAG, "updateMessageReaderSessionDialog w/ msg \"" + message + "\"");
        // Messages sent before a dialog exists are dropped.
        if (readerSessionDialog == null) return;
        readerSessionDialog.updateStatus(message);
    }

}
