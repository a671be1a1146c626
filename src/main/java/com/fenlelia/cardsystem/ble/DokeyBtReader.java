/*
 * Wraps a Bluetooth LE channel from BleManager so it can serve as a card reader. The constructor
 * looks for a channel that matches the advertised service UUIDs. connect and sendCardCommand make
 * sure a session is open before they hand out a DelegatedCardConnection or forward an APDU.
 * notifyReaderStatusChange reacts to channel messages by tearing down the reader, marking the
 * session closed or notifying listeners. The flags isAvailable, isConnected and isSessionOpened
 * are shared by all these paths, and every channel call blocks on its CompletableFuture with
 * get().
 */
package com.fenlelia.cardsystem.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.ParcelUuid;

import androidx.annotation.RequiresApi;

import com.raltavan.bledevices.AbstractBleChannel;
import com.raltavan.bledevices.CommandAPDU;
import com.raltavan.bledevices.ResponseAPDU;
import com.raltavan.bledevices.manager.BleManager;
import com.raltavan.bledevices.messages.AbstractSentMessage;
import com.raltavan.bledevices.messages.DoKeyActivationMessage;
import com.raltavan.bledevices.messages.PeripheralDidDisconnectMessage;
import com.raltavan.bledevices.messages.SessionDidTerminateMessage;
import com.raltavan.bledevices.messages.SessionWillSoonTerminateMessage;
import com.raltavan.bledevices.messages.WillActivateChannelMessage;
import com.raltavan.bledevices.results.APDUCommandResult;
import com.raltavan.bledevices.results.AbstractCommandResult;
import com.raltavan.bledevices.results.BooleanCommandResult;
import com.raltavan.bledevices.results.IntegerCommandResult;
import com.raltavan.bledevices.smartcard.AbstractSmartCard;
import com.fenlelia.cardsystem.CardConnection;
import com.fenlelia.cardsystem.CardNotPresentException;
import com.fenlelia.cardsystem.CardSystem;
import com.fenlelia.cardsystem.CardSystemException;
import com.fenlelia.cardsystem.DelegatedCardConnection;
import com.fenlelia.scmiddleware.Log;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

@RequiresApi
public final class DokeyBtReader extends BluetoothReader {
    private final int CONNEXION_TIMEOUT = 5;
    private final int SESSION_TIMEOUT = 16;
    AbstractSmartCard smartcard;
    AbstractBleChannel manager;
    BluetoothDevice device;
    BluetoothGatt gatt;
    boolean isAvailable = true;
    boolean isConnected = false;
    boolean isSessionOpened = false;
    private final String TAG = "DokeyBtReader";
    private final DokeySubscriber subscriber = new DokeySubscriber(this);
    Handler handler;

    public DokeyBtReader(CardSystem system, BluetoothDevice device, List<ParcelUuid> uuids) {
        super(system);
        handler = new Handler(system.getContext().getMainLooper());
        this.device = device;
        // The channel lookup runs inside the constructor, so manager is already set, or left null,
        // before any other method can run.
        tryConnectToDoKey(uuids);
    }

