/*
 * Lets the user create a new deposit request or edit an existing one, choosing a bank from a
 * spinner that shows that bank's image and details. The intent extras choose the mode and the
 * request id. setupView then builds the spinner and, when updating, fills the form from the stored
 * request. On submit the amount is checked, a new-request or update form is sent through
 * DepositRequestRepository, and the callback either shows an alert or closes the screen. The
 * spinner listener and fillRequest write selectedBank, and onClick reads it to pick the bank id.
 */
package com.lanredor.arktrader.view

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.global.RequestActionType
import com.lanredor.arktrader.data.model.Bank
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.DepositRequest
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.repository.BranchRepository
import com.lanredor.arktrader.data.repository.DepositRequestRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.databinding.ActivityAddDepositRequestBinding
import com.bumptech.glide.Glide
import com.jaredrummler.materialspinner.MaterialSpinner

class AddDepositRequestActivity : BaseActivity(),
        View.OnClickListener {
    private lateinit var binding: ActivityAddDepositRequestBinding
    /**
     * Assigned only in fillRequest, so it is set only on the update path; new requests never read
     * it.
     */
    private lateinit var mRequest: DepositRequest
    /**
     * This is a position in BranchRepository.bankList, not a bank id. It starts at 0 to match the
     * first bank that setupBranchSpinner shows by default, which assumes bankList is not empty.
     */
    private var selectedBank = 0
    /**
     * Read only on the update path, to look up the stored request and to fill
     * UpdateDepositRequestForm.
     */
    private var mRequestId: Long = 0
    private var mActionType = RequestActionType.NEW_REQUEST
    /**
     * Used only to show the account string; when it is null, tvAccount keeps its layout text.
     */
    private  var currentUser: User? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppConfig.setActivityModes(this)
        binding = ActivityAddDepositRequestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        if (intent.extras != null) {
            // Without a "RequestActionType" extra the value 0 is mapped through actionFrom;
            // mRequestId stays 0 when "RequestId" is absent.
            mActionType = RequestActionType.actionFrom(intent.getIntExtra("RequestActionType", 0))
            mRequestId = intent.getLongExtra("RequestId", 0)
        }
        setupView()
    }

    private fun setupView() {

        val language = AppManager.getInstance().currentLanguage()
        // The language is compared case-insensitively, so "AR" also swaps the up icon to
        // ic_forward.
        if (language.equals("ar",true)) {
            binding.toolbar.setNavigationIcon(R.drawable.ic_forward)
        }
        currentUser =
            UserRepository.accounts.lastOrNull { it.id == AppManager.getInstance().loggedInUserId}
        currentUser?.let { binding.tvAccount.text = it.accountString() }
        binding.bSubmit.setOnClickListener(this)
        setupBranchSpinner()

        // fillRequest runs after setupBranchSpinner so its selectedIndex and bank details
        // override the default first-bank selection.
        if (mActionType == RequestActionType.UPDATE_REQUEST) {
            binding.toolbarTitle.text = getString(R.string.update_deposit_request)
            fillRequest()
        }

        binding.btnCopy.setOnClickListener{
            val clipboardManager = this.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // This copies whatever details text is on screen, which is the details of the bank
            // last passed to setupBankDetail.
            val clipData = ClipData.newPlainText("secret",binding.tvDetails.text)
            clipboardManager.setPrimaryClip(clipData)
            Toast.makeText(ATraderApp.appContext,getString(R.string.bank_copied),Toast.LENGTH_SHORT).show()
        }
    }

    fun setupBranchSpinner() {
        val bankNames = BranchRepository.bankList.map { it.name }
        binding.spinnerBranch.setItems(bankNames)
        // The spinner items follow bankList order, so a spinner position is used directly as a
        // bankList index, both here and in the listener.
        setupBankDetail(0)
        binding.spinnerBranch.setOnItemSelectedListener(object : MaterialSpinner.OnItemSelectedListener<String?> {
            override fun onItemSelected(
                view: MaterialSpinner,
                position: Int,
                id: Long,
                item: String?
            ) {
                selectedBank = position
                setupBankDetail(selectedBank)
            }
        })
    }

    fun setupBankDetail(index: Int) {
        Glide.with(this).load(BranchRepository.bankList[index].bankImageUrl)
            .into(binding.imgThumb)
        binding.tvDetails.text = BranchRepository.bankList[index].details
        // The listener is replaced on every call and captures index, so tapping the thumbnail
        // opens the image of the bank currently shown. The activity is started from
        // ATraderApp.mainActivity, not from this activity.
        binding.imgThumb.setOnClickListener {
            val viewImageIntent = Intent(ATraderApp.appContext, ESoukImageActivity::class.java)
            viewImageIntent.putExtra("imgURL",BranchRepository.bankList[index].bankImageUrl )
            ATraderApp.mainActivity.startActivity(viewImageIntent)
        }

    }

    private fun fillRequest() {
        // An id with no stored request falls back to a blank DepositRequest, so the fields show
        // its default amount and comment. Submitting still sends the original mRequestId.
        mRequest = DepositRequestRepository.mDepositRequests.lastOrNull { it.requestId == mRequestId }
            ?: DepositRequest()
        binding.etAmount.setText(mRequest.amount.toString())
        binding.etComment.setText(mRequest.comment)
        val bank = BranchRepository.bankList.lastOrNull { it.id == mRequest.bankId } ?: Bank()
        // A bankId with no match yields a fresh Bank(), whose indexOf is -1 unless Bank equality
        // makes it match a listed bank; -1 then falls back to the first bank, as a new request has.
        selectedBank = BranchRepository.bankList.indexOf(bank).coerceAtLeast(0)
        setupBankDetail(selectedBank)
        // Keeps the spinner's visible item in line with selectedBank and the details already
        // drawn.
        binding.spinnerBranch.selectedIndex = selectedBank
    }

    override fun onPause() {
        hideKeyboard()
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                // This return leaves the whole function with true, so the when value is not used
                // on this branch.
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onClick(v: View?) {
        val amount = binding.etAmount.text.toString()
        val comment = binding.etComment.text.toString()
        val accountId = AppManager.getInstance().loggedInUserId
        when (v?.id) {
            R.id.bSubmit -> {
                // The button is disabled to block repeated submits while a request is pending.
                // Every exit turns it back on: a failed check, onSuccess and onFailure.
                v!!.isEnabled = false
                if (amount == "" || (amount.toDoubleOrNull() ?: 0.0) == 0.0) {
                    v.isEnabled = true
                    val msg = getString(R.string.do_trade_amount)
                    showErrorDialog(msg)
                    return
                }
                // The spinner position is turned into the bank's id here; forms carry the id, not
                // the position.
                val bankId = BranchRepository.bankList[selectedBank].id
                if (mActionType == RequestActionType.NEW_REQUEST) {
                    val form =
                        DataModel.DepositRequestForm(amount.toDouble(), accountId.toInt(), bankId, "New Deposit Request", comment)
                    showProgressHUD()
                    // newDepositRequest takes a list, so the single form is wrapped in a
                    // one-element list.
                    val forms = mutableListOf<DataModel.DepositRequestForm>()
                    forms.add(form)
                    DepositRequestRepository.newDepositRequest(forms, object : RequestCallBack {
                        override fun onSuccess(msg: String) {
                            hideProgressHUD()
                            v.isEnabled = true
                            // A non-empty server message keeps the screen open and shows it in an
                            // alert; an empty message closes the activity.
                            if (msg.length > 0)
                                showResponseAlert(msg)
                            else
                                finish()
                        }

                        override fun onFailure(t: Throwable) {
                            hideProgressHUD()
                            v.isEnabled = true
                            // On failure the error is shown through AppManager and the screen
                            // stays open with its input, so the user can retry.
                            AppManager.getInstance().showError(t, null)
                        }
                    })
                } else {
                    val form =
                        DataModel.UpdateDepositRequestForm(amount.toDouble(), mRequestId, "Update Deposit Request", comment, bankId)
                    showProgressHUD()
                    DepositRequestRepository.updateDepositRequest(form, object : RequestCallBack {
                        override fun onSuccess(msg: String) {
                            hideProgressHUD()
                            v.isEnabled = true
                            if (msg.length > 0)
                                showResponseAlert(msg)
                            else
                                finish()
                        }

                        override fun onFailure(t: Throwable) {
                            hideProgressHUD()
                            v.isEnabled = true
                            AppManager.getInstance().showError(t, null)
                        }
                    })
                }
            }
        }
    }

    private fun showResponseAlert(msg: String) {
        var alertBoxMsg = msg
        // For example, a message containing "Failed to connect to host" is replaced with the
        // localized failed_connect_server text; any other message is shown as received.
        if (msg.contains("failed to connect to", ignoreCase = true)) {
            alertBoxMsg = ATraderApp.appContext.getString(R.string.failed_connect_server)
        }
        // The dialog is titled with the current server name. Its OK button only closes the dialog,
        // leaving the activity open.
        val builder = AlertDialog.Builder(this)
                .setTitle(AppManager.getInstance().getCurrentServerName())
                .setMessage(alertBoxMsg)
                .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.cancel() }
        builder.show()
    }
}
