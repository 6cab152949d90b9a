/*
 * Holds the deposit requests in memory and calls the server for them. A fetch replaces the whole
 * list, and a delete removes only the ids that the reply marks as deleted. New and updated
 * requests leave the list alone, so they appear in it only after getDepositRequests runs again.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.ResponseCallback
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.DepositRequest

/** The signed-in client's deposit requests. */
object DepositRequestRepository {
    /**
     * Each fetch assigns a new list here rather than refilling the old one, so a reference taken
     * earlier keeps the old entries.
     */
    var mDepositRequests = arrayListOf<DepositRequest>()

    fun getDepositRequests(callBack: RequestCallBack?) {
        RetrofitClient.apiInterface.depositRequests.enqueue(ResponseCallback(callBack) { body ->
            mDepositRequests = ArrayList(body?.data ?: listOf())
            body?.message ?: ""
        })
    }

    fun newDepositRequest(forms: List<DataModel.DepositRequestForm>, callBack: RequestCallBack) {
        RetrofitClient.apiInterface.newDepositRequest(forms).enqueue(ResponseCallback(callBack) { it?.message ?: "" })
    }

    fun updateDepositRequest(form: DataModel.UpdateDepositRequestForm, callBack: RequestCallBack) {
        RetrofitClient.apiInterface.updateDepositRequest(form).enqueue(ResponseCallback(callBack) { it?.message ?: "" })
    }

    fun deleteDepositRequests(requestIds: List<Long>, callBack: RequestCallBack) {
        // Removal follows the reply, not the request: if ids 3 and 4 are sent and the reply marks
        // only 3 as deleted, 4 stays in the list. A reply without a body removes nothing.
        RetrofitClient.apiInterface.deleteDepositRequests(requestIds).enqueue(ResponseCallback(callBack) { body ->
            val deleted = body?.data?.filter { it.deleted }?.map { it.requestId } ?: listOf()
            mDepositRequests.removeAll { deleted.contains(it.requestId) }
            body?.message ?: ""
        })
    }
}
