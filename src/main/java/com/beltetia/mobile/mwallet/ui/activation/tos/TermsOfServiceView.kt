/*
 * Declares the terms-of-service view contract, adding nothing to SetTokenView.
 */
package com.beltetia.mobile.mwallet.ui.activation.tos

import com.beltetia.mobile.mwallet.ui.activation.common.settoken.SetTokenView

interface TermsOfServiceView : SetTokenView
