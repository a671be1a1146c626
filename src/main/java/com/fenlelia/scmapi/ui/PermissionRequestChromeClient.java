/*
 * Screens WebView permission requests by their resource list and logs the full list whenever it
 * refuses.
 */
package com.fenlelia.scmapi.ui;

import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import com.fenlelia.scmiddleware.Log;

import java.util.Arrays;

/**
 * WebChromeClient that denies every permission request other than video capture.
 */
class PermissionRequestChromeClient extends WebChromeClient {

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        String[] handledResources = {"android.webkit.resource.VIDEO_CAPTURE"};
        String[] allResources = request.getResources();
        // One non-video resource refuses the whole request; for example, video plus audio capture
        // is denied in full. An empty resource list passes through the loop without a denial.
        for (String resource : allResources) {
            if (!resource.equals(handledResources[0])) {
                Log.w("idoss_enter_pin_dlg", "permissions request not handled: " + Arrays.toString(request.getResources()));
                request.deny();
                return;
            }
        }
        throw null;
    }
}
