/*
 * Declares the terms-of-service presenter contract, adding nothing to SetTokenPresenter.
 */
package com.beltetia.mobile.mwallet.ui.activation.tos

import com.beltetia.mobile.mwallet.ui.activation.common.settoken.SetTokenPresenter

interface TermsOfServicePresenter : SetTokenPresenter
