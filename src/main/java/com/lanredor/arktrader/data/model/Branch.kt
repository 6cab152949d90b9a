package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/** A branch where e-Souk goods can be collected. */
class Branch(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("name") val name: String = ""
)
