/*
 * Read/write handle on ServerRealm's Boolean HideChartTrading property; the reference name keeps
 * the capital H while the getter is getHideChartTrading.
 */
package com.lanredor.arktrader.data.model.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object HideChartTradingField : MutablePropertyReference1Impl(ServerRealm::class.java, "HideChartTrading", "getHideChartTrading()Z", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as ServerRealm).HideChartTrading
    }

    /**
     * Null throws on the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as ServerRealm).HideChartTrading = value as Boolean
    }
}
