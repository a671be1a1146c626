/*
 * Extension that shows a view by setting its visibility to VISIBLE.
 */
package com.beltetia.mobile.incore.extension

import android.view.View

fun View.makeVisible() {
    this.visibility = View.VISIBLE
}
