package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.ResponseCallback
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.model.Trade

/** The signed-in client's open positions. */
object TradesRepository {
    /**
     * Replaced as a whole on each load. A reply without data leaves it empty.
     */
    var positions = arrayListOf<Trade>()

    fun loadPositions(callBack: RequestCallBack? = null) {
        RetrofitClient.apiInterface.positions.enqueue(ResponseCallback(callBack) { body ->
            positions = ArrayList(body?.data ?: listOf())
            body?.message ?: ""
        })
    }

    /** The ids of the symbols that have open positions, each once. */
    fun symbolIdsForPositions(): ArrayList<String> =
        positions.map { it.symbolId.toString() }.distinct().toCollection(ArrayList())
}
