package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName
import java.net.HttpURLConnection

/**
 * Reply of the calls that have no response class of their own; same fields and defaults as the
 * response classes beside it.
 */
data class ApiResponse<T>(
    @SerializedName("data") val data: T? = null,
    @SerializedName("httpStatus") val httpStatus: Int = HttpURLConnection.HTTP_FORBIDDEN,
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("message") val message: String = ""
)
