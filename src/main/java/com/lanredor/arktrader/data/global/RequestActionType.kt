package com.lanredor.arktrader.data.global

/** What a request screen does; passed as the int "RequestActionType" extra. */
enum class RequestActionType {
    NEW_REQUEST, UPDATE_REQUEST;

    companion object {
        /**
         * Any value outside 0..1 gives NEW_REQUEST.
         */
        fun actionFrom(value: Int): RequestActionType = values().getOrElse(value) { NEW_REQUEST }
    }
}
