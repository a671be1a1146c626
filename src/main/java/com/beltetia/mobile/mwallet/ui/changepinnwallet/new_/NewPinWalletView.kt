/*
 * Marker interface tying the new-PIN fragment to the shared view contract.
 */
package com.beltetia.mobile.mwallet.ui.changepinnwallet.new_

import com.beltetia.mobile.mwallet.ui.common.pinwallet.CommonPinWalletView

interface NewPinWalletView : CommonPinWalletView
