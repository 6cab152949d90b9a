/*
 * Fetches branch and bank lists with asynchronous Retrofit calls and keeps them in public mutable
 * lists for other code to read. On a 200 or 201 reply, each fetch empties its list and refills it
 * from the body's data. Any other status code passes the error body text to AppManager.showError.
 * A network or processing failure passes the Throwable instead and leaves the list untouched.
 * After refilling the banks, getBanks also posts a notification.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.model.Bank
import com.lanredor.arktrader.data.model.Branch
import com.lanredor.arktrader.data.model.response.GetBanksResponse
import com.lanredor.arktrader.data.model.response.GetBranchesResponse
import com.lanredor.arktrader.utils.NotificationService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object BranchRepository {
	/**
	 * Reassigned on every fetch, so it holds only the latest call. Reading it before the first
	 * fetch throws.
	 */
	private lateinit var mGetBranchCall: Call<GetBranchesResponse>
	private lateinit var mGetBankCall: Call<GetBanksResponse>

	var branchList = arrayListOf<Branch>()
	var bankList = arrayListOf<Bank>()

	fun getBranches(callBack: RequestCallBack? = null) {
		mGetBranchCall = RetrofitClient.apiInterface.getBranches()

		mGetBranchCall.enqueue(object: Callback<GetBranchesResponse> {
			override fun onResponse(call: Call<GetBranchesResponse>, response: Response<GetBranchesResponse>) {
				when (response.code()) {
					200, 201 -> {

						// The list is cleared before the body is checked. A 200 with a null body
						// or null data therefore leaves the list empty.
						branchList.clear()

						response.body()?.let {
							it.data?.let{ items ->
								branchList.addAll(items)
							}
						}
					}
					else -> {
						// Any code other than 200 or 201 lands here, including other 2xx codes
						// such as 204.
						AppManager.instance.showError(response.errorBody()!!.string())
					}
				}
			}

			override fun onFailure(call: Call<GetBranchesResponse>, t: Throwable) {
				AppManager.instance.showError(t, null)
			}
		})
	}

	fun getBanks(callBack: RequestCallBack? = null) {
		mGetBankCall = RetrofitClient.apiInterface.getBanks()

		mGetBankCall.enqueue(object: Callback<GetBanksResponse> {
			override fun onResponse(call: Call<GetBanksResponse>, response: Response<GetBanksResponse>) {
				when (response.code()) {
					200, 201 -> {

						// Same rule as for branches: the list is emptied even if the body carries
						// no data.
						bankList.clear()

						response.body()?.let {
							it.data?.let{ items ->
								bankList.addAll(items)
							}
						}

						// Posted only after bankList has been refilled, so listeners see the new
						// list. It is posted on every 200 or 201, even when no banks arrived.
						NotificationService.instance.postNotification("com.lanredor.arktrader.GetSoukItems", "")
					}
					else -> {
						AppManager.instance.showError(response.errorBody()!!.string())
					}
				}
			}

			override fun onFailure(call: Call<GetBanksResponse>, t: Throwable) {
				// Covers errors where no HTTP response was received. bankList and the notification
				// are left as they were.
				AppManager.instance.showError(t, null)
			}
		})
	}
}
