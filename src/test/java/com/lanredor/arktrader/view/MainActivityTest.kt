/*
 * One test walks the bottom navigation through mails, e-Souk and deposit requests, then logs out
 * and checks that the app and the server have both dropped the session.
 */
package com.lanredor.arktrader.view

import android.widget.TextView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.repository.SoukItemRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.signIn
import com.lanredor.arktrader.view.fragment.DepositRequestsFragment
import com.lanredor.arktrader.view.fragment.ESoukFragment
import com.lanredor.arktrader.view.fragment.MailsFragment
import com.lanredor.arktrader.waitUntil
import host.HostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(HostRunner::class)
class MainActivityTest {
    @Test
    fun hubReachesMailsSoukDepositRequestsAndLogsOut() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A lambda, so each wait reads the fragment shown at that moment.
        val shown = { main.supportFragmentManager.findFragmentById(R.id.container) }
        main.findViewById<TextView>(R.id.nav_mails).performClick()
        waitUntil("mails") { shown() is MailsFragment }
        assertEquals(main.getString(R.string.mails), main.findViewById<TextView>(R.id.toolbar_title).text.toString())
        main.findViewById<TextView>(R.id.nav_souk).performClick()
        waitUntil("e-Souk") { shown() is ESoukFragment }
        waitUntil("the catalogue") { SoukItemRepository.soukList.isNotEmpty() }
        // Puts something in the cart so the logout check further down has something to clear.
        SoukItemRepository.addToCart(SoukItemRepository.soukList.first().id)
        main.findViewById<TextView>(R.id.nav_deposit_request).performClick()
        waitUntil("deposit requests") { shown() is DepositRequestsFragment }
        // Kept because logout empties the token, and it is needed afterwards to ask the server
        // whether the session still works.
        val token = RetrofitClient.token
        main.findViewById<TextView>(R.id.nav_logout).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
        assertTrue(UserRepository.isLoggedOut)
        assertFalse(AppManager.getInstance().isJedisRunning)
        assertTrue(SoukItemRepository.cartList.isEmpty()) // the next user starts with an empty cart
        waitUntil("the logout reply") { RetrofitClient.token.isEmpty() }
        // Replaying the old token must now get 401, which shows the logout reached the server and
        // did not only clear local state.
        RetrofitClient.token = token
        assertEquals(401, RetrofitClient.apiInterface.accounts.execute().code()) // the server ended the session
        // Leaves the client signed out again, as logout left it.
        RetrofitClient.token = ""
    }
}
