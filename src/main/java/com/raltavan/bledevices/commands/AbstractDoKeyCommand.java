/*
 * Base for DoKey commands that push their data to a subscriber in chunks of at most 65535 bytes.
 * Each run() publishes one WantsToWriteDataMessage for the next slice and advances bytesWritten.
 * Once nothing remains, state moves to WAITING_DOKEY_RESPONSE, or finish is called if no response
 * is expected. Messages reach the subscriber only through the publisher's active subscription.
 */
package com.raltavan.bledevices.commands;

import androidx.core.content.res.DeliveryRunnable;

import com.raltavan.bledevices.AbstractSubscription;
import com.raltavan.bledevices.DoKeyError;
import com.raltavan.bledevices.messages.AbstractSentMessage;
import com.raltavan.bledevices.messages.WantsToWriteDataMessage;

import java.io.Serializable;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public abstract class AbstractDoKeyCommand implements Serializable, Runnable {

    public final transient DoKeyCommandPublisher publisher = new DoKeyCommandPublisher();
    public byte[] data;
    public final transient PrototypeDoKeyCommandType commandType = PrototypeDoKeyCommandType.DOKEY;

    /**
     * Offset into data of the next unsent byte, which is also the count of bytes already passed to
     * publish.
     */
    public Integer bytesWritten = 0;
    public final int maxChunkSize = 65535;
    public final boolean needsResponse = true;

    public DoKeyResponseState state = DoKeyResponseState.WRITING;

    public AbstractDoKeyCommand() {
        new CompletableFuture<>();
    }

    public final void publish(AbstractSentMessage message) {
        // getActiveSubscription is null when nobody has subscribed or demand is zero; the message
        // is then dropped, not queued.
        if (publisher.getActiveSubscription() != null) {
            AbstractSubscription subscription = publisher.getActiveSubscription();
            subscription.executor.execute(new DeliveryRunnable(subscription, 2, message));
        }
    }

    public final int getRemainingLength() {
        int length = data.length;
        // Never negative: with a 70000-byte array and 65535 bytes written this gives 4465, and it
        // gives 0 once the offset reaches the length.
        return bytesWritten >= length ? 0 : length - bytesWritten;
    }

    public final void subscribe() {
        publisher.subscribe(null);
        throw null;
    }

    @Override
    public final void run() {
        int remainingLength = this.getRemainingLength();
        if (remainingLength != 0) {
            label:
            {
                WantsToWriteDataMessage messageToSend;
                // On the first call, data that fits in one chunk is sent as the array itself,
                // without a copy.
                if (this.bytesWritten == 0 && remainingLength <= this.maxChunkSize) {
                    byte[] bytesToWrite = this.data;
                    messageToSend = new WantsToWriteDataMessage(this, bytesToWrite);
                    this.publish(messageToSend);
                    this.bytesWritten = Integer.valueOf(remainingLength);
                    break label;
                }

                // With 70000 bytes, the first run sends [0, 65535); the second sends min(4465,
                // 65535) = 4465 bytes, [65535, 70000).
                int rangeMax = Math.min(remainingLength, this.maxChunkSize);
                byte[] bytesToWrite = Arrays.copyOfRange(this.data, this.bytesWritten, this.bytesWritten + rangeMax);

                messageToSend = new WantsToWriteDataMessage(this, bytesToWrite);
                this.publish(messageToSend);
                this.bytesWritten = this.bytesWritten + rangeMax;
            }

            // needsResponse is fixed at true, so the finish branch is never taken from this class.
            if (this.getRemainingLength() == 0) {
                if (this.needsResponse) {
                    this.state = DoKeyResponseState.WAITING_DOKEY_RESPONSE;
                } else {
                    this.finish(DoKeyError.DoKeyErrorStatus.NO_ERROR);
                }
            }
        }

        TimeUnit unit = TimeUnit.SECONDS;
        throw null;
    }

    public abstract void finish(DoKeyError.DoKeyErrorStatus error);
}
