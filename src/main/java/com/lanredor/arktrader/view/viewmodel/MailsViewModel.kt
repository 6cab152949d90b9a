/*
 * Exposes MailRepository's mail list as LiveData; setMails asks the repository for all mails.
 */
package com.lanredor.arktrader.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.lanredor.arktrader.data.model.Mail
import com.lanredor.arktrader.data.repository.MailRepository

class MailsViewModel : ViewModel() {
    val mailList: LiveData<ArrayList<Mail>> = MailRepository.mailList

    fun setMails() = MailRepository.getAllMails()
}
