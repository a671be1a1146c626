/*
 * Detects USB smart card readers, meaning devices that expose a CCID-class interface, obtains USB
 * permission for them and turns each one into a UsbReader registered with the card system. A
 * lazily created singleton enables a broadcast receiver for attach, detach and permission-result
 * broadcasts in createActivity, then scans the devices already connected; destroyActivity disables
 * the receiver again. Both the receiver and the scan go through addReader, which checks the
 * interface class and then calls checkPermission. That either reports a permission already held,
 * or sends an asynchronous request whose answer comes back later through the receiver. Only the
 * most recently opened reader is kept in usbReader, and a detach or a later scan removes it once
 * its device is gone.
 */
package com.fenlelia.cardsystem.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.fenlelia.cardsystem.CardSystem;
import com.fenlelia.cardsystem.CardSystemException;
import com.fenlelia.cardsystem.ReaderBroadcastReceiver;
import com.fenlelia.cardsystem.ReaderInterface;
import com.fenlelia.scmapi.SCMException;
import com.fenlelia.scmapi.Util;
import com.fenlelia.scmiddleware.Log;
import com.fenlelia.scmiddleware.SCWSSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 接口类，用于与USB读卡器进行通信。
 */
public final class UsbReaderInterface extends ReaderInterface {

    /**
     * Action of the permission-result broadcast; requests built in checkPermission carry it, and
     * the receiver's first branch matches it.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.fenlelia.USB_PERMISSION";
    /**
     * Singleton, left null when construction fails, so getInstance tries to build it again on its
     * next call.
     */
    private static UsbReaderInterface instance = null;
    /**
     * Static flag cleared at the end of the first startScanUsb; in permanent mode checkPermission
     * only prompts while it is still true, which limits prompts to the first scan since the class
     * was loaded.
     */
    private static boolean isFirstReaderCheck = true;
    /**
     * Wraps the receiver together with its three actions; createActivity enables it and
     * destroyActivity disables it.
     */
    private final ReaderBroadcastReceiver broadcastReceiver;
    /**
     * Assigned only in startScanUsb, so permission checks, device lookups and isUsbDeviceDetached
     * depend on createActivity having run first.
     */
    private UsbManager usbManager;
    /**
     * The single reader opened here; each successful openCardConnection overwrites it, so with
     * several readers attached only the latest one is matched on detach or rescan.
     */
    private UsbReader usbReader = null;

