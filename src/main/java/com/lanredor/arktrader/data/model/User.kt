package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/** A trading account of the signed-in client. */
class User(
    @SerializedName("id") var id: String = "",
    @SerializedName("name") var name: String = "",
    @SerializedName("currencySign") var currencySign: String = ""
) {
    fun accountString(): String = "$id - $name"
}
