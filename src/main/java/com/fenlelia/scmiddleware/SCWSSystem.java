/*
 * Bridges Java code to the native SCWS web server through JNI, loading the native library when the
 * class is first initialized. Java helpers supply what native code needs: the application context
 * reached through CardSystem, resource bytes, the package name, and a cache file that keeps native
 * state between runs. startServer either reuses the running server's port or loads a static
 * resource archive from assets and starts the server with it. Environments are native handles of
 * type long: newEnvironment creates them and they are passed back to the per-environment calls.
 */
package com.fenlelia.scmiddleware;

import android.content.Context;

import com.fenlelia.cardsystem.CardReader;
import com.fenlelia.cardsystem.CardSystem;
import com.fenlelia.scmapi.SCMException;
import com.fenlelia.tools.ArchiveLoader;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import mc.gouv.mconnect.R;

/**
 * Utility class to hide JNI interface and also to integrate SCWS behaviour on Android.
 */
public class SCWSSystem
{
    /**
     * Log tags. The JNI tag is the one used for cache file messages.
     */
    public static final String LOG_TAG = "idoss";
    public static final String LOG_TAG_JNI = "idoss__jni";

    //Global configuration keys
    public static final String GLOBAL_CONFIG_KEY_REGISTERED_CERTIFICATES = "registered_certificates";
    /**
     * Keys passed to getGlobalConfigString and setGlobalConfigString.
     */
    public static final String GLOBAL_CONFIG_KEY_LICENSE_REGISTERED_CERTIFICATE = "AppLicense/SavedLicenses";
    public static final String GLOBAL_CONFIG_KEY_LICENSE_ENABLED_TOKENS = "AppLicense/EnabledTokens";

    public static String GetLanguageDownloadDirectory()
    {
        // Dereferences getContext directly, so it needs the card system to be available.
        return getContext().getFilesDir().getAbsolutePath();
    }

    public static String GetLocalLanguage()
    {
        // Only the language part of the default locale, for example "fr" when the locale is French
        // (France).
        return Locale.getDefault().getLanguage();
    }

    public static void doRestoreCache()
    {
        try
        {
            // A missing file raises FileNotFoundException, which is an IOException, so a first run
            // only logs and restores nothing.
            FileInputStream fis = getContext().openFileInput("idossCache");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int nRead;
            // Reads in 1024-byte chunks until read returns -1. A 2500-byte file takes three reads
            // of 1024, 1024 and 452 bytes.
            byte[] data = new byte[1024];
            while ((nRead = fis.read(data)) != -1)
            {
                bos.write(data, 0, nRead);
            }
            fis.close();
            restoreCache(bos.toByteArray());
        }
        catch (IOException ioe)
        {
            Log.i(LOG_TAG_JNI, "SCWSSystem could not open cache file", ioe);
        }
    }
    public static void doSaveCache()
    {
        try
        {
            byte[] data = extractCache();
            // MODE_PRIVATE replaces any previous file, so the file always holds the latest
            // extracted cache.
            FileOutputStream fos = getContext().openFileOutput("idossCache", Context.MODE_PRIVATE);
            fos.write(data);
        }
        catch (IOException ioe)
        {
            Log.i(LOG_TAG_JNI, "SCWSSystem could not save cache file", ioe);
        }
    }

    public static Context getContext() {
        try {
            // Logs a warning and returns null instead of throwing when the card system lookup
            // fails.
            return CardSystem.getCardSystem().getContext();
        } catch (SCMException e) {
            Log.w(LOG_TAG, "fail to get card system", e);
            return null;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Functions calls to get resource files
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static byte[] get_manager_data()
    {
        // Reads the raw resource manager_web_resources fully into a byte array.
        return ArchiveLoader.readStream(getContext().getResources().openRawResource(R.raw.manager_web_resources));
    }

    public static byte[] getPackageName()
    {
        // With no context the result is an empty array, not null.
        Context context = getContext();
        if (context != null)
        {
            return context.getPackageName().getBytes();
        }
        else
        {
            return "".getBytes();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Functions calls to operate on SC WS
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    static public int startServer() throws IOException {
        final int serverStateOrPortNumber = isServerStarted();
        // isServerStarted yields -1 when no server is running; any other value is returned here as
        // the port.
        if(serverStateOrPortNumber != -1) { // The server is already started
            return serverStateOrPortNumber;
        } else {
            final Context context=getContext();
            final Context applicationContext=getContext();
            final Properties properties=new Properties();
            // A missing or unreadable application.properties leaves properties empty, so the
            // default file name below applies.
            try {
                final InputStream inputStream=applicationContext.getAssets().open("application.properties");
                properties.load(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // For example, with no staticRes.zipFile entry the archive loaded is
            // web_res_bundle.zip.
            final String resourceBundleFilename=properties.getProperty("staticRes.zipFile", "web_res_bundle.zip");
            byte[] archive=null;
            InputStream inputStream=null;
            try {
                inputStream=context.getAssets().open(resourceBundleFilename);
                archive=ArchiveLoader.readStream(inputStream);
            } catch (IOException e) {
                // A missing archive is logged and archive stays null, and null is still passed to
                // the native start.
                Log.i("idoss__web", "ArchiveLoader archive not found: " + resourceBundleFilename);
            } finally {
                // The asset stream is closed whether or not reading succeeded, and errors on close
                // are ignored.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
            // The native overload returns the port, or -1 on failure, which is turned into an
            // IOException.
            final int portNumber=startServer(archive);
            if(portNumber != -1) { // The server started.
                return portNumber;
            } else { // The start of the server failed.
                throw new IOException("Unable to start SCWS server");
            }
        }
    }

    /**
     * Runs during class initialization, before any static method of this class can execute.
     */
    static
    {
        // loads the native library
        System.loadLibrary("native-lib");
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Functions calls to get SCWSSystem global config
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static native String getConfigDevice();
    /**
     * Global configuration is read and written as strings, by key.
     */
    public static native String getGlobalConfigString(String key);

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Functions calls to set SCWSSystem global config
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static native void setConfigDeviceName(String value);
    public static native void setGlobalConfigString(String key,String value);

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Functions calls to manage SCWS environments
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static native long newEnvironment();
    /**
     * Releases a handle created by newEnvironment.
     */
    public static native void deleteEnvironment(long environment);

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Functions calls to SCWS lifecycle
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static native int startServer(byte[] staticRes);
    /**
     * Returns the given environment's public key as PEM text.
     */
    public static native String getPubKeyPem(long environment);

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Functions calls to SCWS lifecycle
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static native int isServerStarted();

    // stops the web server
    public static native void stopServer();

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Functions calls to SCWS Data
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static native String getEnvironmentId(long environment);

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Functions calls to export and import the native cache
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private native static byte[] extractCache();
    /**
     * The reverse of extractCache: takes the bytes read back from the cache file.
     */
    private native static void restoreCache(byte [] cacheData);

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Function calls to set the SCWS card system
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static native void setCardSystem(CardSystem api);

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Function calls to notify SCWS
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static native void notifyStatusChange(CardReader cardReader);
    /**
     * Events are passed to native code as JSON text.
     */
    public static native void notifyEvent(String json);
}
