/*
 * Gets the PIN credential for a request and connects the card reader, showing a full-screen web
 * dialog when the request is already cached. requestPin looks the request up in a shared cache and
 * falls back to Pin.getCredential on a miss. On a hit it shows the fragment through UI-thread
 * posts and blocks the caller until the dialog's lifecycle reports creation. The static credential
 * is shared state: requestPin sets it, and clearPin and submitPin read it from the fragment.
 * connectReader reports progress through a ReaderSessionDialog and, when the connection fails,
 * marks the session failed and calls requestPin(null) again.
 */
package com.fenlelia.scmapi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.PinDialogLogRunnable;
import com.fenlelia.scmapi.CredentialValue;
import com.fenlelia.scmapi.Pin;
import com.fenlelia.scmapi.Reader;
import com.fenlelia.scmapi.SCMException;
import com.fenlelia.scmapi.Util;
import com.fenlelia.scmiddleware.Log;
import com.fenlelia.scmiddleware.SCWSSystem;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import mc.gouv.mconnect.R;

import org.json.JSONObject;

/**
 * Implementation of Interface {@link com.fenlelia.scmapi.ui.EnterPin}
 */
public class EnterPinDialog implements EnterPin {
    /**
     * Reused across requests while it matches the current FragmentActivity, and replaced
     * otherwise.
     */
    public static EnterPinDialogFragment pinDialogFragment;
    /**
     * Credential for the current request, written by requestPin and read by the fragment's
     * methods; on a cache hit it is the very object stored in the cache.
     */
    public static CredentialValue credential;
    /**
     * Single shared argument for every Pin.getCredential call; JSONObject is mutable, so a put on
     * it would reach all later calls.
     */
    public static final JSONObject emptyJsonObject = new JSONObject();
    /**
     * The map lives in the static entries field, so this instance holds no state of its own.
     */
    public static final Cache cache = new Cache();

    public static void requestPin(String content) {
        if (!(SCWSSystem.getContext() instanceof Activity)) {
            Log.e("idoss_enter_pin_dlg", "fail to get activity");
            throw null;
        }
        Activity activity = (Activity) SCWSSystem.getContext();
        // Looks the key up under the map's own lock, the same lock CacheCleanupTask takes. A null
        // content is a valid HashMap key and is exactly the entry that task removes.
        HashMap<String, CredentialValue> hashMap = Cache.entries;
        CredentialValue cachedCredential;
        synchronized (hashMap) {
            cachedCredential = hashMap.get(content);
        }
        // The cached reference itself is published, so blanking credential.value later also blanks
        // the cached entry.
        credential = cachedCredential;
        if (cachedCredential == null) {
            try {
                // On a cache miss the credential comes from Pin.getCredential, and the dialog
                // steps below are skipped on this path.
                credential = Pin.getCredential(emptyJsonObject, null);
            } catch (SCMException e) {
                Log.e("idoss_enter_pin_dlg", "fail to get credential", e);
                if (e.errorCode == 80L) {
                    throw null;
                }
                throw null;
            }
        } else if (!(SCWSSystem.getContext() instanceof FragmentActivity)) {
            Log.e("idoss_enter_pin_dlg", "fail to get fragment activity");
        } else {
            FragmentActivity fragmentActivity = (FragmentActivity) SCWSSystem.getContext();
            // A new fragment is created when none exists or when the activity of the existing one
            // is not the current activity.
            if (pinDialogFragment == null || pinDialogFragment.getActivity() != fragmentActivity) {
                pinDialogFragment = new EnterPinDialogFragment();
            }
            fragmentActivity.runOnUiThread(new UiRunnable(2, fragmentActivity));
            // Wait until the dialog has been created before going on
            CountDownLatch countDownLatch = new CountDownLatch(1);
            // Both ObserverRunnable posts share this observer: the one with 0 runs before the wait
            // and the one with 1 after it.
            DialogCreatedObserver dialogCreatedObserver = new DialogCreatedObserver(countDownLatch);
            fragmentActivity.runOnUiThread(new ObserverRunnable(dialogCreatedObserver, 0));
            try {
                // Waits with no timeout, so if DialogCreatedObserver's onCreate is never called the
                // caller stays blocked. An interrupt ends the wait early with only a debug log,
                // and the code goes on.
                countDownLatch.await();
            } catch (InterruptedException e) {
                Log.d("idoss_enter_pin_dlg", "fail to wait dialog creation", e);
            }
            fragmentActivity.runOnUiThread(new ObserverRunnable(dialogCreatedObserver, 1));
        }
        // Reached on every path that does not throw, including the cache miss and the non-fragment
        // case.
        activity.runOnUiThread(new PinDialogLogRunnable(2));
    }

