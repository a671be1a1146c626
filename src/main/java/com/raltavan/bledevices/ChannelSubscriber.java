/*
 * Flow subscriber that takes messages one at a time and dispatches them by their concrete type.
 * onSubscribe must run first, since onNext uses the stored subscription to ask for more.
 */
package com.raltavan.bledevices;

import com.raltavan.bledevices.messages.AbstractSentMessage;
import com.raltavan.bledevices.messages.DidFinishCommandMessage;
import com.raltavan.bledevices.messages.DidIgnoreDataMessage;
import com.raltavan.bledevices.messages.LogMessage;
import com.raltavan.bledevices.messages.WantsToWriteDataMessage;

import java.util.concurrent.Flow;

/**
 * Subscriber of the messages sent by the prototype channel's commands.
 */
class ChannelSubscriber implements Flow.Subscriber {
    public Flow.Subscription subscription;

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onSubscribe(Flow.Subscription subscription) {
        this.subscription = subscription;
        // Demand starts at one item, so the publisher delivers a single message before onNext
        // decides whether to ask again.
        this.subscription.request(1);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onNext(Object item) {
        // Every item is cast to AbstractSentMessage, so any other object causes a
        // ClassCastException before dispatch.
        AbstractSentMessage message = (AbstractSentMessage) item;
        if (message instanceof LogMessage) {
            throw null;
        } else if (message instanceof DidFinishCommandMessage) {
            throw null;
        } else if (message instanceof WantsToWriteDataMessage) {
            PrototypeDoKeyChannel.handleWriteRequest((WantsToWriteDataMessage) message);
            throw null;
        } else if (message instanceof DidIgnoreDataMessage) {
            throw null;
        } else {
            // Only unrecognised message kinds request the next item here, keeping demand at one
            // outstanding message.
            subscription.request(1);
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onError(Throwable throwable) {
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onComplete() {

    }
}
