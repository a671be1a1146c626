/*
 * Visibility shorthands; hide uses INVISIBLE, so the view keeps its layout space.
 */
package com.beltetia.mobile.incommon.extention

import android.view.View

fun View.hide() {
    visibility = View.INVISIBLE
}

fun View.show() {
    visibility = View.VISIBLE
}
