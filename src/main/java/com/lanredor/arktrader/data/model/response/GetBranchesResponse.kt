package com.lanredor.arktrader.data.model.response

import com.lanredor.arktrader.data.model.Branch
import com.google.gson.annotations.SerializedName
import java.net.HttpURLConnection

/**
 * Branch list plus status fields; when a field is missing, the defaults report failure with a 403
 * status.
 */
data class GetBranchesResponse(
    @SerializedName("data") val data: List<Branch>,
    @SerializedName("httpStatus") val httpStatus: Int = HttpURLConnection.HTTP_FORBIDDEN,
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("message") val message: String = ""
)
