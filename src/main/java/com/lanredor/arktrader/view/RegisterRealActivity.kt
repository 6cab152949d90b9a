/*
 * On submit, a progress HUD is shown and the name, email and phone fields go to registerReal.
 * ResponseCallback with closeWithAnswer() receives the reply, and the answer text is the reply's
 * message, or empty when there is none.
 */
package com.lanredor.arktrader.view

import android.os.Bundle
import android.view.View
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.api.ResponseCallback
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.global.AppConfig

/** Sends a request for a real account to the broker. */
class RegisterRealActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        AppConfig.setActivityModes(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_real)
        findViewById<View>(R.id.btn_submit).setOnClickListener {
            showProgressHUD()
            RetrofitClient.apiInterface.registerReal(field(R.id.et_name), field(R.id.et_email), field(R.id.et_phone))
                .enqueue(ResponseCallback(closeWithAnswer()) { it?.message ?: "" })
        }
    }
}
