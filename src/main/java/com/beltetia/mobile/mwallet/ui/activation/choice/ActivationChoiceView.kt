/*
 * View contract for the activation choice screen, adding nothing to BaseView.
 */
package com.beltetia.mobile.mwallet.ui.activation.choice

import com.beltetia.mobile.incommon.ui.BaseView

interface ActivationChoiceView : BaseView
