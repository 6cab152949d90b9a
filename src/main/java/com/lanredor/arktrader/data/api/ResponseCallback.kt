package com.lanredor.arktrader.data.api

import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hands a reply to a RequestCallBack: on 200/201 onOk takes the body and gives the message for
 * onSuccess; any other status goes to onFailure with the server's message.
 */
class ResponseCallback<T>(
    private val callBack: RequestCallBack?,
    private val onOk: (T?) -> String
) : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        when (response.code()) {
            // Only 200 and 201 count as success; other 2xx codes, such as 204, go to onFailure.
            200, 201 -> onOk(response.body()).let { callBack?.onSuccess(it) }
            else -> callBack?.onFailure(Exception(errorMessage(response.errorBody()?.string() ?: "")))
        }
    }

    /**
     * Network errors and failed conversions arrive here with their own Throwable.
     */
    override fun onFailure(call: Call<T>, t: Throwable) {
        callBack?.onFailure(t)
    }

    companion object {
        /**
         * A body that isn't a JSON object, or has no "message", is returned unchanged.
         */
        fun errorMessage(body: String): String =
            try { JSONObject(body).optString("message", body) } catch (e: Exception) { body }
    }
}
