/*
 * Binds an activity's lifecycle to the card middleware. Creation runs the shared setup, and every
 * later callback passes the activity, intent or permission result on to the process-wide
 * CardSystem. Each override calls super first and is final, so subclasses cannot skip these steps.
 * A failed CardSystem lookup is only logged, so the framework lifecycle always completes.
 */
package com.fenlelia.scmapiembed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenlelia.cardsystem.CardSystem;
import com.fenlelia.scmapi.SCMException;
import com.fenlelia.scmiddleware.Log;

/**
 * This activity must be used as a parent class ensuring the mechanisms needed
 * by the SCM middle-ware are performed :
 * <ul>
 *     <li>Creating card reader service instance for the activity on creation.</li>
 *     <li>Checking intent when new one is passed and created the first time.</li>
 *     <li>Ensuring the card detection feature is effective.</li>
 *     <li>Cleaning card reader services when the activity is destroyed.</li>
 * </ul>
 */
public class SCMActivity extends Activity {

    /**
     * Setup has to happen here because every other callback looks up the CardSystem that
     * SCMHelper.setupActivity initializes.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SCMHelper.setupActivity(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // destroy active card reader service
        try {
            CardSystem.getCardSystem().destroyActivity(this);
        }
        catch (SCMException ignored) {
            Log.e("idoss__scm-helper", "fail to get card system");
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // update intent holder and enable smart-card detection card if present
        try {
            // This is the same call setupActivity makes for the launch intent, so intents
            // delivered to a running activity take the same path.
            CardSystem.getCardSystem().checkIntent(intent);
        }
        catch (SCMException ignored) {
            Log.e("idoss__scm-helper", "fail to get card system");
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // stop card services
        try {
            // pauseActivity here and resumeActivity in onResume bracket the time the activity
            // spends in the foreground.
            CardSystem.getCardSystem().pauseActivity(this);
        }
        catch (SCMException ignored) {
            Log.e("idoss__scm-helper", "fail to get card system");
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        try{
            // Every permission result is passed on unfiltered, whatever its request code.
            CardSystem.getCardSystem().onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
        catch (SCMException ignored) {
            Log.e("idoss__scm-helper", "fail to get card system");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // resume card services
        try {
            CardSystem.getCardSystem().resumeActivity(this);
        }
        catch (SCMException ignored) {
            Log.e("idoss__scm-helper", "fail to get card system");
        }
    }
}
