/*
 * Publisher that accepts one subscriber at a time. subscribe rejects a null subscriber, reports a
 * second subscriber through onError, or creates a BleManagerSubscription and passes it to
 * onSubscribe. Cancelling that subscription clears the publisher's slot, so a later subscribe
 * succeeds again.
 */
package com.raltavan.bledevices.manager;

import com.raltavan.bledevices.AbstractSubscription;
import com.raltavan.bledevices.messages.AbstractSentMessage;

import java.util.concurrent.Flow;

/**
 * La implementación del publicador de mensajes de las acciones que realiza el BleManager.
 */
final class BleManagerPublisher implements Flow.Publisher<AbstractSentMessage>{
    /**
     * La suscripción activa; sólo se admite una.
     */
    public BleManagerSubscription subscription;

    /**
     * A null subscriber gets NullPointerException. A second subscriber gets onError and never
     * receives onSubscribe, and the existing subscription is left untouched.
     */
    @Override
    public final void subscribe(Flow.Subscriber<? super AbstractSentMessage> subscriber) {
        if (subscriber == null) {throw new NullPointerException("subscriber cannot be null"); }
        if (subscription != null) { subscriber.onError(new IllegalStateException("Only one subscription is possible")); return; }
        // The slot is filled before onSubscribe runs, so a subscribe attempted from inside
        // onSubscribe is already rejected.
        subscription = new BleManagerSubscription(subscriber);
        subscriber.onSubscribe(subscription);
    }

    /**
     * La suscripción del publicador.
     */
   public final class BleManagerSubscription extends AbstractSubscription{

        /**
         * Constructor del Subscriptor de la implentación de publicador.
         *
         * @param subscriber el subscriptor asociado a la suscripción.
         */
        public BleManagerSubscription(Flow.Subscriber<? super AbstractSentMessage> subscriber) {
            super(subscriber, null);
        }

       /**
        * {@inheritDoc}
        * <p>
        * Además, se libera la suscripción del publicador para permitir una nueva.
        */

       @Override
       public final void cancel() {
           super.cancel();
           // The qualified this refers to the enclosing publisher instance of this inner class.
           // Clearing it after super.cancel() frees the single slot.
           BleManagerPublisher.this.subscription = null;
       }
    }
}
