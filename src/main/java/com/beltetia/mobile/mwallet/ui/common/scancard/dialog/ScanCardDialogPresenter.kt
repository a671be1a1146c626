/*
 * Marker interface for the scan-card dialog presenter; it declares no members.
 */
package com.beltetia.mobile.mwallet.ui.common.scancard.dialog

interface ScanCardDialogPresenter
