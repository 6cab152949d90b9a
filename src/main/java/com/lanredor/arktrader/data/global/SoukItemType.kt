package com.lanredor.arktrader.data.global

/** The row kinds of the e-Souk lists; the ordinal is the RecyclerView view type. */
enum class SoukItemType { TYPE_HEADER, TYPE_CATALOGUE, TYPE_CART, TYPE_SUMMARY, TYPE_EMPTY_ITEM }
