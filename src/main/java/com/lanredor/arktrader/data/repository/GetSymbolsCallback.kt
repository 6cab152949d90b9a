/*
 * Handles the reply to the symbols request. On status 200 or 201 it replaces SymbolsRepository's
 * list and orders it, restores the checked marks when fromLogin is set, and starts a background
 * database save. It then posts the all-symbols notification and reports success with an empty
 * message. Any other status reports failure with the message taken from the error body. The checks
 * are set after the ordering, and the save is not awaited, so listeners can run before it
 * finishes.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.ResponseCallback
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.model.response.GetSymbolsResponse
import com.lanredor.arktrader.utils.NotificationService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fills SymbolsRepository with the server's symbols, in the user's visible order, and caches them.
 * After sign-in the saved visible symbols come back checked.
 */
class GetSymbolsCallback(
    private val callBack: RequestCallBack,
    private val fromLogin: Boolean
) : Callback<GetSymbolsResponse> {

    override fun onResponse(call: Call<GetSymbolsResponse>, response: Response<GetSymbolsResponse>) {
        // Any other status, 204 included, falls to the failure branch.
        when (response.code()) {
            200, 201 -> {
                SymbolsRepository.mSymbolsList = ArrayList(response.body()?.data ?: listOf())
                SymbolsRepository.orderSymbolsByVisible()
                if (fromLogin) {
                    val visible = SymbolsRepository.getSymbolIdsFromPref()
                    // Each symbol's id is turned into text before it is looked up among the saved
                    // visible ids.
                    SymbolsRepository.mSymbolsList.forEach { it.isChecked = visible.contains(it.id.toString()) }
                }
                CoroutineScope(Dispatchers.IO).launch { SymbolsRepository.setSymbolsToDb() }
                NotificationService.instance.postNotification(Constants.GETALLSYMBOLS_NOTIFICATION, "")
                callBack.onSuccess("")
            }
            else -> callBack.onFailure(Exception(ResponseCallback.errorMessage(response.errorBody()?.string() ?: "")))
        }
    }

    /**
     * Network errors, and other cases where no reply arrives, reach the callback unchanged.
     */
    override fun onFailure(call: Call<GetSymbolsResponse>, t: Throwable) {
        callBack.onFailure(t)
    }
}
