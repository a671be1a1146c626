/*
 * Delivers each value set on the bus at most once per observer, instead of replaying the latest
 * value to new or reactivated observers as plain LiveData does. Every observer is wrapped in an
 * ObserverWrapper kept in a set. setValue flags all wrappers as pending before dispatching, and a
 * wrapper passes a value on only while flagged, then clears the flag. postValue ends in setValue
 * on the main thread, so posted values take the same path.
 */
package com.beltetia.mobile.incommon.livedata

import androidx.annotation.MainThread
import androidx.collection.ArraySet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

abstract class LiveDataBus<T> : MediatorLiveData<T>() {
    private class ObserverWrapper<S>(val observer: Observer<in S>) : Observer<S> {
        var pending = false

        /**
         * An observer that was inactive when the value was set keeps its flag and receives the
         * value once on becoming active. A newly added observer starts unflagged, so it never sees
         * a value set before it subscribed.
         */
        override fun onChanged(t: S) {
            if (pending) {
                pending = false
                observer.onChanged(t)
            }
        }
    }

    private val observers = ArraySet<ObserverWrapper<T>>()

    @MainThread
    final override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Registering the same observer twice creates two wrappers, so it is then called twice per
        // value.
        val wrapper = ObserverWrapper(observer)
        observers.add(wrapper)
        super.observe(owner, wrapper)
    }

    @MainThread
    final override fun observeForever(observer: Observer<in T>) {
        val wrapper = ObserverWrapper(observer)
        observers.add(wrapper)
        super.observeForever(wrapper)
    }

    @MainThread
    final override fun removeObserver(observer: Observer<in T>) {
        // Callers may pass either a wrapper or the observer they originally registered; this
        // direct set lookup handles a wrapper.
        val wrapper = observer as? ObserverWrapper<T>
        if (observers.remove(wrapper)) {
            super.removeObserver(observer)
            return
        }
        // Otherwise the set is scanned for the wrapper around this observer. Only the first match
        // is removed, so an observer added twice needs two calls.
        val iterator = observers.iterator()
        while (iterator.hasNext()) {
            val w = iterator.next()
            if (w.observer == observer) {
                iterator.remove()
                super.removeObserver(w)
                break
            }
        }
    }

    @MainThread
    final override fun setValue(t: T?) {
        // The flags must be set before super.setValue, which dispatches synchronously to active
        // observers.
        observers.forEach { it.pending = true }
        super.setValue(t)
    }
}
