/*
 * Read/write handle on ServerRealm's String onlineDepositURL property, usable as a
 * KMutableProperty1.
 */
package com.lanredor.arktrader.data.model.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object OnlineDepositURLField : MutablePropertyReference1Impl(ServerRealm::class.java, "onlineDepositURL", "getOnlineDepositURL()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as ServerRealm).onlineDepositURL
    }

    /**
     * A null or non-String value fails the cast and throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as ServerRealm).onlineDepositURL = value as String
    }
}
