/*
 * Read/write handle on ServerRealm's Boolean hideFromUniversal property, usable as a
 * KMutableProperty1.
 */
package com.lanredor.arktrader.data.model.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object HideFromUniversalField : MutablePropertyReference1Impl(ServerRealm::class.java, "hideFromUniversal", "getHideFromUniversal()Z", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as ServerRealm).hideFromUniversal
    }

    /**
     * A null or non-Boolean value fails the cast and throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as ServerRealm).hideFromUniversal = value as Boolean
    }
}
