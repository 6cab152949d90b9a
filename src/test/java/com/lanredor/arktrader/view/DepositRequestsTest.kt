/*
 * Drives the deposit-request screens of a signed-in session against the demo backend. It creates
 * and updates requests in AddDepositRequestActivity, copies bank details, opens the bank image,
 * and starts, lists and deletes requests from the list shown in MainActivity. Setup builds
 * MainActivity, loads banks and requests, and waits for exactly two banks and at least one
 * request, since the form and the list read them from BranchRepository and
 * DepositRequestRepository. Submits reach the server asynchronously. Tests therefore wait for the
 * form to close and reload the requests before checking what was stored.
 */
package com.lanredor.arktrader.view

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ListView
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.global.RequestActionType
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.repository.BranchRepository
import com.lanredor.arktrader.data.repository.DepositRequestRepository
import com.lanredor.arktrader.databinding.ActivityAddDepositRequestBinding
import com.lanredor.arktrader.latestDialogMessage
import com.lanredor.arktrader.signIn
import com.lanredor.arktrader.waitUntil
import host.HostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(HostRunner::class)
class DepositRequestsTest {
    /**
     * Kept for its strings and its shadow, through which started activities are read, including
     * those started from the request form.
     */
    private lateinit var main: MainActivity

    @Before
    fun signInWithBanksAndRequests() {
        signIn()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        BranchRepository.getBanks()
        DepositRequestRepository.getDepositRequests(null)
        waitUntil("banks and requests") { BranchRepository.bankList.size == 2 && DepositRequestRepository.mDepositRequests.isNotEmpty() }
    }

    /**
     * The action travels as its ordinal and the id as a Long under the keys the form reads. New
     * requests keep the default id 0.
     */
    private fun open(action: RequestActionType, requestId: Long = 0): AddDepositRequestActivity =
        Robolectric.buildActivity(AddDepositRequestActivity::class.java, Intent()
            .putExtra("RequestActionType", action.ordinal).putExtra("RequestId", requestId)).setup().get()

