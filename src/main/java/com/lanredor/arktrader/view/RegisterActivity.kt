/*
 * On submit, a progress HUD is shown and the username, password and email fields go to
 * registerDemo with the parent id from the "ParentID" extra. The reply goes to ResponseCallback
 * with closeWithAnswer().
 */
package com.lanredor.arktrader.view

import android.os.Bundle
import android.view.View
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.api.ResponseCallback
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.global.AppConfig

/** Opens a demo account under the server's demo parent ("ParentID"). */
class RegisterActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        AppConfig.setActivityModes(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        val parentId = intent.getStringExtra("ParentID") ?: ""
        findViewById<View>(R.id.btn_submit).setOnClickListener {
            showProgressHUD()
            // On success the text is demo_account_opened filled with the new account's id, or an
            // empty id when the reply holds none.
            RetrofitClient.apiInterface.registerDemo(parentId, field(R.id.et_username), field(R.id.et_password), field(R.id.et_email))
                .enqueue(ResponseCallback(closeWithAnswer()) { getString(R.string.demo_account_opened, it?.data?.id ?: "") })
        }
    }
}
