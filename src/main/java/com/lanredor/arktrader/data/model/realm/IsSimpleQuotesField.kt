/*
 * Read/write handle on ServerRealm's Boolean isSimpleQuotes property; its getter signature is
 * isSimpleQuotes()Z, with no get prefix, following Kotlin's is-property naming.
 */
package com.lanredor.arktrader.data.model.realm

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object IsSimpleQuotesField : MutablePropertyReference1Impl(ServerRealm::class.java, "isSimpleQuotes", "isSimpleQuotes()Z", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as ServerRealm).isSimpleQuotes
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as ServerRealm).isSimpleQuotes = value as Boolean
    }
}
