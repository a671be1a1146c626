/*
 * Publisher that allows one subscriber at a time and runs delivery on a shared pool of two
 * threads. subscribe fills the single subscription slot and cancel empties it. A new subscriber
 * can attach only after the slot has been cleared.
 */
package com.raltavan.bledevices.commands;

import com.raltavan.bledevices.AbstractSubscription;
import com.raltavan.bledevices.messages.AbstractSentMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Flow;

final class DoKeyCommandPublisher implements Flow.Publisher<AbstractSentMessage> {
    public DoKeyCommandSubscription subscription = null;

    public static final ExecutorService executor = Executors.newFixedThreadPool(2);

    public DoKeyCommandPublisher() {
    }

    @Override
    public final void subscribe(Flow.Subscriber subscriber) {
        if (subscriber == null) {
            throw new NullPointerException("subscriber cannot be null");
        }

        // A second subscriber gets onError instead of onSubscribe and is never attached.
        if (subscription != null) {
            subscriber.onError(new IllegalStateException("Only one subscription is possible"));
            return;
        }

        subscription = new DoKeyCommandSubscription(subscriber, executor);
        subscriber.onSubscribe(subscription);
    }

    public final DoKeyCommandSubscription getActiveSubscription() {
        // The subscription is handed out only while the subscriber has outstanding demand, so
        // callers skip publishing when requested is 0.
        if (subscription != null && subscription.requested.get() > 0L) {
            return subscription;
        }
        return null;
    }

    public final class DoKeyCommandSubscription extends AbstractSubscription {
        public DoKeyCommandSubscription(Flow.Subscriber subscriber, ExecutorService service) {
            super(subscriber, service);
        }

        @Override
        public final void cancel() {
            super.cancel();

            DoKeyCommandPublisher.this.subscription = null;
        }
    }
}
