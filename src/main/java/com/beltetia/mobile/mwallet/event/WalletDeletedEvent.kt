package com.beltetia.mobile.mwallet.event

/**
 * Event raised when the wallet no longer exists on the back end (deleted, revoked or unknown):
 * the app goes back to the activation.
 */
class WalletDeletedEvent