    /**
     * Holder for the credential cache; every access to entries in this code synchronizes on the
     * map itself.
     */
    public static class Cache {
        public static final HashMap<String, CredentialValue> entries = new HashMap<>();
    }

    /**
     * Full-screen dialog fragment hosting the PIN web view; its methods share state through
     * EnterPinDialog's static fields.
     */
    public static class EnterPinDialogFragment extends DialogFragment {

        /**
         * Assigned in onCreateDialog and null until the dialog is built.
         */
        public WebView pinWebView;

        /**
         * Uses the fragment's activity when it is non-null, else the SCWSSystem context, and stops
         * before any reader call if both are null. On a connect failure the exception is wrapped
         * in a PinDialogLogRunnable handed to setState. That runnable runs about two seconds later
         * on a SessionTimeoutThread, and only if the session is active and still open.
         */
        public static void connectReader(EnterPinDialogFragment pinDialogFragment, Reader reader, ReaderSessionDialog rsd) {
            Context activity;
            if (pinDialogFragment.getActivity() != null) {
                activity = pinDialogFragment.getActivity();
            } else {
                activity = SCWSSystem.getContext();
            }
            if (activity == null) {
                Log.w("idoss_enter_pin_dlg", "activity does not exist anymore");
                pinDialogFragment.dismiss();
                return;
            }
            // updateStatus itself skips closed sessions and holds the text until the page has
            // loaded.
            rsd.updateStatus(Util.getLocalizedString("scmapi.android.reader_session_connecting_card"));
            try {
                reader.connect();
            } catch (Exception ex) {
                // connect throws its SCMException undeclared.
                SCMException e = ex instanceof SCMException ? (SCMException) ex : new SCMException("SCM communication error", ex);
                PinDialogLogRunnable onFailure = new PinDialogLogRunnable(e);
                if (!rsd.isClosed()) {
                    // Set directly rather than through updateStatus, so no ValueRunnable is posted
                    // for this text.
                    rsd.statusMessage = Util.getLocalizedString("scmapi.android.reader_session_fail");
                    rsd.setState(ReaderSessionDialog.STATE.FAIL, onFailure);
                }
                pinDialogFragment.dismiss();
                // Requests the PIN again under the null cache key.
                EnterPinDialog.requestPin(null);
                return;
            }
            throw null;
        }

        /**
         * onCancel routes here, so cancelling blanks the shared credential's value, and also the
         * cached entry when the credential came from the cache.
         */
        public final void clearPin() {
            dismiss();
            CredentialValue credential = EnterPinDialog.credential;
            if (credential != null) {
                credential.value = "";
            }
        }

        public final void submitPin(ReaderSessionDialog readerSessionDialog, String pin) {
            dismiss();
            CredentialValue credential = EnterPinDialog.credential;
            throw null;
        }

        @Override
        public final void onCancel(DialogInterface dialog) {
            clearPin();
        }

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // Uses the Material full-screen theme without an action bar.
            Dialog dialog = new Dialog(requireContext(), android.R.style.Theme_Material_NoActionBar_Fullscreen);
            dialog.setContentView(R.layout.enter_pin_dialog);

            pinWebView = (WebView) dialog.findViewById(R.id.enter_pin_web_view);

            Window window = dialog.getWindow();
            // Colour 0 is fully transparent in ARGB, so neither the window nor the web view paints
            // its own background.
            window.setBackgroundDrawable(new ColorDrawable(0));
            pinWebView.setBackgroundColor(0);
            // The layoutInDisplayCutoutMode attribute exists only from API level 28, hence the
            // guard.
            if (Build.VERSION.SDK_INT >= 28) {
                // Draw under the system bars and the display cutout
                window.setFlags(512, 512);
                window.getAttributes().layoutInDisplayCutoutMode = 1;
            }
            // FLAG_SECURE: prevents screenshots of the PIN entry
            window.setFlags(8192, 8192);

            // Lets the content extend behind the system bars instead of being inset by them.
            WindowCompat.setDecorFitsSystemWindows(window, false);
            WindowInsetsControllerCompat windowInsetsControllerCompat = new WindowInsetsControllerCompat(window, window.getDecorView());
            windowInsetsControllerCompat.hide(519);
            windowInsetsControllerCompat.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

            EnterPinDialogFragment currentFragment = EnterPinDialog.pinDialogFragment;
            return dialog;
        }
    }
}