    /**
     * Uses the cardSystem field inherited from ReaderInterface and throws SCMException on phones
     * without USB host support, which getInstance turns into a null singleton.
     */
    private UsbReaderInterface() throws SCMException {
        PackageManager packageManager = cardSystem.getContext().getPackageManager();
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
            throw new SCMException("no USB host feature on current smart-phone");
        }
        // The receiver drops intents that have no device extra, and devices that have no CCID
        // interface, before it looks at the action.
        BroadcastReceiver usbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("idoss__reader_interface", getClass().getSimpleName() + " receive intent");
                String action = intent.getAction();
                UsbDevice usbDevice;
                // Android 13 (TIRAMISU) and later use the typed getParcelableExtra overload;
                // earlier versions only have the untyped one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice.class);
                } else {
                    usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                }
                if (usbDevice == null) {
                    Log.e("idoss__cardsystem__usb", "Bad intent in usb broadcast receiver");
                    return;
                }
                if (getCCIDInterface(usbDevice) == null) {
                    Log.i("idoss__cardsystem__usb", "USB device seems not to be a reader (" + usbDevice.getProductName() + ")");
                    return;
                }
                if (ACTION_USB_PERMISSION.equals(action)) {
                    Log.i("idoss__cardsystem__usb", "Usb broadcast receiver --- PERMISSION GRANTED");
                    Log.i("idoss__cardsystem__usb", "device name : " + usbDevice.getDeviceName());
                    // A denied permission is only logged by the branch above; the reader is added
                    // only when the grant flag is true, which defaults to false if it is absent.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        addReader(context, usbDevice);
                    }
                } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    Log.i("idoss__cardsystem__usb", "Usb broadcast receiver --- DEVICE ATTACHED");
                    // In permanent permission mode the card system's dummy pause is switched on
                    // before the reader is added; if the card system cannot be obtained, the error
                    // is ignored and the reader is still added.
                    if (isPermissionModePermanent()) {
                        try {
                            CardSystem.getCardSystem().setDummyPause(true);
                        } catch (SCMException ignored) {
                        }
                    }
                    // Calls addReader in non-scan mode, so in permanent mode no dialog is raised
                    // here; the reader is added only if permission is already held or silently
                    // granted.
                    addReader(context, usbDevice);
                } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    Log.i("idoss__cardsystem__usb", "Usb broadcast receiver --- DEVICE DETACHED");
                    // Removes the tracked reader only when the detached device's name matches it;
                    // other devices are ignored.
                    removeAssociatedReader(usbDevice);
                }
            }
        };
        broadcastReceiver = new ReaderBroadcastReceiver(usbReceiver, UsbManager.ACTION_USB_DEVICE_ATTACHED, UsbManager.ACTION_USB_DEVICE_DETACHED, ACTION_USB_PERMISSION);
    }

    /**
     * Adds the reader immediately when permission is available now; otherwise checkPermission may
     * have sent a request, and the reader is then added later from the permission broadcast.
     */
    private void addReader(Context context, UsbDevice usbDevice, boolean scanPermissionMode) {
        if (getCCIDInterface(usbDevice) == null) {
            Log.i("idoss__cardsystem__usb", "USB device seems not to be a reader (" + usbDevice.getProductName() + ")");
            return;
        }
        if (checkPermission(context, usbDevice, scanPermissionMode)) {
            doAddReader(usbDevice);
        }
    }

    /**
     * Returns true only when permission is usable right now, and false both when no request is
     * made and when a request has just been sent. The order matters: the silent grantor is tried
     * first, then the existing permission, and only after that the mode rules.
     */
    private boolean checkPermission(Context context, UsbDevice usbDevice, boolean scanPermissionMode) {
        if (SilentPermissionGrantor.grantPermission(context, usbDevice)) {
            return true;
        }
        if (usbManager.hasPermission(usbDevice)) {
            return true;
        }
        // In permanent mode, non-scan calls never prompt, and scan calls prompt only on the app's
        // first launch and during the first scan.
        if (isPermissionModePermanent()) {
            if (scanPermissionMode) {
                // Only ask for permission during the first scan of the app's first launch
                if (Util.loaded == null) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("UTIL", Context.MODE_PRIVATE);
                    if (!sharedPreferences.contains("FIRST_LAUNCH_KEY")) {
                        Util.loaded = Boolean.TRUE;
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("FIRST_LAUNCH_KEY", false);
                        editor.apply();
                    } else {
                        Util.loaded = sharedPreferences.getBoolean("FIRST_LAUNCH_KEY", true);
                    }
                }
                if (!Util.loaded) {
                    return false;
                }
                if (!isFirstReaderCheck) {
                    return false;
                }
            } else {
                return false;
            }
        }
        // The broadcast is restricted to this package and carries the device, so the receiver gets
        // it back with ACTION_USB_PERMISSION and the device extra.
        Intent intent = new Intent(ACTION_USB_PERMISSION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(UsbManager.EXTRA_DEVICE, usbDevice);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12 a PendingIntent must state its mutability; it is mutable here because
        // the system adds EXTRA_PERMISSION_GRANTED to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = flags | PendingIntent.FLAG_MUTABLE;
        }
        // Request code 0 together with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its device
        // extra is replaced by the latest device requested.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags);
        usbManager.requestPermission(usbDevice, pendingIntent);
        // False even though a request was sent; the outcome arrives asynchronously through the
        // receiver.
        return false;
    }

    /**
     * Checks again because checkPermission can return true on the silent grantor's result alone;
     * open failures are logged and not passed on to callers.
     */
    private void doAddReader(UsbDevice usbDevice) {
        if (!usbManager.hasPermission(usbDevice)) {
            Log.w("idoss__reader_interface", "UsbReaderInterface do not have USB permission, while expected it");
            return;
        }
        try {
            openCardConnection(usbDevice);
        } catch (CardSystemException ex) {
            Log.i("idoss__cardsystem__usb", ex.getMessage());
        }
    }

    /**
     * Copies the values of the manager's device map into a new list for iteration and contains
     * checks.
     */
    private List<UsbDevice> findDevices() {
        return new ArrayList<>((usbManager.getDeviceList().values()));
    }

    /**
     * Returns the first interface whose class is smart card (CSCID); null is used everywhere in
     * this class to mean that the device is not a reader.
     */
    private UsbInterface getCCIDInterface(UsbDevice usbDevice) {
        for (int iInterface = 0; iInterface < usbDevice.getInterfaceCount(); iInterface++) {
            UsbInterface dev = usbDevice.getInterface(iInterface);
            if (dev.getInterfaceClass() == UsbConstants.USB_CLASS_CSCID) {
                return dev;
            }
        }
        return null;
    }

    /**
     * Lazy creation; returns null when the device has no USB host feature, and tries again on
     * every later call.
     */
    public static UsbReaderInterface getInstance() {
        if (instance == null) {
            try {
                instance = new UsbReaderInterface();
            } catch (SCMException e) {
                Log.e("idoss__reader_interface", "fail to create UsbReaderInterface singleton", e);
                instance = null;
            }
        }
        return instance;
    }

    /**
     * Needs both a bulk IN and a bulk OUT endpoint; if there are several of the same direction the
     * last one wins, and endpoints of other types are ignored.
     */
    private void openCardConnection(UsbDevice usbDevice) throws CardSystemException {
        UsbInterface iface = getCCIDInterface(usbDevice);
        if (iface == null) {
            throw new CardSystemException("The device is not a smart card reader");
        }

        UsbEndpoint epIn = null;
        UsbEndpoint epOut = null;
        for (int iEndpoint = 0; iEndpoint < iface.getEndpointCount(); iEndpoint++) {
            UsbEndpoint ep = iface.getEndpoint(iEndpoint);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_IN) {
                epIn = ep;
            } else if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                epOut = ep;
            }
        }

        if (epIn == null || epOut == null) {
            Log.i("idoss__cardsystem__usb", "Unable to find endpoints!");
            throw new CardSystemException("Unable to find endpoints!");
        }

        // A null connection from openDevice is turned into a CardSystemException.
        UsbDeviceConnection devCon = usbManager.openDevice(usbDevice);
        if (devCon == null) {
            Log.i("idoss__cardsystem__usb", "Exception in UsbManager.openDevice");
            throw new CardSystemException("Exception in UsbManager.openDevice");
        }

        // Claims the interface with force set to true; on failure the connection is closed before
        // throwing, so it is not left open.
        if (!devCon.claimInterface(iface, true)) {
            devCon.close();
            Log.i("idoss__cardsystem__usb", "Interface couldn't be claimed");
            throw new CardSystemException("Interface couldn't be claimed");
        }

        // The new UsbReader receives the connection, interface and endpoints, and replaces the
        // previously tracked reader.
        usbReader = new UsbReader(cardSystem, usbDevice, devCon, iface, epIn, epOut);
        cardSystem.addReader(usbReader);
    }

    private void removeAssociatedReader(UsbDevice usbDevice) {
        if (usbReader != null && UsbReader.getName(usbDevice).equals(usbReader.getName())) {
            usbReader.removeReader();
        }
    }

    /**
     * Gets the manager, drops the tracked reader if its device is no longer listed, then adds
     * every listed device whose name is not yet registered in cardSystem, in scan mode. Devices
     * that are not readers are filtered out inside addReader.
     */
    private void startScanUsb(Context context) {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbReader != null) {
            boolean readerLost = true;
            for (UsbDevice usbDevice : findDevices()) {
                if (usbReader.getName().equals(UsbReader.getName(usbDevice))) {
                    readerLost = false;
                    break;
                }
            }
            if (readerLost) {
                usbReader.removeReader();
                usbReader = null;
            }
        }
        List<UsbDevice> usbDevices = findDevices();
        for (UsbDevice usbDevice : usbDevices) {
            if (cardSystem.getReader(UsbReader.getName(usbDevice)) == null) {
                addReader(context, usbDevice, true);
            }
        }
        // Cleared only after the loop, so every device found in the first scan may still be
        // prompted for.
        isFirstReaderCheck = false;
    }

    @Override
    public void createActivity(Context context) {
        // The receiver is enabled before the scan, so broadcasts that arrive while the scan runs
        // are also received.
        super.createActivity(context);
        // Register a broadcast receive which receives messages from the system about USB reader
        broadcastReceiver.enable(context);

        // Scan for existing readers
        startScanUsb(context);
    }

    @Override
    public void destroyActivity(Context context) {
        super.destroyActivity(context);
        // Remove the broadcast listener
        broadcastReceiver.disable(context);
    }

    /**
     * Permanent mode means the UsbConnectorActivity component is enabled. An explicit enabled or
     * disabled setting decides at once; the default state falls back to the component's manifest
     * flag. A null context, or a package that cannot be found, gives false.
     */
    public boolean isPermissionModePermanent() {
        Context appContext = SCWSSystem.getContext();
        if (appContext == null) {
            return false;
        }
        appContext = appContext.getApplicationContext();
        PackageManager pm = appContext.getPackageManager();
        ComponentName componentName = new ComponentName(appContext, UsbConnectorActivity.class);
        int setting = pm.getComponentEnabledSetting(componentName);
        if (setting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            return false;
        }
        if (setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            return true;
        }
        try {
            // The component is looked up among activities, services and providers by class name,
            // and its isEnabled result decides; no match gives false.
            PackageInfo pi = pm.getPackageInfo(componentName.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES |
                            PackageManager.GET_PROVIDERS | PackageManager.GET_RECEIVERS);
            List<ComponentInfo> allComponents = new ArrayList<ComponentInfo>();
            ActivityInfo[] activities = pi.activities;
            if (activities != null) {
                Collections.addAll(allComponents, activities);
            }
            ServiceInfo[] services = pi.services;
            if (services != null) {
                Collections.addAll(allComponents, services);
            }
            ProviderInfo[] providers = pi.providers;
            if (providers != null) {
                Collections.addAll(allComponents, providers);
            }
            for (ComponentInfo ci : allComponents) {
                if (ci.name.equals(componentName.getClassName())) {
                    return ci.isEnabled();
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    /**
     * True when the device is missing from the manager's current device list, compared with
     * UsbDevice.equals; needs usbManager to be set.
     */
    public boolean isUsbDeviceDetached(UsbDevice usbDevice) {
        return !findDevices().contains(usbDevice);
    }

    /**
     * Non-scan overload used by the receiver, so permanent mode never prompts from here.
     */
    private void addReader(Context context, UsbDevice usbDevice) {
        addReader(context, usbDevice, false);
    }
}
