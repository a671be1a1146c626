/*
 * Subscribes a DoKey reader to the messages of its channel and hands each one to the reader.
 */
package com.fenlelia.cardsystem.ble;

import com.raltavan.bledevices.messages.AbstractSentMessage;

import java.util.concurrent.Flow;

public final class DokeySubscriber implements Flow.Subscriber<AbstractSentMessage> {
    private final DokeyBtReader reader;
    private Flow.Subscription subscription;

    public DokeySubscriber(DokeyBtReader reader) {
        this.reader = reader;
    }

    @Override
    public void onSubscribe(Flow.Subscription subscription) {
        this.subscription = subscription;
        // Long.MAX_VALUE asks for unbounded demand, so the publisher may send every message
        // without further request calls.
        subscription.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(AbstractSentMessage message) {
        // Each message goes straight to the reader as it arrives.
        reader.notifyReaderStatusChange(message);
    }

    @Override
    public void onError(Throwable throwable) {
        // Errors and completion are terminal signals, so no more messages follow and the
        // subscription is dropped.
        subscription = null;
    }

    @Override
    public void onComplete() {
        subscription = null;
    }
}
