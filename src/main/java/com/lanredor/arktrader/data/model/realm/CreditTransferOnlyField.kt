/*
 * Read/write handle on ServerRealm's Boolean creditTransferOnly; the "Z" in the getter signature
 * is the JVM boolean descriptor.
 */
package com.lanredor.arktrader.data.model.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object CreditTransferOnlyField : MutablePropertyReference1Impl(ServerRealm::class.java, "creditTransferOnly", "getCreditTransferOnly()Z", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as ServerRealm).creditTransferOnly
    }

    /**
     * Null or non-Boolean values throw on the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as ServerRealm).creditTransferOnly = value as Boolean
    }
}
