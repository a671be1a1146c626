/*
 * What a screen with card-scan animations hears from AnimationsManager, and how it builds its
 * frame animation.
 */
package com.beltetia.mobile.mwallet.utils

import android.graphics.drawable.AnimationDrawable

interface AnimationsManagerListener {
    fun onAnimationStart()
    fun onAnimationEnd()
    fun onAnimationsReset()
    fun createFrameAnimation(): AnimationDrawable
}
