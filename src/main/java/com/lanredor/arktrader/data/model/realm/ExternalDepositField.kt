/*
 * Read/write handle on ServerRealm's Boolean externalDeposit property; get boxes the value and set
 * unboxes it through a cast.
 */
package com.lanredor.arktrader.data.model.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object ExternalDepositField : MutablePropertyReference1Impl(ServerRealm::class.java, "externalDeposit", "getExternalDeposit()Z", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as ServerRealm).externalDeposit
    }

    /**
     * Null or non-Boolean values throw.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as ServerRealm).externalDeposit = value as Boolean
    }
}
