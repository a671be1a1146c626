/*
 * One frame animation of the card scan.
 */
package com.beltetia.mobile.mwallet.utils

import android.graphics.drawable.AnimationDrawable

class AnimationItem(private val animation: AnimationDrawable) {

    fun stop() = animation.stop()
}
