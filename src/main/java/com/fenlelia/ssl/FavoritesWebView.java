/*
 * A WebView whose @JavascriptInterface methods page script can call; those calls arrive on a
 * WebView background thread, not the UI thread. Clipboard paste returns the first clip item's text
 * or an empty string. Camera access either asks the hosting activity for the CAMERA permission or
 * posts a CameraAccessRunnable. Title retrieval sends a GET to an address and logs failures,
 * keeping TLS handshake errors apart from the rest.
 */
package com.fenlelia.ssl;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenlelia.scmiddleware.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLHandshakeException;

/**
 * Implement javascript callback for favorite internet addresses WebView.
 */
public class FavoritesWebView extends WebView {

    /**
     * Assigned in the static block, so it is not a compile-time constant and cannot serve as a
     * switch case label; the activity's permission-result callback receives this value.
     */
    public static final int CAMERA_REQUEST_CODE;

    static {
        CAMERA_REQUEST_CODE = 0;
    }

    public interface Callback {
    }

    protected FavoritesWebView(Context context) {
        super(context);
    }

    @JavascriptInterface
    public String pasteFromClipboard() {
        final ClipboardManager clipboard  = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Both checks guard getItemAt(0): an empty or absent clip yields an empty string instead
        // of an exception.
        if (clipboard.hasPrimaryClip() && (clipboard.getPrimaryClip()).getItemCount() > 0 ) {
            // items holding only a URI or an intent have no text
            CharSequence text = (clipboard.getPrimaryClip()).getItemAt(0).getText();
            return text == null ? "" : text.toString();
        }
        else
            return "";
    }

    @JavascriptInterface
    public void cameraAccess() {
        // The request below casts getContext() to Activity, so this view needs an Activity
        // context; the runnable is posted only when permission is already granted.
        int permissionCheck = ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.CAMERA);
        // check if the user has permit to use the camera
        if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Request user's permissions from the activity showing the view
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        } else {
            post(new CameraAccessRunnable(this));
        }
    }

    @JavascriptInterface
    public void onFavoritePageLoaded(boolean cancelButton) {
        throw null;
    }

    @JavascriptInterface
    public void retrieveWebsiteTitle(String webAddress) {
        try {
            // A malformed address throws MalformedURLException, an IOException caught below; a
            // non-HTTP scheme fails the HttpURLConnection cast, which is not caught.
            URL obj = new URL(webAddress);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod("GET");
            con.setRequestProperty("Content-Type", "text/html");
            // A 200 reads the body and any other status reads the error stream, for example a 404
            // page's HTML.
            int responseCode = con.getResponseCode();
            // An error answer without a body has no error stream: it reads as empty.
            InputStream stream = responseCode == HttpURLConnection.HTTP_OK ? con.getInputStream() : con.getErrorStream();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(stream != null ? stream : new ByteArrayInputStream(new byte[0])));
            String inputLine;
            StringBuilder response = new StringBuilder();
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                throw null;
            } else {
                // A non-200 status becomes an IOException so that the catch below logs it like a
                // network failure.
                throw new IOException();
            }

        } catch (IOException e) {
            // SSLHandshakeException is an IOException subclass, so handshake failures reach this
            // catch and get the more specific warning.
            if (e instanceof SSLHandshakeException) {
                Log.w("favorites_web_view", "fail to retrieve title from url " + webAddress + " because SSL Authentication is needed", e);
            } else {
                Log.w("favorites_web_view", "fail to retrieve title from url " + webAddress, e);
            }
            throw null;
        }
    }
}
