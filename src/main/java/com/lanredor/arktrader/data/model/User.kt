package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/** A trading account of the signed-in client. */
class User(
    @SerializedName("id") var id: String = "",
    @SerializedName("name") var name: String = "",
    @SerializedName("currencySign") var currencySign: String = "",
    /** Whether the user may be signed in on several devices at once (given with the sign-in reply). */
    @SerializedName("multiSession") var multiSession: Boolean = false
) {
    /**
     * Shown as "id - name", e.g. "1042 - Main".
     */
    fun accountString(): String = "$id - $name"
}
