package com.lanredor.arktrader.view.fragment

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.model.Mail
import com.lanredor.arktrader.data.repository.MailRepository
import com.lanredor.arktrader.databinding.MailsFragmentBinding
import com.lanredor.arktrader.databinding.PopupMailBinding
import com.lanredor.arktrader.interfaces.MailCellClickListener
import com.lanredor.arktrader.interfaces.RecyclerViewTouchListener
import com.lanredor.arktrader.view.ReadMailActivity
import com.lanredor.arktrader.view.adapter.MailAdapter
import com.lanredor.arktrader.view.viewmodel.MailsViewModel

class MailsFragment : BaseFragment(), MailCellClickListener {

    private lateinit var binding: MailsFragmentBinding
    private lateinit var mAdapter: MailAdapter

    companion object {
        fun newInstance() = MailsFragment()
    }

    private lateinit var viewModel: MailsViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = MailsFragmentBinding.inflate(inflater, container, false)

        activity?.let { setTitle(it.getString(R.string.mails)) }
        toolBar()?.text = getString(R.string.mails)

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(MailsViewModel::class.java)
        setUpViews()
        setUpObservers()
    }

    override fun onResume() {
        super.onResume()
        viewModel.setMails()
    }
    private fun setUpViews(){
        mAdapter = MailAdapter(ArrayList(), this)
        binding.rvMails.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
            itemAnimator = null
            addItemDecoration(
                DividerItemDecoration(
                    this.getContext(),
                    DividerItemDecoration.VERTICAL
                )
            )
        }
        binding.searchMails.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                newText?.let {
                    mAdapter.setQuery(newText)
                }
                mAdapter.filter.filter(newText)
                return false
            }
        })
        binding.rvMails.addOnItemTouchListener(
            RecyclerViewTouchListener(
                ATraderApp.appContext,
                binding.rvMails,
                object : RecyclerViewTouchListener.ClickListener {
                    override fun onClick(view: View, position: Int, e: MotionEvent) {

                    }

                    override fun onLongClick(view: View?, position: Int) {
                        Log.e("Long Click", position.toString())
                        showMailMenu(mAdapter.mailAt(position)?: Mail())
                    }
                })
        )
    }
    private fun setUpObservers() {
        viewModel.mailList.observe(viewLifecycleOwner, Observer {
            mAdapter.setData(it)
        })
    }

    override fun onCellClickListener(mail: Mail, position: Int) {
        ATraderApp.mainActivity.showProgressHUD()
        MailRepository.getMailBody(
            mail.mailId.toString(),
            object : RequestCallBack {
                override fun onSuccess(message: String) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    if (isAdded) openReadMail(mail)
                }

                override fun onFailure(th: Throwable) {
                    ATraderApp.mainActivity.hideProgressHUD()
                    AppManager.instance.showError(th, null)
                }
            })
    }
    fun showMailMenu(mail: Mail) {
        val popupMailBinding = PopupMailBinding.inflate(this.layoutInflater)
        val dialogBuilder = activity?.let {
            AlertDialog.Builder(it).setView(popupMailBinding.root)
        }
        if (mail.mailRead) {
            popupMailBinding.tvMarkRead.text = getString(R.string.mark_as_unread)
        } else {
            popupMailBinding.tvMarkRead.text = getString(R.string.mark_as_read)
        }
        val dialog = dialogBuilder?.show()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setupMenuColor(popupMailBinding)
        popupMailBinding.llAll.setOnClickListener {
            dialog?.dismiss()
            MailRepository.getAllMails()
        }
        popupMailBinding.llRead.setOnClickListener {
            dialog?.dismiss()
            MailRepository.readMail(mail.mailId, !mail.mailRead)
        }
    }
    private fun setupMenuColor(dialogBinding: PopupMailBinding) {
        if (AppManager.instance.currentLanguage()
                .equals("ar", ignoreCase = true)
        ) {
            dialogBinding.imgAll.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgRead.setImageResource(R.drawable.arrow_left)
        }
        val nightModeOn = ATraderApp.prefs.pull("is_night_mode", false)
        if (nightModeOn) {
            dialogBinding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg_night)
            dialogBinding.imgRead.setColorFilter(
                ContextCompat.getColor(
                    ATraderApp.appContext, R.color.white
                )
            )
            dialogBinding.imgAll.setColorFilter(
                ContextCompat.getColor(
                    ATraderApp.appContext, R.color.white
                )
            )
        } else {
            dialogBinding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg)
        }
    }
    fun openReadMail(mail: Mail) {
        val intent = Intent(activity, ReadMailActivity::class.java)
        intent.putExtra("MailId", mail.mailId)
        intent.putExtra("MailContent", mail.mailId)
        intent.putExtra("Mail", mail)
        startActivity(intent)
    }
}
