/*
 * Types ServicesFragment as a BaseView, adding no members.
 */
package com.beltetia.mobile.mwallet.ui.main.services

import com.beltetia.mobile.incommon.ui.BaseView

internal interface ServicesView : BaseView
