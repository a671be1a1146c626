/*
 * Discovers Bluetooth LE card readers and attaches the configured one to the card system, as a
 * lazily created singleton. Nearly every public call first runs initBluetooth, which checks
 * permissions, enables the state receiver, caches the adapter and LE scanner, and can turn on
 * Bluetooth and, below API 31, ask for location. startScan installs one reusable callback that
 * records each named advertiser in deviceInfos, keyed by address and timestamped. When a sighting
 * matches the configured device address and no connected reader already has it, the scan stops and
 * a type-specific reader is created and added. A broadcast receiver tracks Bluetooth and location
 * availability and reports changes as JSON events through SCWSSystem.notifyEvent.
 */
package com.fenlelia.cardsystem.ble;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.ParcelUuid;
import android.os.SystemClock;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.fenlelia.cardsystem.CardReader;
import com.fenlelia.cardsystem.CardSystem;
import com.fenlelia.cardsystem.ReaderBroadcastReceiver;
import com.fenlelia.cardsystem.ReaderInterface;
import com.fenlelia.scmapi.SCMException;
import com.fenlelia.scmapi.Util;
import com.fenlelia.scmiddleware.Log;
import com.fenlelia.scmiddleware.SCWSSystem;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** Concrete class which allows to work with bluetooth readers. Singleton */
public final class BluetoothReaderInterface extends ReaderInterface implements BluetoothAPI {

  /** Represents a bluetooth peripheral. */
  public static class BluetoothPeripheral {

    /**
     * Taken from the scanned device and possibly null there, although the scan callback drops
     * nameless results before building a peripheral.
     */
    private final String name;
    private final String deviceAddress;
    private final DeviceType type;
    private final BluetoothDevice btDevice;
    /**
     * Uptime in milliseconds of the latest sighting; refreshed when the same address is seen
     * again, and cleanDeviceInfo drops entries more than 5000 ms old.
     */
    private Long date;
    /**
     * Service UUIDs advertised in the scan record, possibly null; handed to DokeyBtReader on
     * registration.
     */
    private final List<ParcelUuid> uuids;

    public BluetoothDevice GetBluetoothDevice() {
      return btDevice;
    }

    /**
     * Identity is the address alone, so sightings of one device that differ in name or type
     * compare equal and share one deviceInfos entry.
     */
    @Override
    public boolean equals(Object other) {
      if (other == null) return false;
      if (!(other instanceof BluetoothPeripheral)) return false;
      if (other == this) return true;
      return deviceAddress.equals(((BluetoothPeripheral) other).deviceAddress);
    }

    public String getAddress() {
      return deviceAddress;
    }

    public String getName() {
      return name;
    }

    public DeviceType getType() {
      return type;
    }

    public String getTypeAsString() {

      switch (type) {
        case ACS:
          return "ACS";

        case FEITIAN:
          return "FEITIAN";

        case DOKEY:
          return "DOKEY";

        case UNSUPPORTED:
        default:
          return "UNSUPPORTED";
      }
    }

    public List<ParcelUuid> getUuids() {
      return uuids;
    }

    @Override
    public int hashCode() {
      // Hashes the address only, matching equals.
      return deviceAddress.hashCode();
    }

    public void updateUptime(long uptime) {
      date = uptime;
    }

    /**
     * Built once per scan result; the device type is classified here, at construction.
     */
    private BluetoothPeripheral(ScanResult result) {
      name = result.getDevice().getName();
      deviceAddress = result.getDevice().getAddress();
      type = getDeviceType(result);
      btDevice = result.getDevice();
      date = SystemClock.uptimeMillis();
      uuids = result.getScanRecord().getServiceUuids();
    }
  }

  /** Enum which describe a device type */
  public enum DeviceType {
    ACS,
    FEITIAN,
    DOKEY,
    UNSUPPORTED,
  }

  /** LOG TAG */
  protected static final String LOG_TAG = "idoss__ble_interface";

  /** Store the BluetoothAdapter for the device. */
  private BluetoothAdapter bluetoothAdapter;

  /** Store the BLE scanner for the device. */
  private BluetoothLeScanner bluetoothScanner;

  /** {@link ScanCallback} that is used to output BLE advertising devices. */
  private ScanCallback scanCallbackPost21;

  /** Store is Bluetooth adapter is scanning. */
  private boolean isScanning = false;