    /**
     * The layout's root is the first child of the content frame, so binding to it gives typed
     * access to the form's views.
     */
    private fun AddDepositRequestActivity.binding() =
        ActivityAddDepositRequestBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))

    /**
     * Only onSuccess sets the flag, so the wait ends only once the list has really been fetched
     * again.
     */
    private fun reloadRequests() {
        var loaded = false
        DepositRequestRepository.getDepositRequests(object : RequestCallBack {
            override fun onSuccess(message: String) { loaded = true }
            override fun onFailure(t: Throwable) {}
        })
        waitUntil("the requests") { loaded }
    }

    @Test
    fun newRequestIsCheckedThenSent() {
        val screen = open(RequestActionType.NEW_REQUEST)
        val b = screen.binding()
        // The spinner lists banks in repository order and starts on the first, whose details are
        // shown.
        assertEquals(BranchRepository.bankList.map { it.name }, b.spinnerBranch.getItems<String>())
        assertEquals(BranchRepository.bankList[0].details, b.tvDetails.text.toString())
        assertEquals("1001 - Demo Trader", b.tvAccount.text.toString())
        b.bSubmit.performClick()
        // An empty amount is refused locally with the amount prompt.
        assertEquals(screen.getString(R.string.do_trade_amount), latestDialogMessage())
        b.etAmount.setText(".")
        b.bSubmit.performClick()
        // "." is refused the same way, as it is not a usable number.
        assertEquals(screen.getString(R.string.do_trade_amount), latestDialogMessage())
        b.etAmount.setText("-5")
        b.bSubmit.performClick()
        // "-5" gets past the local check, and the refusal comes back from the broker
        // asynchronously. The form must stay open afterwards.
        waitUntil("the broker's refusal in the alert") { latestDialogMessage() == "Invalid amount" }
        assertFalse(screen.isFinishing)
        b.etAmount.setText("250")
        b.etComment.setText("new from test")
        b.bSubmit.performClick()
        // A valid amount closes the form once the broker accepts it.
        waitUntil("the screen to close") { screen.isFinishing }
        reloadRequests()
        // single() also proves exactly one stored request carries this comment.
        assertEquals(250.0, DepositRequestRepository.mDepositRequests.single { it.comment == "new from test" }.amount, 0.0)
    }

    @Test
    fun updateRequestIsFilledFromTheListAndSent() {
        val request = DepositRequestRepository.mDepositRequests.first()
        val screen = open(RequestActionType.UPDATE_REQUEST, request.requestId)
        val b = screen.binding()
        assertEquals(screen.getString(R.string.update_deposit_request), b.toolbarTitle.text.toString())
        assertEquals(request.amount.toString(), b.etAmount.text.toString())
        // The spinner position is found by bank id, not by the stored index.
        assertEquals(BranchRepository.bankList.indexOfFirst { it.id == request.bankId }, b.spinnerBranch.selectedIndex)
        b.etAmount.setText("750.5")
        b.bSubmit.performClick()
        waitUntil("the screen to close") { screen.isFinishing }
        reloadRequests()
        assertEquals(750.5, DepositRequestRepository.mDepositRequests.single { it.requestId == request.requestId }.amount, 0.0)
        // Only the in-memory copy is changed. Reopening the form then checks that an unmatched
        // bank id falls back to position 0 and the first bank's details.
        DepositRequestRepository.mDepositRequests.first().bankId = 999 // a bank no longer listed
        val noBank = open(RequestActionType.UPDATE_REQUEST, DepositRequestRepository.mDepositRequests.first().requestId).binding()
        assertEquals(0, noBank.spinnerBranch.selectedIndex)
        assertEquals(BranchRepository.bankList[0].details, noBank.tvDetails.text.toString())
    }

    @Test
    fun bankDetailsCopyAndTheImageOpens() {
        val b = open(RequestActionType.NEW_REQUEST).binding()
        b.btnCopy.performClick()
        val clipboard = ATraderApp.appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy puts the first bank's details on the system clipboard and confirms with a toast.
        assertEquals(BranchRepository.bankList[0].details, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(main.getString(R.string.bank_copied), ShadowToast.getTextOfLatestToast())
        // Tapping the thumbnail starts the image screen with the bank's image address as the
        // imgURL extra.
        b.imgThumb.performClick()
        val image = shadowOf(main).nextStartedActivity
        assertEquals(ESoukImageActivity::class.java.name, image.component!!.className)
        assertEquals(BranchRepository.bankList[0].bankImageUrl, image.getStringExtra("imgURL"))
    }

    @Test
    fun requestListStartsNewAndUpdateAndDeletesCheckedOnes() {
        var sent = false
        // Creates a request of its own, marked with the comment "to delete", so the deletion below
        // does not remove a request other tests read.
        DepositRequestRepository.newDepositRequest(listOf(DataModel.DepositRequestForm(99.0, 1001, BranchRepository.bankList[0].id, "New Deposit Request", "to delete")),
            object : RequestCallBack {
                override fun onSuccess(message: String) { sent = true }
                override fun onFailure(t: Throwable) {}
            })
        waitUntil("the request to delete") { sent }
        main.navigate(Constants.NAV_ID_DEPOSIT_REQUEST)
        waitUntil("the list screen") { main.findViewById<ListView>(R.id.lv_requests) != null }
        val list = main.findViewById<ListView>(R.id.lv_requests)
        // Waiting until the adapter count equals the repository size lets a repository index below
        // be used as the adapter position.
        waitUntil("the listed requests") { list.adapter.count > 0 && list.adapter.count == DepositRequestRepository.mDepositRequests.size }
        main.findViewById<View>(R.id.btn_new).performClick()
        assertEquals(RequestActionType.NEW_REQUEST.ordinal, shadowOf(main).nextStartedActivity.getIntExtra("RequestActionType", -1))
        val position = DepositRequestRepository.mDepositRequests.indexOfFirst { it.comment == "to delete" }
        // The row is built straight from the adapter, so its click and check-box wiring can be
        // exercised without laying out the list.
        val row = list.adapter.getView(position, null, list)
        row.performClick()
        val update = shadowOf(main).nextStartedActivity
        assertEquals(RequestActionType.UPDATE_REQUEST.ordinal, update.getIntExtra("RequestActionType", -1))
        val id = DepositRequestRepository.mDepositRequests[position].requestId
        assertEquals(id, update.getLongExtra("RequestId", 0))
        row.findViewById<CheckBox>(R.id.cb_request).isChecked = true
        // Deletes the checked rows. The wait passes only when the list is non-empty and no row
        // still holds the deleted id.
        main.findViewById<View>(R.id.btn_delete).performClick()
        waitUntil("the list without it") { list.adapter.count > 0 && (0 until list.adapter.count).none { (list.adapter.getItem(it) as com.lanredor.arktrader.data.model.DepositRequest).requestId == id } }
        reloadRequests()
        // A fresh fetch confirms the server removed it too, not only the screen.
        assertFalse(DepositRequestRepository.mDepositRequests.any { it.requestId == id })
    }
}
