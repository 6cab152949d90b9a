/*
 * Read/write handle on ServerRealm's Int defaultMobileUpdateFrequency property.
 */
package com.lanredor.arktrader.data.model.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object DefaultMobileUpdateFrequencyField : MutablePropertyReference1Impl(ServerRealm::class.java, "defaultMobileUpdateFrequency", "getDefaultMobileUpdateFrequency()I", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as ServerRealm).defaultMobileUpdateFrequency
    }

    /**
     * Any Number is accepted and narrowed by toInt, so 2.9 is stored as 2; null throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as ServerRealm).defaultMobileUpdateFrequency = (value as Number).toInt()
    }
}
