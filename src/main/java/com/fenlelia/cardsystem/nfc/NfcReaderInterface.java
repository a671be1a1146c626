/*
 * Process-wide singleton that creates or drops the single NfcCardReader to match the NFC adapter
 * state and routes discovered tags to it. Tags arrive by two paths: activity intents passed to
 * checkIntent through foreground dispatch, and the reader-mode callback; both end in
 * NfcCardReader.setIsoDep. Activity lifecycle hooks drive the rest. createActivity resyncs the
 * reader with the adapter, registers the adapter-state receiver and processes the launch intent.
 * Resume enables dispatch and reader mode, pause disables them, and destroy unregisters the
 * receiver.
 */
package com.fenlelia.cardsystem.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Build;

import com.fenlelia.cardsystem.ReaderBroadcastReceiver;
import com.fenlelia.cardsystem.ReaderInterface;
import com.fenlelia.scmapi.SCMException;
import com.fenlelia.scmiddleware.Log;

/**
 * NFC reader interface singleton.
 * Manage the states of the NFC card reader.
 */
public final class NfcReaderInterface extends ReaderInterface
{
    /**
     * static NFC reader interface object
     */
    private static NfcReaderInterface instance;

    /**
     * May still be null after the hardware check, so every use is guarded.
     */
    private final NfcAdapter nfcAdapter;
    private final ReaderBroadcastReceiver broadcastReceiver;
    /**
     * Null whenever the adapter is off or missing. getNfcTagIntent returns null in that case,
     * which keeps checkIntent from touching it.
     */
    private NfcCardReader nfcReader = null;

    /**
     * The activity between resumeActivity and pauseActivity, the only one whose dispatch may change.
     */
    private Activity resumedActivity = null;

