/*
 * Read/write handle on ServerRealm's String pricesChartURL property, usable as a
 * KMutableProperty1.
 */
package com.lanredor.arktrader.data.model.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object PricesChartURLField : MutablePropertyReference1Impl(ServerRealm::class.java, "pricesChartURL", "getPricesChartURL()Ljava/lang/String;", 0) {
    /**
     * Fails with a cast exception unless the receiver is a ServerRealm.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as ServerRealm).pricesChartURL
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as ServerRealm).pricesChartURL = value as String
    }
}
