/*
 * The animations of the card scan, kept by name in one shared manager, with the screens that
 * listen to them.
 */
package com.beltetia.mobile.mwallet.utils

class AnimationsManager {

    val items: MutableMap<String, Any> = mutableMapOf()
    private val listeners = mutableListOf<AnimationsManagerListener>()

    fun addListener(listener: AnimationsManagerListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: AnimationsManagerListener) {
        listeners.remove(listener)
    }

    companion object {
        val manager: Lazy<AnimationsManager> = lazy { AnimationsManager() }
    }
}
