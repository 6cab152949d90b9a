/*
 * Read/write handle on ServerRealm's String externalDemoURL property, usable as a
 * KMutableProperty1.
 */
package com.lanredor.arktrader.data.model.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object ExternalDemoURLField : MutablePropertyReference1Impl(ServerRealm::class.java, "externalDemoURL", "getExternalDemoURL()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as ServerRealm).externalDemoURL
    }

    /**
     * Only non-null String values pass the cast; anything else throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as ServerRealm).externalDemoURL = value as String
    }
}
