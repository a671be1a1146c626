package com.beltetia.mobile.mwallet.ui.common.container

/**
 * Keys of the arguments that carry the wallet PIN to an unlock step.
 */
class ContainerFragment {
    companion object {
        const val PASSWORD = "PASSWORD"
    }
}
