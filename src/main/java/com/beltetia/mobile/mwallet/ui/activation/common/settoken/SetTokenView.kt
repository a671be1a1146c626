package com.beltetia.mobile.mwallet.ui.activation.common.settoken

import com.beltetia.mobile.incommon.ui.BaseView
import com.beltetia.mobile.mwallet.model.ProfileChoice

/**
 * View interface for the service.
 */
interface SetTokenView : BaseView {

    /**
     * Show the profile choice.
     */
    fun showProfileChoice(profileChoice: ProfileChoice?) {}

    /**
     * Show a popup error message.
     *
     * @param messageId a specific message Id to display instead of the default one.
     * @param errorCode an additional error code displayed at the end of the message.
     */
    fun showError(messageId: Int? = null, errorCode: Int? = null) {}
}
