/*
 * onCreate wires each of the four nav buttons to navigate with its id and ties the biometric
 * checkbox to a stored preference. navigate either replaces the fragment in the container or, for
 * logout, signs out and returns to login.
 */
package com.lanredor.arktrader.view

import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.view.fragment.BaseFragment
import com.lanredor.arktrader.view.fragment.DepositRequestsFragment
import com.lanredor.arktrader.view.fragment.ESoukFragment
import com.lanredor.arktrader.view.fragment.MailsFragment

/** The signed-in hub: a title bar, the way to Mails, e-Souk, Deposit requests and Logout, and the biometric login switch. */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        AppConfig.setActivityModes(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Published in the app object, where code outside this class can reach it.
        ATraderApp.mainActivity = this
        mapOf(
            R.id.nav_mails to Constants.NAV_ID_MAILS,
            R.id.nav_souk to Constants.NAV_ID_SOUK,
            R.id.nav_deposit_request to Constants.NAV_ID_DEPOSIT_REQUEST,
            R.id.nav_logout to Constants.NAV_ID_LOGOUT
        ).forEach { (button, navId) -> findViewById<Button>(button).setOnClickListener { navigate(navId) } }
        findViewById<CheckBox>(R.id.cb_biometric).apply {
            // Defaults to off when nothing is stored; each toggle is written immediately.
            isChecked = ATraderApp.prefs.pull(Constants.IS_BIOMETRIC_ENABLED, false)
            setOnCheckedChangeListener { _, checked -> ATraderApp.prefs.push(Constants.IS_BIOMETRIC_ENABLED, checked) }
        }
    }

    fun navigate(navId: Long) {
        val fragment: BaseFragment = when (navId) {
            Constants.NAV_ID_MAILS -> MailsFragment.newInstance()
            Constants.NAV_ID_SOUK -> ESoukFragment()
            Constants.NAV_ID_DEPOSIT_REQUEST -> DepositRequestsFragment()
            // Logout returns early without a transaction, and an unknown id is ignored.
            Constants.NAV_ID_LOGOUT -> return logout()
            else -> return
        }
        // replace removes whatever fragment the container held; with no back stack entry, back
        // leaves the activity instead of restoring it.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    private fun logout() {
        UserRepository.logout()
        JedisClient.unSubscribe()
        // Clearing the task after logout leaves no signed-in screen behind.
        openActivityWithFinish(LoginActivity::class.java, true)
    }
}
