/*
 * Read/write handle on the String chartScript property of ServerRealm, acting as a
 * KMutableProperty1.
 */
package com.lanredor.arktrader.data.model.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object ChartScriptField : MutablePropertyReference1Impl(ServerRealm::class.java, "chartScript", "getChartScript()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as ServerRealm).chartScript
    }

    /**
     * A null or non-String value fails the cast and throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as ServerRealm).chartScript = value as String
    }
}
