/*
 * View contract for the scan-card dialog, adding nothing beyond BaseView.
 */
package com.beltetia.mobile.mwallet.ui.common.scancard.dialog

import com.beltetia.mobile.incommon.ui.BaseView

interface ScanCardDialogView : BaseView
