package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/** An open position of the signed-in client. */
class Trade(
    @SerializedName("id") var id: Long = 0,
    @SerializedName("symbolId") var symbolId: Int = 0,
    @SerializedName("isBuy") var isBuy: Boolean = true,
    @SerializedName("amount") var amount: Double = 0.0,
    @SerializedName("posPrice") var posPrice: Double = 0.0
)
