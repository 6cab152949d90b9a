/*
 * Shows one mail passed in the "Mail" extra: the subject becomes the title and fills a text view,
 * the sender and date go into the mail_from string, and the body is looked up in
 * MailRepository.mailBodies.
 */
package com.lanredor.arktrader.view

import android.os.Bundle
import android.widget.TextView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.model.Mail
import com.lanredor.arktrader.data.repository.MailRepository

/** One mail: subject, sender and date, and the body fetched for it ("MailContent" is its id). */
class ReadMailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_mail)
        // With no "Mail" extra, a default Mail() is shown instead of failing.
        val mail = intent.getParcelableExtra<Mail>("Mail") ?: Mail()
        title = mail.subject
        findViewById<TextView>(R.id.tv_subject).text = mail.subject
        findViewById<TextView>(R.id.tv_sender).text = getString(R.string.mail_from, mail.sender, mail.date)
        // The body key comes from "MailContent" and falls back to the mail's own mailId when that
        // extra is absent.
        findViewById<TextView>(R.id.tv_body).text = MailRepository.mailBodies[intent.getIntExtra("MailContent", mail.mailId)]
    }
}
