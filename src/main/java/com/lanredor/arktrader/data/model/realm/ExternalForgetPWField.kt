/*
 * Read/write handle on ServerRealm's String externalForgetPW property, typed loosely as Any? in
 * both directions.
 */
package com.lanredor.arktrader.data.model.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object ExternalForgetPWField : MutablePropertyReference1Impl(ServerRealm::class.java, "externalForgetPW", "getExternalForgetPW()Ljava/lang/String;", 0) {
    /**
     * A receiver that is not a ServerRealm fails the cast and throws.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as ServerRealm).externalForgetPW
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as ServerRealm).externalForgetPW = value as String
    }
}
