/*
 * Keeps the mail list in LiveData and the fetched mail bodies in a map keyed by mail id. Listing
 * mails and marking them read send their failures to AppManager's error display. Marking a mail
 * read refetches the whole list, so the read state shown comes from the server.
 */
package com.lanredor.arktrader.data.repository

import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.ResponseCallback
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.model.Mail

/** The signed-in client's mails; the server keeps their read state. */
object MailRepository {
    val mailList = MutableLiveData<ArrayList<Mail>>(arrayListOf())
    /**
     * Keys are Int while getMailBody takes a String id, so a non-numeric id throws
     * NumberFormatException when its body is stored.
     */
    val mailBodies = HashMap<Int, String>()

    /**
     * Ignores success and passes each failure to showError with a null second argument.
     */
    private val showErrors = object : RequestCallBack {
        override fun onSuccess(message: String) {}
        override fun onFailure(t: Throwable) = AppManager.getInstance().showError(t, null)
    }

    fun getAllMails() {
        RetrofitClient.apiInterface.mails.enqueue(ResponseCallback(showErrors) { body ->
            mailList.value = ArrayList(body?.data ?: listOf())
            ""
        })
    }

    /** Fetches a mail's body and keeps it by the mail's id. */
    fun getMailBody(mailId: String, callBack: RequestCallBack) {
        RetrofitClient.apiInterface.getMailBody(mailId).enqueue(ResponseCallback(callBack) { body ->
            mailBodies[mailId.toInt()] = body?.data ?: ""
            ""
        })
    }

    fun readMail(mailId: Int, read: Boolean) {
        RetrofitClient.apiInterface.readMail(mailId, read).enqueue(ResponseCallback(showErrors) {
            getAllMails()
            ""
        })
    }
}
