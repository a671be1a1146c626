/*
 * A subscription of a publisher of this library: the subscriber, the executor that delivers to it
 * and the demand it requested. Cancelling drops the demand.
 */
package com.raltavan.bledevices;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Flow;
import java.util.concurrent.atomic.AtomicLong;

public abstract class AbstractSubscription implements Flow.Subscription {
    public final Flow.Subscriber subscriber;
    public final ExecutorService executor;
    public final AtomicLong requested = new AtomicLong();

    public AbstractSubscription(Flow.Subscriber subscriber, ExecutorService executor) {
        this.subscriber = subscriber;
        this.executor = executor;
    }

    @Override
    public void request(long n) {
        if (n <= 0) {
            subscriber.onError(new IllegalArgumentException("demand must be positive"));
            return;
        }
        requested.accumulateAndGet(n, (a, b) -> a + b < 0 ? Long.MAX_VALUE : a + b);
    }

    @Override
    public void cancel() {
        requested.set(0);
    }
}
