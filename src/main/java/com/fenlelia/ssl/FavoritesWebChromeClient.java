/*
 * Answers every permission request from web content by granting video capture alone, whatever
 * resources the request named.
 */
package com.fenlelia.ssl;

import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

class FavoritesWebChromeClient extends WebChromeClient {
    @Override
    public final void onPermissionRequest(final PermissionRequest request) {
        request.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
    }

    public FavoritesWebChromeClient() {
    }
}
