/*
 * Read/write handle on ServerRealm's Boolean hideOneClick property, returning it boxed from get.
 */
package com.lanredor.arktrader.data.model.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object HideOneClickField : MutablePropertyReference1Impl(ServerRealm::class.java, "hideOneClick", "getHideOneClick()Z", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as ServerRealm).hideOneClick
    }

    /**
     * A null or non-Boolean value fails the cast and throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as ServerRealm).hideOneClick = value as Boolean
    }
}
