/*
 * Performs the card-middleware setup shared by SCMActivity and by activities that observe their
 * lifecycle instead of subclassing. setupActivity has to run first for each activity: it
 * initializes the CardSystem and restores the native cache before any other card call. The shared
 * observer then passes resume, pause and destroy of an AppCompatActivity owner on to the
 * CardSystem. On destroy it also hands itself to the owner's lifecycle.
 */
package com.fenlelia.scmapiembed;

import android.app.Activity;
import android.content.Context;
import android.content.RestrictionsManager;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.fenlelia.cardsystem.CardSystem;
import com.fenlelia.scmapi.SCMException;
import com.fenlelia.scmiddleware.Log;
import com.fenlelia.scmiddleware.SCWSSystem;
import com.fenlelia.tools.AppConfig;

/**
 * Helper class providing some utility methods to the library entry points such as {@link SCMActivity}.
 */
public class SCMHelper {
    public static void setupActivity(Activity activity) {
        // doRestoreCache obtains its context through CardSystem.getCardSystem, so the card system
        // is initialized before it.
        CardSystem cardSystem = CardSystem.init(activity);
        SCWSSystem.doRestoreCache();

        // handle the launching intent and register the activity
        cardSystem.checkIntent(activity.getIntent());
        cardSystem.createActivity(activity);

        RestrictionsManager restrictionsManager = (RestrictionsManager) activity.getSystemService(Context.RESTRICTIONS_SERVICE);
        restrictionsManager.getApplicationRestrictions();

        // store the manifest restrictions in the app configuration
        try {
            // Any exception while reading the manifest restrictions is logged at info level and
            // leaves AppConfig.configEntries unchanged.
            AppConfig.configEntries = restrictionsManager.getManifestRestrictions(activity.getApplicationContext().getPackageName());
        } catch (Exception e) {
            Log.i("idoss_app_config", "no manifest restrictions found.");
        }
    }

    /**
     * Receives the grant results array of a permission request.
     */
    public interface PermissionsCallback {
        void onPermissionsResult(int[] grantResults);
    }

    /**
     * One static observer serves every owner. It keeps no per-activity state and takes the
     * activity from the owner argument on each call.
     */
    public static final DefaultLifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        // called when the owner is created
        @Override
        public final void onCreate(LifecycleOwner owner) {
            AppCompatActivity activity = null;
            try {
                // An owner that is not an AppCompatActivity fails the cast and is only logged, so
                // setup is skipped for it.
                activity = (AppCompatActivity) owner;
            } catch (ClassCastException e) {
                Log.e("idoss__scm-helper", "Observe lifecycle from unexpected class");
            }

            if (activity != null) {
                setupActivity(activity);
            }
        }

        // Start and stop need no card handling; only resume, pause and destroy touch the card
        // services.
        @Override
        public final void onStart(LifecycleOwner owner) {

        }

        // called when the owner is resumed
        @Override
        public final void onResume(LifecycleOwner owner) {
            AppCompatActivity activity = null;
            try {
                activity = (AppCompatActivity) owner;
            } catch (ClassCastException e) {
                Log.e("idoss__scm-helper", "Observe lifecycle from unexpected class");
            }

            if (activity != null) {
                // resume card services
                try {
                    CardSystem.getCardSystem().resumeActivity(activity);
                } catch (SCMException e) {
                    Log.e("idoss__scm-helper", "fail to get card system");
                }
            }
        }

        // called when the owner is paused
        @Override
        public final void onPause(LifecycleOwner owner) {
            AppCompatActivity activity = null;
            try {
                activity = (AppCompatActivity) owner;
            } catch (ClassCastException e) {
                Log.e("idoss__scm-helper", "Observe lifecycle from unexpected class");
            }

            if (activity != null) {
                // stop card services
                try {
                    CardSystem.getCardSystem().pauseActivity(activity);
                } catch (SCMException e) {
                    Log.e("idoss__scm-helper", "fail to get card system");
                }
            }
        }

        @Override
        public final void onStop(LifecycleOwner owner) {

        }

        @Override
        public final void onDestroy(LifecycleOwner owner) {
            ComponentActivity activity = null;
            try {
                // The variable is typed ComponentActivity, but the cast still requires an
                // AppCompatActivity, as in the other callbacks.
                activity = (AppCompatActivity) owner;
            } catch (ClassCastException e) {
                Log.e("idoss__scm-helper", "Observe lifecycle from unexpected class");
            }

            if (activity != null) {
                // destroy active card reader service
                try {
                    CardSystem.getCardSystem().destroyActivity(activity);
                } catch (SCMException ignored) {
                    Log.e("idoss__scm-helper", "fail to get card system");
                }

                activity.getLifecycle().removeObserver(lifecycleObserver);
            }
        }
    };
}
