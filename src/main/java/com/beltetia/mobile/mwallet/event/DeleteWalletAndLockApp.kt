package com.beltetia.mobile.mwallet.event

/**
 * Event raised when the back end has locked the wallet (too many wrong PINs): the wallet is
 * deleted on the device and the app is locked.
 */
class DeleteWalletAndLockApp