    /**
     * Extends the session through updateSessionTTL() when isActivated() reports the channel as
     * activated, and opens a new one through openSessionTTL() otherwise. A non-SUCCESS status throws CardSystemException and leaves
     * isSessionOpened false. An interrupted or failed future is rethrown as a RuntimeException.
     */
    private void openDoKeySession() throws CardSystemException {
        //open a DoKey session
        try {
            // Boolean.TRUE.equals makes a null data count as false, so a missing value takes the
            // open-session branch.
            boolean isActivated = Boolean.TRUE.equals(((BooleanCommandResult) manager.isActivated().get()).data);
            AbstractCommandResult.CommandStatus SUCCESS = AbstractCommandResult.CommandStatus.SUCCESS;
            if (isActivated) {
                IntegerCommandResult updateResult = (IntegerCommandResult) manager.updateSessionTTL().get();
                Log.d(TAG,"updateSessionTTL() returned "+updateResult.status.name());
                if (!SUCCESS.equals(updateResult.status)) {
                    Log.d(TAG,"'Updated session error'");
                    throw new CardSystemException("Updated session failed");
                }
                Log.d(TAG,"Updated session TTL by "+updateResult.data+" seconds");
            } else {
                IntegerCommandResult openResult = (IntegerCommandResult) manager.openSessionTTL().get();
                Log.d(TAG,"openSessionTTL() returned "+openResult.status.name());

                if (!SUCCESS.equals(openResult.status)) {
                    Log.d(TAG,"'Open Session error'");
                    throw new CardSystemException("Open Session failed");
                }
                Log.d(TAG,"New session TTL is "+openResult.data+" seconds");
            }

        } catch (ExecutionException | InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Reached only when either branch returned SUCCESS, so the flag is never set after a
        // failed open or extension.
        isSessionOpened = true;
    }

    @SuppressLint("MissingPermission")
    private void tryConnectToDoKey(List<ParcelUuid> uuids) {
        BluetoothDevice bleDevice = device;
        if (!uuids.isEmpty()) {
            try {
                BleManager.scanChannels();
                // A one-slot array lets the callback object write its match where the next lines
                // can read it back.
                AbstractBleChannel[] foundChannel = new AbstractBleChannel[]{null};
                // Each registered channel is passed to ChannelClassMatcher together with the target
                // services and the device. Whatever ends up in foundChannel[0] becomes the manager.
                BleManager.registeredChannels.forEach(
                        new com.raltavan.bledevices.manager.ChannelClassMatcher(uuids, foundChannel, bleDevice)
                );
                manager = foundChannel[0];
            } catch (Exception e) {
                // the channel lookup failed: the manager is left unchanged
            }
        } else {
            // With no advertised UUIDs no lookup is attempted and manager is set to null.
            manager = null;
        }

        if (manager != null) {
            throw null;
        }
        Log.i(TAG,"DoKey initialisation failed: createChannelForDevice returned null");
    }

    @Override
    synchronized public CardConnection connect() throws CardSystemException {
        if (!isConnected) {
            manager.getSmartCard();
            throw null;
        }

        // The card check comes before the session is opened, so no session is started for an
        // absent card.
        if (smartcard == null) {
           throw new CardNotPresentException("Card not present");
        }

        // One session serves every later connection until a terminate message clears
        // isSessionOpened.
        if(!isSessionOpened) {
            openDoKeySession();
        }

        return new DelegatedCardConnection(this);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void disconnect() {
        // disconnect
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }

        // The channel, when one was found, is released after the GATT link and before the flags
        // are cleared.
        if (manager != null) {
            manager.release();
        }
        Log.i(TAG, "DoKey reader disconnected");
        this.cardRemoved();
        isAvailable = false;
        isConnected = false;
        // Removes this instance from the shared reader registry, so a disconnected reader is no
        // longer offered.
        BluetoothReaderInterface.getInstance().removeReader(this);
    }

    @Override
    public String getDeviceAddress() {
        return device.getAddress();
    }

    @SuppressLint("MissingPermission")
    @Override
    public String getName() {
        if (device != null) {
            return device.getName();
        }

        // Without a device, an empty name is returned instead of null.
        return "";
    }

    @Override
    public int getProtocol() {
        return 2;
    }

    @Override
    public boolean isAvailable() {
        return isAvailable;
    }

    @Override
    public boolean isCardPresent() {
        boolean result = isAvailable && manager != null && AbstractBleChannel.ChannelState.ACTIVATED.equals(manager.state);
        Log.d(TAG,"isCardPresent() = " + result);
        return result;
    }

    /**
     * Dispatches on the message's runtime type. Only one of the branches below runs per message,
     * and the notification step after them is checked separately.
     */
    public void notifyReaderStatusChange(AbstractSentMessage message) {
        boolean isActivateEvent = message instanceof DoKeyActivationMessage;
        if (isActivateEvent) {
            if (smartcard == null) {
                Log.d(TAG,"getSmartCard()...");
                manager.getSmartCard();
                throw null;
            }
        } else if (message instanceof PeripheralDidDisconnectMessage) {
            disconnect();
        } else if (message instanceof SessionWillSoonTerminateMessage) {
            // Only the flag is cleared, so the next connect or command reopens or extends the
            // session.
            isSessionOpened = false;
        } else if (message instanceof SessionDidTerminateMessage) {
            try {
                // The flag is cleared only after closeSession completes. If it fails, the exception
                // propagates and the flag stays set.
                manager.closeSession().get();
                isSessionOpened = false;
            } catch (ExecutionException | InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Listeners are told only about channel activation messages. A peripheral disconnect
        // reaches them through cardRemoved in disconnect instead.
        if (message instanceof WillActivateChannelMessage || isActivateEvent) {
            notifyStatusChange();
        }
    }

    @Override
    synchronized public byte[] sendCardCommand(byte[] command) throws CardSystemException {

        // The session is opened lazily, so a command sent after a terminate message first reopens
        // it.
        if (!isSessionOpened) {
            openDoKeySession();
        }

        CompletableFuture ftSendApdu = manager.transmitApdu(new CommandAPDU(command));

        AbstractCommandResult apduResult;
        try {
            // The cast expects an APDUCommandResult; any other result type throws
            // ClassCastException here.
            apduResult = (APDUCommandResult) ftSendApdu.get();
        } catch (ExecutionException | InterruptedException e) {
            throw new RuntimeException(e);
        }

        if(AbstractCommandResult.CommandStatus.SUCCESS.equals(apduResult.status)) {
            //do not forget data may be null
            ResponseAPDU data = (ResponseAPDU) apduResult.data;
            if (data != null) {
                throw null;
            }
            // A SUCCESS status that carries no response data gives the caller null rather than an
            // exception.
            return null;
        } else {
            // Any non-SUCCESS status is reported as CardSystemException without its status value.
            throw new CardSystemException("Connection failed");
        }
    }
}