    /**
     * @throws SCMException if no NFC hardware is available on the device
     */
    private NfcReaderInterface() throws SCMException
    {
        // Precondition: the card system's context must already be set, since getContext is used
        // here without a null check.
        if (!cardSystem.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
            throw new SCMException("no NFC hardware on current smart-phone");
        }
        nfcAdapter = NfcAdapter.getDefaultAdapter(cardSystem.getContext());
        init();

        BroadcastReceiver nfcBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) {
                    // A missing extra defaults to STATE_OFF and removes the reader. Transitional
                    // states such as turning on or off are ignored.
                    int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
                    if (state == NfcAdapter.STATE_ON) {
                        // The reader is added before dispatch is enabled, so enableReaderMode
                        // finds a non-null reader. On STATE_OFF, dispatch is disabled before the
                        // reader is removed.
                        // Dispatch changes only on the resumed activity; a paused one gets it
                        // from resumeActivity.
                        addReader();
                        if (context == resumedActivity) {
                            checkEnableNfcDispatch(context);
                        }
                    } else if (state == NfcAdapter.STATE_OFF) {
                        if (context == resumedActivity) {
                            checkDisableNfcDispatch(context);
                        }
                        removeReader();
                    }
                }
            }
        };
        broadcastReceiver = new ReaderBroadcastReceiver(nfcBroadcastReceiver, NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
    }

    private void addReader()
    {
        // Idempotent, so repeated STATE_ON broadcasts never register a second reader.
        if (nfcReader == null) {
            nfcReader = new NfcCardReader(cardSystem);
            cardSystem.addReader(nfcReader);
        }
    }

    /**
     * Disable NFC foreground dispatch and reader mode on the activity
     *
     * @param context the application context
     */
    private void checkDisableNfcDispatch(Context context)
    {
        // Contexts that are not activities make this a no-op.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (nfcAdapter != null) {
                nfcAdapter.disableForegroundDispatch(activity);
                nfcAdapter.disableReaderMode(activity);
            }
        }
    }

    /**
     * Enable NFC foreground dispatch and reader mode on the activity
     *
     * @param context the application context
     */
    private void checkEnableNfcDispatch(Context context)
    {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (nfcAdapter != null) {
                int mFlags = 0;
                // From Android 12, a PendingIntent must declare its mutability. It is marked
                // mutable so the system can attach the tag extras, and below that level no flag is
                // set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    mFlags = PendingIntent.FLAG_MUTABLE;
                }
                // Targets the same activity class with SINGLE_TOP, so a tag is delivered to the
                // running instance instead of starting a new one. The null filters and tech lists
                // passed next dispatch every tag type.
                PendingIntent pending = PendingIntent.getActivity(activity, 0,
                        new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), mFlags);
                nfcAdapter.enableForegroundDispatch(activity, pending, null, null);
                enableReaderMode(activity);
            }
        }
    }

    /**
     * Enable the NFC reader mode on the activity
     *
     * @param activity the current application activity
     */
    private void enableReaderMode(Activity activity)
    {
        // Without a reader, reader mode is not enabled. A later STATE_ON broadcast adds the reader
        // and calls this again.
        if (nfcAdapter != null && nfcReader != null) {
            NfcAdapter.ReaderCallback readerCb = tag -> {
                Log.i("idoss__reader_interface", "NFC reader mode tag discovered");
                nfcReader.setIsoDep(IsoDep.get(tag));
            };
            // Polls only NFC-A and NFC-B technologies, and skips the platform's NDEF check on
            // discovery.
            int flags = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK;
            nfcAdapter.enableReaderMode(activity, readerCb, flags, null);
        }
    }

    /**
     * Get the current NFC interface singleton
     *
     * @return the current NFC interface singleton, or null if it could not be created
     */
    public static NfcReaderInterface getInstance()
    {
        // Creation is attempted lazily. On failure, null is returned and instance stays null, so
        // the next call tries again.
        if (instance == null) {
            try {
                instance = new NfcReaderInterface();
            } catch (SCMException e) {
                Log.e("idoss__reader_interface", "fail to create NfcReaderInterface singleton", e);
                instance = null;
            }
        }
        return instance;
    }

    /**
     * Reconciles the reader with the adapter's current state. It runs at construction and on every
     * createActivity, because adapter broadcasts are missed while the receiver is disabled.
     */
    private void init()
    {
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            addReader();
        } else {
            removeReader();
        }
    }

    private void removeReader()
    {
        if (nfcReader != null) {
            cardSystem.removeReader(nfcReader);
            nfcReader = null;
        }
    }

    /**
     * Check the NFC intent received by the current application
     *
     * @param intent the current application intent
     * @return true if a NFC tag has been received
     */
    @Override
    public boolean checkIntent(Intent intent)
    {
        super.checkIntent(intent);

        boolean result = false;
        // check NFC tag appearance in NFC field
        Tag tag = getNfcTagIntent(intent);
        if (tag != null) {
            Log.i("idoss__reader_interface", "NFC tag intent: " + intent.getAction());
            // nfcReader is non-null here because getNfcTagIntent returns null without a reader.
            // IsoDep.get returns null for a tag without ISO-DEP, which clears the reader's tag.
            nfcReader.setIsoDep(IsoDep.get(tag));
            result = true;
        } else {
            Log.i("idoss__reader_interface", "No NFC tag in intent");
        }
        return result;
    }

    /**
     * Called when a new activity has been created.
     *
     * @param context the application context
     */
    @Override
    public void createActivity(Context context)
    {
        super.createActivity(context);

        if (context instanceof Activity) {
            init();
            // Registered per created activity and disabled again in destroyActivity.
            broadcastReceiver.enable(context);
            Activity activity = (Activity) context;
            Intent currentIntent = activity.getIntent();
            // Handles an activity launched directly by a tag intent; the boolean result is not
            // used.
            checkIntent(currentIntent);
        }
    }

    /**
     * Called when an activity has been destroyed
     *
     * @param context the application context
     */
    @Override
    public void destroyActivity(Context context)
    {
        super.destroyActivity(context);
        broadcastReceiver.disable(context);
    }

    /**
     * Return the tag from the activity current intent if
     * NFC tag has been detected.
     *
     * @param intent the current application activity intent
     * @return the NFC tag or null if none
     */
    public Tag getNfcTagIntent(Intent intent)
    {
        if (nfcReader == null || intent == null) {
            return null;
        }
        String action = intent.getAction();
        // Only TAG_DISCOVERED and TECH_DISCOVERED are accepted, so NDEF_DISCOVERED intents yield
        // no tag.
        if (action == null || (!action.equals(NfcAdapter.ACTION_TAG_DISCOVERED) && !action.equals(NfcAdapter.ACTION_TECH_DISCOVERED))) {
            return null;
        }
        // Android 13 adds a type-checked getParcelableExtra; older levels use the untyped form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return intent.getParcelableExtra(NfcAdapter.EXTRA_TAG, Tag.class);
        } else {
            return intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        }
    }

    /**
     * Called when the application activity is paused.
     *
     * @param activity the current paused activity
     */
    @Override
    public void pauseActivity(Activity activity)
    {
        super.pauseActivity(activity);
        resumedActivity = null;
        // Foreground dispatch must be off before the activity leaves the foreground, matching the
        // enable in resumeActivity.
        checkDisableNfcDispatch(activity);
    }

    /**
     * Called when the application activity is resumed.
     *
     * @param activity the current resumed activity
     */
    @Override
    public void resumeActivity(Activity activity)
    {
        super.resumeActivity(activity);
        resumedActivity = activity;
        checkEnableNfcDispatch(activity);
    }
}
