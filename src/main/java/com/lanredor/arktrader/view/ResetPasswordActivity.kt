/*
 * On submit, a progress HUD is shown and the username, email and new password fields go to
 * resetPassword. The reply goes to ResponseCallback with closeWithAnswer(), and the answer text is
 * the reply's message, or empty when it has none.
 */
package com.lanredor.arktrader.view

import android.os.Bundle
import android.view.View
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.api.ResponseCallback
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.global.AppConfig

/** Sets a new password for a username and its email, through the server. */
class ResetPasswordActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        AppConfig.setActivityModes(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        findViewById<View>(R.id.btn_submit).setOnClickListener {
            showProgressHUD()
            RetrofitClient.apiInterface.resetPassword(field(R.id.et_username), field(R.id.et_email), field(R.id.et_password))
                .enqueue(ResponseCallback(closeWithAnswer()) { it?.message ?: "" })
        }
    }
}
