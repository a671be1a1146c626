/*
 * Flow subscriber for messages sent toward the manager. On subscribe it asks for a single item.
 * onNext branches on the message's runtime class in a fixed order: LogMessage,
 * DoKeyActivationMessage, DoKeyEncounterErrorMessage, WillDeactivateChannelMessage, then anything
 * else. onError and onComplete each pick a java.util.logging level.
 */
package com.raltavan.bledevices.manager;

import com.raltavan.bledevices.manager.messages.DidScanningFailedMessage;
import com.raltavan.bledevices.messages.AbstractSentMessage;
import com.raltavan.bledevices.messages.DoKeyActivationMessage;
import com.raltavan.bledevices.messages.DoKeyEncounterErrorMessage;
import com.raltavan.bledevices.messages.LogMessage;
import com.raltavan.bledevices.messages.WillDeactivateChannelMessage;

import java.util.concurrent.Flow;
import java.util.logging.Level;

/**
 * Subscriber de los mensajes emitidos hacia el BleManager.
 */
class BleManagerMessageSubscriber implements Flow.Subscriber<AbstractSentMessage> {
    /**
     * {@inheritDoc}
     * <p>
     * Sólo se avisa de que se puede recibir otro mensaje.
     *
     * @param subscription la suscripción que se le pasa al subscriber para que la administre.
     */
    @Override
    public final void onSubscribe(Flow.Subscription subscription) {
        // Demand is one item, and no later request is made anywhere in this class. Under Flow
        // rules, the publisher may therefore deliver at most one message to this subscriber.
        subscription.request(1);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Se distingue entre las subclases de los mensajes emitidos por el publisher; todos los casos
     * provocan un NullPointerException.
     *
     * @param item el mensaje emitido por el publisher que se debe tratar.
     */
    @Override
    public final void onNext(AbstractSentMessage item) {
        if (item instanceof LogMessage) {
            throw null;
        } else if (item instanceof DoKeyActivationMessage) {
            throw null;
        } else if (item instanceof DoKeyEncounterErrorMessage) {
            // An encounter error is turned into a DidScanningFailedMessage whose error is null, so
            // that message prints "error = null".
            new DidScanningFailedMessage(null);
            throw null;
        } else if (item instanceof WillDeactivateChannelMessage) {
            throw null;
        } else {
            throw null;
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param throwable la excepción que se produjo.
     */
    @Override
    public final void onError(Throwable throwable) {
        // Errors map to SEVERE, while completion below maps to FINEST.
        Level level = Level.SEVERE;
        throw null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onComplete() {
        Level level = Level.FINEST;
        throw null;
    }
}
