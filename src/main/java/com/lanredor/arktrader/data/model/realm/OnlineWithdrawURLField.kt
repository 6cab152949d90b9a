/*
 * Read/write handle on ServerRealm's String onlineWithdrawURL property, with Any? receiver and
 * value cast back to concrete types.
 */
package com.lanredor.arktrader.data.model.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object OnlineWithdrawURLField : MutablePropertyReference1Impl(ServerRealm::class.java, "onlineWithdrawURL", "getOnlineWithdrawURL()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as ServerRealm).onlineWithdrawURL
    }

    /**
     * Null values throw rather than being stored.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as ServerRealm).onlineWithdrawURL = value as String
    }
}
