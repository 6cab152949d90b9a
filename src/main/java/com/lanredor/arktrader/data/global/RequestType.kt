package com.lanredor.arktrader.data.global

/** The kind of row a request takes in its list. */
enum class RequestType { TYPE_ITEM }
