/*
 * Receives the Retrofit reply to a souk items request: a 200 or 201 refills the shared
 * SoukItemRepository.soukList and starts the branch and bank requests with the same callback. Any
 * other status, or a failed call, goes to AppManager.instance.showError.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.model.response.GetSoukItemsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SoukItemsCallback(
    private val callBack: RequestCallBack
) : Callback<GetSoukItemsResponse> {

    override fun onResponse(call: Call<GetSoukItemsResponse>, response: Response<GetSoukItemsResponse>) {
        when (response.code()) {
            200, 201 -> {
                // The list is cleared before the body is read, so a null body or null data leaves
                // it empty rather than still holding the previous items.
                SoukItemRepository.soukList.clear()
                response.body()?.data?.let { SoukItemRepository.soukList.addAll(it) }
                BranchRepository.getBranches(callBack)
                BranchRepository.getBanks(callBack)
                for (item in SoukItemRepository.soukList) {
                    item.setCurrency()
                }
                SoukItemRepository.resetSoukItems()
            }
            else -> AppManager.instance.showError(response.errorBody()!!.string())
        }
    }

    override fun onFailure(call: Call<GetSoukItemsResponse>, t: Throwable) {
        AppManager.instance.showError(t, null)
    }
}
