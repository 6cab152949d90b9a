/*
 * Lists the deposit requests held in DepositRequestRepository and reloads them on every resume.
 * Each row shows the id, amount, date and comment, with a checkbox bound to the request's
 * isChecked flag. A tap opens AddDepositRequestActivity to update that request, and the new button
 * opens it for a new one. Delete sends the ids of the checked requests, and a success reloads the
 * list through reload. Failures go to AppManager.showError.
 */
package com.lanredor.arktrader.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.RequestActionType
import com.lanredor.arktrader.data.model.DepositRequest
import com.lanredor.arktrader.data.repository.BranchRepository
import com.lanredor.arktrader.data.repository.DepositRequestRepository
import com.lanredor.arktrader.view.AddDepositRequestActivity

/** The client's deposit requests: + starts a new one, a tap updates one, checked ones are deleted. */
class DepositRequestsFragment : BaseFragment() {
    private lateinit var adapter: ArrayAdapter<DepositRequest>

    /**
     * Used by delete, so deleted requests leave the list only after the server has answered and
     * the list is fetched again.
     */
    private val reload = object : RequestCallBack {
        override fun onSuccess(message: String) = load()
        override fun onFailure(t: Throwable) = AppManager.getInstance().showError(t, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.deposit_requests_fragment, container, false)
        toolBar()?.text = getString(R.string.deposit_requests)
        adapter = object : ArrayAdapter<DepositRequest>(requireContext(), R.layout.deposit_request_item, ArrayList()) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val row = convertView ?: inflater.inflate(R.layout.deposit_request_item, parent, false)
                val request = getItem(position)!!
                row.findViewById<TextView>(R.id.tv_request).text =
                    getString(R.string.deposit_request_row, request.requestId, request.amount, request.requestDate, request.comment)
                val check = row.findViewById<CheckBox>(R.id.cb_request)
                // The old listener is removed before isChecked is set. Otherwise, on a recycled
                // row, setting it would write this request's state into the request the row showed
                // before.
                check.setOnCheckedChangeListener(null)
                check.isChecked = request.isChecked
                check.setOnCheckedChangeListener { _, isChecked -> request.isChecked = isChecked }
                row.setOnClickListener { openRequest(RequestActionType.UPDATE_REQUEST, request.requestId) }
                return row
            }
        }
        view.findViewById<ListView>(R.id.lv_requests).adapter = adapter
        view.findViewById<View>(R.id.btn_new).setOnClickListener { openRequest(RequestActionType.NEW_REQUEST, 0) }
        view.findViewById<View>(R.id.btn_delete).setOnClickListener {
            // The flags are read from the repository's list, which holds the same objects that
            // load gave the adapter, so checkbox changes are seen here.
            val checked = DepositRequestRepository.mDepositRequests.filter { it.isChecked }.map { it.requestId }
            // With nothing checked, no request is sent.
            if (checked.isNotEmpty()) DepositRequestRepository.deleteDepositRequests(checked, reload)
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // getBanks is started on each resume together with the list load, and nothing here waits
        // for it.
        BranchRepository.getBanks()
        load()
    }

    private fun load() {
        DepositRequestRepository.getDepositRequests(object : RequestCallBack {
            override fun onSuccess(message: String) {
                adapter.clear()
                adapter.addAll(DepositRequestRepository.mDepositRequests)
            }

            override fun onFailure(t: Throwable) = AppManager.getInstance().showError(t, null)
        })
    }

    private fun openRequest(action: RequestActionType, requestId: Long) {
        // The action is sent as its ordinal, and a new request carries id 0, so the receiving
        // screen must read the number back with the same enum order.
        startActivity(Intent(activity, AddDepositRequestActivity::class.java)
            .putExtra("RequestActionType", action.ordinal).putExtra("RequestId", requestId))
    }
}
