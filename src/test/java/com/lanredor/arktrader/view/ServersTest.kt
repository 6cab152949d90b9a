/*
 * Each test starts from LoginActivity with the demo server chosen and the server intro marked as
 * seen, then switches between "Ark Live" and "Ark Demo" to check how login-screen actions depend
 * on the current server. Picking a server from ServerListActivity must persist it in prefs and
 * point Retrofit at it. Forgot password, real account and demo account each open a broker web page
 * for one server and an in-app form for the other. Some tests change server state (passwords, new
 * demo users), so they use fresh names or change the state back afterwards.
 */
package com.lanredor.arktrader.view

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.Broker
import com.lanredor.arktrader.R
import com.lanredor.arktrader.chooseDemoServer
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.model.realm.ServerRealm
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.databinding.ActivityLoginBinding
import com.lanredor.arktrader.latestDialogMessage
import com.lanredor.arktrader.view.viewmodel.LoginViewModel
import com.lanredor.arktrader.waitUntil
import com.lanredor.arktrader.withSavedAccountsIn
import host.HostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(HostRunner::class)
class ServersTest {
    private lateinit var login: ActivityController<LoginActivity>
    /**
     * Bound again on every access from the activity's content root, so it needs login set by
     * openLoginScreen first.
     */
    private val binding get() = ActivityLoginBinding.bind(login.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0))

    @Before
    fun openLoginScreen() {
        ATraderApp.prefs.push(Constants.SERVER_INTRO_SEEN, true)
        chooseDemoServer()
        login = withSavedAccountsIn { Robolectric.buildActivity(LoginActivity::class.java).setup() }
    }

    private fun choose(name: String) {
        // Throws if no server has that name.
        ServersRepository.getInstance().selectServer(ServersRepository.getInstance().getServerByName(name)!!)
    }

    /**
     * Pops the intent, so each call sees the next started activity; a missing one throws here
     * because the declared return type is non-null.
     */
    private fun nextStarted(): Intent = shadowOf(login.get()).nextStartedActivity

    /**
     * Only the listed fields are set; the others keep their text, which the reset test relies on
     * when it resubmits with just a new email.
     */
    private fun submitForm(activity: BaseActivity, vararg fields: Pair<Int, String>) {
        fields.forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }
        activity.findViewById<View>(R.id.btn_submit).performClick()
    }

    @Test
    fun pickingAServerMakesItCurrentAndShowsIt() {
        binding.textServer.performClick()
        assertEquals(ServerListActivity::class.java.name, nextStarted().component!!.className)
        val list = Robolectric.buildActivity(ServerListActivity::class.java).setup().get()
        val listView = list.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        waitUntil("the server list") { listView.adapter.count == 2 }
        // The position is found by label, because the list order is not fixed.
        val live = (0 until 2).first { listView.adapter.getItem(it) == "Ark Live" }
        // Clicks the item directly by position, with no row view and id 0.
        withSavedAccountsIn { listView.performItemClick(null, live, 0) }
        assertTrue(list.isFinishing)
        assertEquals("Ark Live", ServersRepository.getCurrentServer().name)
        assertEquals("Ark Live", ATraderApp.prefs.pull(Constants.SELECTED_SERVER_NAME, ""))
        // The live server's URL points at the local broker stub on the port it listens on.
        val liveUrl = "http://localhost:${Broker.server.port}/api/"
        assertEquals(liveUrl, ATraderApp.prefs.pull(Constants.SELECTED_SERVER_URL, ""))
        assertEquals(Broker.redisHost, ATraderApp.prefs.pull(Constants.SELECTED_SERVER_CREDIS_HOST, ""))
        assertEquals("Server: Ark Live", binding.textServer.text.toString())
        assertTrue(AppManager.getInstance().serversFetched)
        binding.etUsername.setText("demo")
        binding.etPassword.setText("demo123")
        binding.btnLogin.performClick()
        waitUntil("sign-in") { shadowOf(login.get()).peekNextStartedActivity() != null }
        val accounts = RetrofitClient.apiInterface.accounts.execute()
        // The request URL shows Retrofit now uses the live server's base URL, and its reply lists
        // two accounts.
        assertEquals(liveUrl + "accounts", accounts.raw().request().url().toString())
        assertEquals(2, accounts.body()!!.data!!.size)
    }

    @Test
    fun forgotPasswordOpensTheBrokersPageOrResetsThroughTheServer() {
        choose("Ark Live")
        binding.tvForgetPassword.performClick()
        val page = nextStarted()
        assertEquals(Intent.ACTION_VIEW, page.action)
        // For the live server, forgot password opens the broker's web page instead of a screen in
        // the app.
        assertEquals("https://www.example.com/forgot", page.dataString)
        choose("Ark Demo")
        binding.tvForgetPassword.performClick()
        assertEquals(ResetPasswordActivity::class.java.name, nextStarted().component!!.className)
        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java).setup().get()
        // A wrong email for the user must be refused by the server.
        submitForm(reset, R.id.et_username to "otpuser", R.id.et_email to "wrong@example.com", R.id.et_password to "otp456")
        waitUntil("the refusal") { latestDialogMessage() == "User not found" }
        // Username and new password stay as typed; only the email is corrected.
        submitForm(reset, R.id.et_email to "otp@example.com")
        waitUntil("the answer") { latestDialogMessage() == "Password changed" }
        // Confirming the success dialog closes the reset screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the screen to close") { reset.isFinishing }
        val viewModel = LoginViewModel()
        // Signing in with the OTP flow and the new password proves the server took the change.
        viewModel.loginOTP("otpuser", "otp456", "123456")
        waitUntil("sign-in with the new password") { viewModel.loginResponseLiveData.value == true }
        // Sets the password to otp123 through the API, so the account does not keep otp456 after
        // the test.
        RetrofitClient.apiInterface.resetPassword("otpuser", "otp@example.com", "otp123").execute()
    }

    @Test
    fun realAccountOpensTheBrokersPageOrSendsTheRequest() {
        choose("Ark Live")
        // The real-account button is shown only for the live server, and clicking it opens the
        // broker's web page.
        assertEquals(View.VISIBLE, binding.btnReal.visibility)
        binding.btnReal.performClick()
        assertEquals("http://www.example.com/open-account", nextStarted().dataString)
        choose("Ark Demo")
        assertEquals(View.GONE, binding.btnReal.visibility)
        // The button is hidden for the demo server, so its handler is called directly to reach the
        // in-app form.
        login.get().onClickReal()
        assertEquals(RegisterRealActivity::class.java.name, nextStarted().component!!.className)
        val real = Robolectric.buildActivity(RegisterRealActivity::class.java).setup().get()
        // Empty name and email are sent so the server's refusal is shown.
        submitForm(real, R.id.et_name to "", R.id.et_email to "")
        waitUntil("the refusal") { latestDialogMessage() == "Name and email are required" }
        submitForm(real, R.id.et_name to "Sami", R.id.et_email to "sami@example.com", R.id.et_phone to "0790000000")
        waitUntil("the answer") { latestDialogMessage() == "Your request has been sent" }
    }

    @Test
    fun demoAccountWaitsForTheServersThenRegisters() {
        choose("Ark Live")
        // Hidden for the live server, but a click still runs its handler; with a server that
        // carries a demo parent ID and an external URL, the click opens that URL.
        assertEquals(View.GONE, binding.registerBtn.visibility)
        ServersRepository.getInstance().currentServer = ServerRealm().apply { demoParentUserID = "100"; externalDemoURL = "https://demo.example.com/" }
        binding.registerBtn.performClick()
        assertEquals("https://demo.example.com/", nextStarted().dataString)
        choose("Ark Demo")
        assertEquals(View.VISIBLE, binding.registerBtn.visibility)
        // While servers are not yet fetched, the click shows a wait alert instead of starting
        // registration.
        AppManager.getInstance().serversFetched = false
        binding.registerBtn.performClick()
        assertEquals(login.get().getString(R.string.wait_server_alert), latestDialogMessage())
        AppManager.getInstance().serversFetched = true
        binding.registerBtn.performClick()
        val intent = nextStarted()
        // The demo server's parent ID reaches RegisterActivity as the ParentID extra.
        assertEquals("100", intent.getStringExtra("ParentID"))
        val register = Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get()
        // Up to five digits from the clock give a fresh user name on each run; for example, a
        // nanoTime ending in 1234567 gives "trader34567".
        val name = "trader${System.nanoTime() % 100000}"
        submitForm(register, R.id.et_username to name, R.id.et_password to "pw12345", R.id.et_email to "$name@example.com")
        // Matched by prefix, since the rest of the message varies with the new account.
        waitUntil("the new account") { latestDialogMessage()?.startsWith("Your demo account") == true }
        val viewModel = LoginViewModel()
        // The new account must be able to sign in with the password it was registered with.
        viewModel.handleLoginClick(name, "pw12345")
        waitUntil("sign-in of the demo user") { viewModel.loginResponseLiveData.value == true }
    }
}
