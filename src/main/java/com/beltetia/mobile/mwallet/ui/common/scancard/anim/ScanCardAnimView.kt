/*
 * Marker type for the scan-card animation fragment; it declares no members.
 */
package com.beltetia.mobile.mwallet.ui.common.scancard.anim

interface ScanCardAnimView
