/*
 * Concrete command that sends a private copy of its input bytes and collects response bytes in
 * responseStream. finish turns the outcome into a ByteBufferCommandResult: success wraps the
 * collected bytes and failure wraps a DoKeyError. It publishes that result as a
 * DidFinishCommandMessage, closes the stream and releases the publisher's subscription slot.
 * toString gives a JSON snapshot of the command's progress.
 */
package com.raltavan.bledevices.commands;

import androidx.lifecycle.CompletionRunnable;

import com.raltavan.bledevices.DoKeyError;
import com.raltavan.bledevices.Utilities;
import com.raltavan.bledevices.messages.DidFinishCommandMessage;
import com.raltavan.bledevices.messages.LogMessage;
import com.raltavan.bledevices.results.AbstractCommandResult;
import com.raltavan.bledevices.results.ByteBufferCommandResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

public final class PrototypeDoKeyCommand extends AbstractDoKeyCommand {

    public final ByteArrayOutputStream responseStream;
    public final Integer receivedLength;

    public PrototypeDoKeyCommand(byte[] bytes) {
        // The copy means later changes to the caller's array do not alter what run() writes; a
        // null array fails here.
        data = Arrays.copyOf(bytes, bytes.length);
        receivedLength = 0;
        responseStream = new ByteArrayOutputStream();
    }

    @Override
    public final void finish(DoKeyError.DoKeyErrorStatus error) {
        ByteBufferCommandResult response;
        DoKeyError doKeyError;
        if (DoKeyError.DoKeyErrorStatus.NO_ERROR.equals(error)) {
            byte[] responseBytes = responseStream.toByteArray().clone();
            // ByteBuffer.wrap shares the array it is given, so the result is backed by its own
            // copy and not by the stream's buffer.
            ByteBuffer byteBuffer = ByteBuffer.wrap(responseBytes);
            response = new ByteBufferCommandResult(AbstractCommandResult.CommandStatus.SUCCESS, byteBuffer, null);
        } else {
            String errorMessage = this.toString();
            doKeyError = new DoKeyError(error, null, 0);
            response = new ByteBufferCommandResult(doKeyError);
        }

        // Published before the stream is closed and the slot is released; if no subscription has
        // demand at this moment, the result is not delivered.
        publish(new DidFinishCommandMessage(this, response));

        try {
            responseStream.close();
        } catch (IOException e) {
            Level level = Level.SEVERE;
            publish(new LogMessage("PrototypeDoKeyCommand", "Throw Exception when close outputStream : ", e));
        }

        // When the subscriber has no demand, the slot stays filled, so later subscribe calls
        // receive the single-subscription error.
        if (publisher.getActiveSubscription() != null) {
            DoKeyCommandPublisher.DoKeyCommandSubscription subscription = publisher.getActiveSubscription();
            subscription.executor.execute(new CompletionRunnable(2, subscription.subscriber));
            publisher.subscription = null;
        }
    }

    @Override
    public final String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", commandType.toString());
            jsonObject.put("remainingDataToWrite", getRemainingLength());
            jsonObject.put("needsResponse", needsResponse);
            jsonObject.put("status", state.toString());
            jsonObject.put("receivedLength", receivedLength);
            // Lower-case hex without spaces, so received bytes 0x90 0x00 appear as "9000".
            jsonObject.put("responseData", Utilities.toHexString(responseStream.toByteArray(), false, false));
        } catch (JSONException e) {
            Level level = Level.SEVERE;
            // On a JSON failure the error is published as a LogMessage and the partly filled
            // object is still returned.
            publish(new LogMessage("PrototypeDoKeyCommand", "Thrown exception when formatting JSON Object for DoKeyCommand", e));
        }
        return jsonObject.toString();
    }
}
