/*
 * Checked exception for a missing card; it logs itself as an error as soon as it is constructed,
 * before it is ever thrown.
 */
package com.fenlelia.cardsystem;

import com.fenlelia.scmiddleware.Log;

public final class CardNotPresentException extends CardSystemException {

    /**
     * Constructs a CardNotPresentException with a message
     *
     * @param message the description of the exception
     */
    public CardNotPresentException(String message) {
        super(message);
        Log.e(CardSystem.LOG_TAG_JNI,"CardNotPresentException creation", this);
    }
}
