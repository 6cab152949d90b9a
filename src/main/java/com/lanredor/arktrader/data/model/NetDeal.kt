package com.lanredor.arktrader.data.model

/** The open positions of one symbol and one side, taken together. */
class NetDeal(
    var symbol: Symbol? = null,
    var sourcePositions: List<Trade> = listOf()
)