  /** Store all bluetooth device currently detected during a scan. */
  private final List<BluetoothPeripheral> deviceInfos;

  /** Store active bluetooth reader. */
  private CardReader reader = null;

  /** Store instance of the BluetoothReaderInterface. */
  private static BluetoothReaderInterface instance;

  /**
   * Wraps the anonymous receiver for the Bluetooth state and location provider actions; enabled on
   * every initBluetooth and disabled in destroyActivity.
   */
  private final ReaderBroadcastReceiver broadcastReceiver;

  /** current bluetooth state */
  private boolean isBluetoothEnabled;

  /** current location state, only use for api under 31. */
  private boolean isLocationEnabled;

  /** Permissions required by SCM Service for Bluetooth */
  private final List<String> bluetoothPermissions;

  /**
   * enableLocation returns without showing a dialog while this is true; either dialog button or
   * any location provider change clears it.
   */
  private static boolean isEnableLocationPending;

  private BluetoothReaderInterface() throws SCMException {

    isBluetoothEnabled = false;
    isLocationEnabled = false;
    deviceInfos = new LinkedList<>();
    bluetoothPermissions = new ArrayList<>();

    // From API 31 (S) only scan and connect permissions are needed; below it the legacy permission
    // plus location are required, which is why location state is tracked only below S.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      bluetoothPermissions.add(Manifest.permission.BLUETOOTH_SCAN);
      bluetoothPermissions.add(Manifest.permission.BLUETOOTH_CONNECT);
    } else {
      bluetoothPermissions.add(Manifest.permission.BLUETOOTH);
      bluetoothPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
      bluetoothPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    BroadcastReceiver receiver =
        new BroadcastReceiver() {

          @Override
          public void onReceive(Context context, Intent intent) {

            // Old values are kept so that, below S, an event is sent only when the combined
            // Bluetooth-and-location availability actually flips.
            boolean oldBluetoothEnabled = isBluetoothEnabled;
            boolean oldLocationEnabled = isLocationEnabled;

            final String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
              // The default -1 and the intermediate TURNING_ON and TURNING_OFF states match
              // neither branch, so they change nothing.
              if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                  == BluetoothAdapter.STATE_OFF) {
                isBluetoothEnabled = false;
                // The system ends a running scan with the adapter, so startScan can start it again.
                isScanning = false;
                try {
                  // false skips initBluetooth, which would throw while the adapter is off; the
                  // configured reader is disconnected and any failure is ignored.
                  releasePeripheral(false);
                } catch (SCMException ignored) {
                }
                // From S on, location does not matter, so the Bluetooth state alone is reported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                  notifyBluetoothStateChanged(false);
                }
              } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                  == BluetoothAdapter.STATE_ON) {
                isBluetoothEnabled = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                  notifyBluetoothStateChanged(true);
                }
              }
            } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
              isEnableLocationPending = false;
              LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
              // Location counts as enabled only when the GPS provider is on.
              isLocationEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }

            // Example: Bluetooth on while location goes from off to on gives old false and now
            // true, so one enabled event; Bluetooth turning off while location is off gives false
            // to false, so no event.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {

              boolean oldEnabled = oldBluetoothEnabled && oldLocationEnabled;
              boolean nowEnabled = isBluetoothEnabled && isLocationEnabled;

              if (oldEnabled != nowEnabled) {
                notifyBluetoothStateChanged(nowEnabled);
              }
            }
          }
        };

    broadcastReceiver =
        new ReaderBroadcastReceiver(
            receiver,
            BluetoothAdapter.ACTION_STATE_CHANGED,
            LocationManager.PROVIDERS_CHANGED_ACTION);
  }

  /**
   * Linear search by address; a match only gets its timestamp refreshed, keeping the name, type
   * and UUIDs of the first sighting, otherwise the peripheral is appended.
   */
  private void UpdateDeviceInfoWithDevice(BluetoothPeripheral info) {
    int idx;
    boolean isFound = false;

    for (idx = 0; idx < deviceInfos.size(); ++idx) {
      if (deviceInfos.get(idx).equals(info)) {
        isFound = true;
        break;
      }
    }
    if (isFound) {
      deviceInfos.get(idx).updateUptime(info.date);
    } else {
      Log.d("info", "length : " + deviceInfos.size());
      deviceInfos.add(info);
    }
  }

  private static void showEnableLocationDialog(AlertDialog.Builder builder) {
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  /**
   * Emits {"bluetoothStateChanged": "enabled"} or the same with "disabled".
   */
  private void notifyBluetoothStateChanged(boolean enabled) {
    SCWSSystem.notifyEvent(
        "{\"bluetoothStateChanged\": \"" + (enabled ? "enabled" : "disabled") + "\"}");
  }

  /**
   * Missing permissions are collected only when requestIfMissing is true, so with false the method
   * always returns true.
   */
  private boolean checkBluetoothPermissions(boolean requestIfMissing) throws SCMException {

    Context context = cardSystem.getContext();
    final List<String> missingPermissions = new ArrayList<>();

    for (final String p : bluetoothPermissions) {
      int permission = ContextCompat.checkSelfPermission(context, p);
      if (permission != PackageManager.PERMISSION_GRANTED && requestIfMissing) {
        missingPermissions.add(p);
      }
    }

    // The request is asynchronous: this method returns false at once, so initBluetooth throws "not
    // granted" and the caller must retry after the permissions event arrives.
    if (!missingPermissions.isEmpty()) {
      final String[] missingPermissionsArray = missingPermissions.toArray(new String[0]);
      boolean queryResult = false;
      try {
        queryResult =
            CardSystem.getCardSystem()
                .requestPermissions(
                    missingPermissionsArray,
                    results -> {
                      boolean granted = false;
                      // A null result counts as refused, and granted is true only if every entry
                      // equals PERMISSION_GRANTED.
                      if (results != null) {
                        granted = true;
                        for (int res : results) {
                          if (res != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                            break;
                          }
                        }
                      }
                      SCWSSystem.notifyEvent(
                          "{\"permissions\": {\"type\": \"bluetooth\", \"granted\": "
                              + (granted ? "true" : "false")
                              + "}}");
                    });
      } catch (SCMException e) {
        Log.e("idoss__scm-helper", "fail to get card system");
      }

      // queryResult stays false if the card system lookup throws or the request cannot be issued,
      // which yields a distinct error code.
      if (!queryResult) {
        throw new SCMException("fail to request permissions", 2147483848L);
      }
      return false;
    }
    return true;
  }

  /**
   * Removes entries last seen more than 5000 ms ago; the index is stepped back after a removal so
   * the element shifted into that slot is still checked, e.g. [A 6 s old, B 1 s old] removes A,
   * retests index 0 and keeps B.
   */
  private void cleanDeviceInfo() {
    Log.d("info", "length : " + deviceInfos.size());
    for (int idx = 0; idx < deviceInfos.size(); ++idx) {
      if (SystemClock.uptimeMillis() - deviceInfos.get(idx).date > 5000) /* older than 5s */ {
        deviceInfos.remove(idx);
        --idx;
      }
    }
  }

  /**
   * The dialog is built on the calling thread but shown on the UI thread, and it is not
   * cancelable, so the user must pick a button; OK opens the location settings screen.
   */
  private void enableLocation(Activity activity) {

    if (isEnableLocationPending) {
      return;
    }
    // One dialog at a time: its buttons, or a change of the location providers, clear the flag.
    isEnableLocationPending = true;

    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
    alertDialogBuilder
        .setMessage(Util.getLocalizedString("scmapi.android.enable_location"))
        .setCancelable(false)
        .setNegativeButton(
            Util.getLocalizedString("scmapi.android.cancel"),
            (dialog, whichButton) -> isEnableLocationPending = false)
        .setPositiveButton(
            Util.getLocalizedString("scmapi.android.ok"),
            (dialog, whichButton) -> {
              Intent callGPSSettingIntent =
                  new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
              activity.startActivity(callGPSSettingIntent);
              isEnableLocationPending = false;
            });

    activity.runOnUiThread(() -> showEnableLocationDialog(alertDialogBuilder));
  }

  /**
   * Checks run in order and the first hit wins: an ACR3901 name, then a prefix on the string form
   * of the first advertised service UUID only, then a DoKey name, so a DoKey-named device with a
   * matching UUID is classified as FEITIAN.
   */
  private static DeviceType getDeviceType(ScanResult result) {

    DeviceType deviceType;

    String localName = result.getDevice().getName();

    // To validate the device type, we first search for the ACR3901 name.
    if (localName != null && localName.contains("ACR3901")) {
      Log.i(LOG_TAG, "ACS device detected");
      deviceType = DeviceType.ACS;
    } else if (result.getScanRecord().getServiceUuids() != null
        && result
            .getScanRecord()
            .getServiceUuids()
            .toArray(new ParcelUuid[0])[0]
            .toString()
            .startsWith("4654")) {
      Log.i(LOG_TAG, "Feitian device detected");
      deviceType = DeviceType.FEITIAN;
    } else if (localName != null && localName.contains("DoKey")) {
      Log.i(LOG_TAG, "DoKey device detected");
      deviceType = DeviceType.DOKEY;
    } else {
      Log.i(LOG_TAG, "Unsupported device detected");
      deviceType = DeviceType.UNSUPPORTED;
    }

    return deviceType;
  }

  /** Returns the BluetoothReaderInterface singleton, creating it if needed. */
  public static BluetoothReaderInterface getInstance() {

    // Not synchronized; if construction throws, instance stays null and the next call tries again.
    if (instance == null) {
      try {
        instance = new BluetoothReaderInterface();
      } catch (SCMException e) {
        Log.e(LOG_TAG, "fail to create BluetoothReaderInterface singleton", e);

        instance = null;
      }
    }

    return instance;
  }

  /**
   * Initialize the bluetooth manager without requesting permissions or enabling Bluetooth or
   * location.
   *
   * @throws SCMException thrown if bluetooth manager isn't well initialized.
   */
  private void initBluetooth() throws SCMException {
    initBluetooth(false);
  }

  /**
   * Compares the address against every reader the card system currently holds, whatever interface
   * created it.
   */
  private synchronized boolean isAddressInConnectedReaders(String address) {

    List<CardReader> cardReaders = this.cardSystem.getReaders();

    for (CardReader r : cardReaders) {
      if (r.getDeviceAddress().equals(address)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void destroyActivity(Context context) {
    // The scan is stopped only when the ending context is the one the receiver was enabled with;
    // stopScan(false) avoids reinitializing during teardown, and the receiver is disabled for that
    // context in any case.
    if (isScanning) {
      try {
        if (context == broadcastReceiver.getContext()) {
          stopScan(false);
        }
      } catch (SCMException e) {
        Log.e(LOG_TAG, "failed to stop scan after the end of the activity.", e);
      }
    }
    broadcastReceiver.disable(context);
  }

  @Override
  public String getDetectedBluetoothDevicesJson() throws SCMException {

    Log.i(LOG_TAG, "BluetoothReaderInterface::getDetectedBluetoothDevicesJson()");

    initBluetooth();

    if (reader != null) {
      throw new SCMException("fail to get detected devices", 2147483852L);
    }

    if (!isScanning) {
      throw new SCMException("fail to get detected devices", 2147483849L);
    }

    cleanDeviceInfo();
    String res = "";

    res += "[";
    for (int idx = 0; idx < deviceInfos.size(); idx++) {
      String name = deviceInfos.get(idx).name;
      String uuid = deviceInfos.get(idx).deviceAddress;
      String type = deviceInfos.get(idx).getTypeAsString();
      if (idx != 0) {
        res += ",";
      }
      res += "{\"UUID\":\"" + uuid + "\",\"type\":\"" + type + "\"";
      if (name != null) {
        // Escape the label as a JSON string
        StringWriter writer = new StringWriter();
        writer.write("\"");
        for (int i = 0; i < name.length(); i++) {
          char c = name.charAt(i);
          if (c == '"') {
            writer.write("\\\"");
          } else if (c == '\\') {
            writer.write("\\\\");
          } else if (c >= ' ' && c <= 0x7f) {
            writer.write(c);
          } else {
            writer.write("\\u");
            String hex = "000" + Integer.toHexString(c);
            writer.write(hex.substring(hex.length() - 4));
          }
        }
        writer.write("\"");
        res += ",\"label\":" + writer.toString();
      }
      res += "}";
    }
    res += "]";

    return res;
  }

  @Override
  public boolean isConnectablePeripheral(String uuid) throws SCMException {

    initBluetooth();

    for (BluetoothPeripheral p : deviceInfos) {
      if (p.deviceAddress.equals(uuid)) {
        return (p.type != DeviceType.UNSUPPORTED);
      }
    }
    return false;
  }

  @Override
  public boolean isExistingPeripheral(String uuid) throws SCMException {

    initBluetooth();

    for (BluetoothPeripheral p : deviceInfos) {
      if (p.deviceAddress.equals(uuid)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isScanning() {
    // Initialization errors are ignored here, so the flag is returned as it stands.
    try {
      initBluetooth();
    } catch (SCMException e) {
    }

    return isScanning;
  }

  @Override
  public synchronized boolean releasePeripheral(boolean initBT) throws SCMException {

    if (initBT) {
      initBluetooth();
    }

    String config = SCWSSystem.getConfigDevice();
    List<CardReader> readers = cardSystem.getReaders();

    for (CardReader reader : readers) {
      if (reader.getDeviceAddress().equals(config)) {
        Log.i(LOG_TAG, "disconnect bluetooth reader");
        if (reader.getFeature().equals("bluetooth")) {
          reader.disconnect();
        }
        for (int idx = 0; idx < deviceInfos.size(); ++idx) {
          if (reader.getName().equals(deviceInfos.get(idx).getName())
              && deviceInfos.get(idx).getAddress().equals(reader.getDeviceAddress())) {
            deviceInfos.remove(idx);
            --idx;
          }
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Remove a Reader the system dev list
   *
   * @param selected CardReader to be removed
   */
  public void removeReader(CardReader selected) {
    // Only the reader this interface registered is removed; any other reader is left alone.
    if (this.reader == selected) {
      cardSystem.removeReader(selected);
      reader = null;
    }
  }

  @Override
  public boolean startScan() throws SCMException {

    initBluetooth(true);
    if (reader != null) {
      throw new SCMException("fail to start scan", 2147483852L);
    }

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !isLocationEnabled) {
      throw new SCMException("location disabled", 2147483854L);
    }

    if (isScanning) {
      return false;
    }

    // The callback is created once and reused, because stopScan must pass the same instance the
    // scan was started with.
    if (scanCallbackPost21 == null) {
      scanCallbackPost21 = new ScanCallback() {
                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                  Log.e("onBatchScanResults", "Got Bluetooth result in batch");
                }

                @Override
                public void onScanFailed(int errorCode) {
                  Log.e("Scan Failed", "Error Code: " + errorCode);
                }

                @Override
                public void onScanResult(int callbackType, ScanResult result) {

                  // Nameless devices, or results arriving with no SCWSSystem context, are ignored,
                  // so they never reach the detected list.
                  if ((result.getDevice().getName() == null) || (SCWSSystem.getContext() == null)) {
                    return;
                  }
                  Log.d("result found", "found a new reader " + result.getDevice().getName());

                  BluetoothPeripheral peripheralDevice = new BluetoothPeripheral(result);
                  UpdateDeviceInfoWithDevice(peripheralDevice);
                  if (shouldRegisterDevice(peripheralDevice)) {
                    if (!registerDevice(peripheralDevice)) {
                      Log.i("unknown reader", "Unrecognized bluetooth reader!");
                    }
                  }
                }
              };
    }

    // Report delay 0 delivers each result through onScanResult rather than in batches.
    ScanSettings scanSettings = new ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
            .setReportDelay(0)
            .build();

    // No filters are passed, so every advertiser is reported and classification happens
    // afterwards.
    bluetoothScanner.startScan(null, scanSettings, scanCallbackPost21);
    isScanning = true;
    return true;
  }

  @Override
  public boolean stopScan() throws SCMException {
    return stopScan(true);
  }

  private boolean shouldRegisterDevice(BluetoothPeripheral device) {
    // Only the configured address qualifies, and only when no connected reader already uses it,
    // which prevents registering it twice.
    String configDeviceAddress = SCWSSystem.getConfigDevice();

    if ((configDeviceAddress == null) || !device.getAddress().equals(configDeviceAddress)) {
      return false;
    }

    return !isAddressInConnectedReaders(device.getAddress());
  }

  /**
   * Register a new CardReader with the system, replacing the current one
   *
   * @param newDevice Bluetooth Peripheral device to be added
   * @return True if the device was successfully added to the system
   */
  private boolean registerDevice(BluetoothPeripheral newDevice) {
    // The scan is stopped first, then the previous reader is removed, so a failed creation below
    // leaves no reader attached.
    try {
      stopScan();
    } catch (SCMException e) {
      Log.w(LOG_TAG, "fail to stop scan", e);
    }

    if (reader != null) {
      removeReader(reader);
    }

    switch (newDevice.getType()) {
      case ACS:
        reader = new AcsBtReader(cardSystem, newDevice.GetBluetoothDevice());
        break;

      case FEITIAN:
        reader = new FeitianReader(cardSystem, newDevice.GetBluetoothDevice());
        break;

      case DOKEY:
        // Below API 30 (R) a DoKey device leaves reader null, so registration returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
          reader = new DokeyBtReader(cardSystem, newDevice.GetBluetoothDevice(), newDevice.getUuids());
        }
        break;

      default:
        Log.w(LOG_TAG, "this reader type is not supported");
        reader = null;
        break;
    }

    if (reader == null) {
      return false;
    }

    // The name is saved as the configured device name before the reader is added to the card
    // system.
    if (newDevice.name != null) {
      SCWSSystem.setConfigDeviceName(newDevice.name);
    } else {
      Log.wtf(
          "Config",
          "Probably bad device, all register device should have a name");
    }

    cardSystem.addReader(reader);

    return true;
  }

  /**
   * Initialize/Re-initialize the bluetooth manager.
   *
   * @param canEnableBluetooth Indicates if missing permissions may be requested and Bluetooth and
   *     location may be enabled
   * @throws SCMException Raise an exception if a critical error occurs during the process
   */
  private void initBluetooth(boolean canEnableBluetooth) throws SCMException {

    // Permission checking comes first; when permissions were just requested, this throws until the
    // user grants them and the call is repeated.
    if (!checkBluetoothPermissions(canEnableBluetooth)) {
      throw new SCMException("permissions for bluetooth are not granted", 2147483853L);
    }

    Context nullableContext = cardSystem.getContext();

    broadcastReceiver.enable(nullableContext);

    // Initialization of the Bluetooth manager and the BLE scanner
    if (bluetoothAdapter == null) {
      BluetoothManager bluetoothManager =
          (BluetoothManager) nullableContext.getSystemService(Context.BLUETOOTH_SERVICE);
      // The adapter is cached once obtained; if the device has none, scanning is marked off and
      // the call fails.
      bluetoothAdapter = bluetoothManager.getAdapter();
      if (bluetoothAdapter == null) {
        isScanning = false;
        throw new SCMException("fail to get bluetooth adapter", 2147483848L);
      }
    }

    // Get bluetooth state.
    isBluetoothEnabled = bluetoothAdapter.isEnabled();

    // Activates Bluetooth if it is not and we are authorized to do it.
    if (!isBluetoothEnabled && canEnableBluetooth) {
      // Enabling is asynchronous, so the state check below can still throw on this call; a later
      // call succeeds once the adapter reports STATE_ON.
      bluetoothAdapter.enable();
    }

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
      // Get location state, checked below API 31
      LocationManager lm = (LocationManager) nullableContext.getSystemService(Context.LOCATION_SERVICE);
      isLocationEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

      // Activates android GPS service if we are authorized to do it.
      if (!isLocationEnabled && canEnableBluetooth) {
        if (!(nullableContext instanceof Activity)) {
          throw new SCMException("current context is not an activity context", 2147483848L);
        }
        enableLocation((Activity) nullableContext);
      }
    }

    if (BluetoothAdapter.STATE_ON != bluetoothAdapter.getState()) {
      isScanning = false;
      throw new SCMException("bluetooth adapter state is off", 2147483848L);
    }

    // The LE scanner is fetched only while the adapter is enabled, then cached for later calls.
    if (bluetoothScanner == null) {
      if (bluetoothAdapter.isEnabled()) {
        bluetoothScanner = bluetoothAdapter.getBluetoothLeScanner();
      }
      if (bluetoothScanner == null) {
        isScanning = false;
        throw new SCMException("fail to get bluetooth scanner", 2147483848L);
      }
    }
  }

  /**
   * Stop the Bluetooth scan
   *
   * @param initBT Initialize the bluetooth manager before stopping, false else.
   * @throws SCMException Raise an exception if a critical error occurs during the process
   */
  private boolean stopScan(boolean initBT) throws SCMException {

    if (initBT) {
      initBluetooth();
    }

    // The flag is cleared before the scanner is stopped with the shared callback; returns false
    // without touching the scanner when no scan is running.
    if (isScanning) {
      isScanning = false;
      bluetoothScanner.stopScan(scanCallbackPost21);
      return true;

    } else {
      return false;
    }
  }
}
