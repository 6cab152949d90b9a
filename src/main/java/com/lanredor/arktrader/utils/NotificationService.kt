/*
 * Process-wide registry mapping a notification name to its observers; posting calls each one's
 * update with the object.
 */
package com.lanredor.arktrader.utils

import java.util.Observable
import java.util.Observer

/** App-wide notifications by name: each name has its observers, told with the posted object. */
class NotificationService private constructor() {
    private val observers = HashMap<String, MutableList<Observer>>()

    companion object {
        val instance = NotificationService()
    }

    @Synchronized
    fun addObserver(name: String, observer: Observer) {
        val list = observers.getOrPut(name) { mutableListOf() }
        if (!list.contains(observer)) list.add(observer)
    }

    @Synchronized
    fun removeObserver(name: String, observer: Observer) {
        observers[name]?.remove(observer)
    }

    fun postNotification(name: String, obj: Any?) {
        // The list is copied under the lock and the observers are called outside it, so an
        // observer may add or remove observers during delivery.
        val list = synchronized(this) { observers[name]?.toList() } ?: return
        list.forEach { it.update(null, obj) }
    }
}
