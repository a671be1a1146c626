/*
 * The animations of the card scan, kept by name in one shared manager; its listeners hear when
 * they are reset.
 */
package com.beltetia.mobile.mwallet.utils

class AnimationsManager {

    val items: MutableMap<String, Any> = mutableMapOf()
    private val listeners = mutableListOf<AnimationsManagerListener>()

    fun addListener(listener: AnimationsManagerListener) {
        listeners.add(listener)
    }

    /**
     * Stops every animation and tells the listeners.
     */
    fun reset() {
        items.values.forEach { (it as AnimationItem).stop() }
        listeners.forEach { it.onAnimationsReset() }
    }

    companion object {
        val manager: Lazy<AnimationsManager> = lazy { AnimationsManager() }
    }
}
