/*
 * Read/write handle on ServerRealm's Boolean hasDedicatedMobile property, usable as a
 * KMutableProperty1.
 */
package com.lanredor.arktrader.data.model.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object HasDedicatedMobileField : MutablePropertyReference1Impl(ServerRealm::class.java, "hasDedicatedMobile", "getHasDedicatedMobile()Z", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as ServerRealm).hasDedicatedMobile
    }

    /**
     * Receiver and value are cast at call time, so type mismatches throw only when set runs.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as ServerRealm).hasDedicatedMobile = value as Boolean
    }
}
