/*
 * Flow subscriber that consumes AbstractSentMessage items one at a time. It keeps the
 * Subscription, asks for one item when subscribed, and dispatches each item by its concrete
 * message type. WantsToWriteDataMessage items go to StandardDoKeyChannel.onWantsToWrite.
 */
package com.raltavan.bledevices;

import com.raltavan.bledevices.messages.AbstractSentMessage;
import com.raltavan.bledevices.messages.DidFinishCommandMessage;
import com.raltavan.bledevices.messages.DidIgnoreDataMessage;
import com.raltavan.bledevices.messages.LogMessage;
import com.raltavan.bledevices.messages.WantsToWriteDataMessage;

import java.util.concurrent.Flow;

class ChannelMessageSubscriber implements Flow.Subscriber {
    public Flow.Subscription subscription;

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(Throwable throwable) {
    }

    @Override
    public final void onNext(Object item) {
        AbstractSentMessage message = (AbstractSentMessage)item;
        if (message instanceof LogMessage) {
            throw null;
        } else if (message instanceof DidFinishCommandMessage) {
            throw null;
        } else if (message instanceof WantsToWriteDataMessage) {
            StandardDoKeyChannel.onWantsToWrite((WantsToWriteDataMessage) message);
            throw null;
        } else if (message instanceof DidIgnoreDataMessage) {
            throw null;
        } else {
            // Unrecognised message types are dropped and exactly one more item is requested, which
            // keeps demand at one.
            subscription.request(1L);
        }
    }

    @Override
    public final void onSubscribe(Flow.Subscription subscription) {
        this.subscription = subscription;
        // Without this first request of one, the publisher would see no demand and deliver
        // nothing.
        subscription.request(1L);
    }
}
