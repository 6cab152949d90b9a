package com.lanredor.arktrader

import android.os.Looper
import brokerstub.BrokerStubServer
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.lanredor.arktrader.view.viewmodel.LoginViewModel
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The broker stub server, one for the whole run (RetrofitClient keeps the first base URL it is given). */
object Broker {
    /**
     * lazy starts the stub only once, on first use, and it stays up for every test in the run.
     */
    val server: BrokerStubServer by lazy { BrokerStubServer().start() }
    /**
     * A system property wins, then the environment variable, then a local Redis on the default
     * port.
     */
    val redisHost: String = System.getProperty("CLIENT_REDIS_HOST", System.getenv("CLIENT_REDIS_HOST") ?: "127.0.0.1:6379")
}

/** Points the app at the stub broker, as a user who has used its server before. */
fun useBroker() {
    // Both are set, because the base URL comes from AppManager first and then the saved server.
    ATraderApp.prefs.push(Constants.SELECTED_SERVER_URL, Broker.server.baseUrl)
    AppManager.getInstance().baseUrl = Broker.server.baseUrl
}

/** Runs the main looper until the condition holds (replies arrive on it, as on a device). */
fun waitUntil(what: String, timeoutMs: Long = 8000, condition: () -> Boolean) {
    // The timeout uses the wall clock, while idle() moves only the looper's own clock.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Runs the main looper's pending tasks, where the replies are delivered.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what ")
        // The sleep gives background threads, such as network and Redis, time to deliver.
        Thread.sleep(20)
    }
}

/** Chooses the stub's "Ark Demo" server once the server list is in. */
fun chooseDemoServer() {
    useBroker()
    val servers = ServersRepository.getInstance()
    servers.fetchServers()
    waitUntil("the server list") { servers.getServerByName("Ark Demo") != null }
    // The wait above makes the lookup non-null here.
    servers.selectServer(servers.getServerByName("Ark Demo")!!)
}

/** Signs in through the app's own view model, starting the session as the login screen does. */
fun signIn(username: String = "demo", password: String = "demo123") {
    chooseDemoServer()
    val viewModel = LoginViewModel()
    viewModel.handleLoginClick(username, password)
    // Only success ends the wait. A failed sign-in shows up as a timeout.
    waitUntil("sign-in of $username") { viewModel.loginResponseLiveData.value == true }
}

/** The message of the newest dialog shown. */
fun latestDialogMessage(): String? =
    ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }

/**
 * Runs the action, then waits for the saved accounts that the login screen asks Realm for when it
 * resumes or the server changes. The real Realm hands them over later, on its own thread, and the
 * screen then clears a typed username that is not a saved account.
 */
fun <T> withSavedAccountsIn(action: () -> T): T {
    // Cleared first, so the wait sees the answer to this action, not an earlier one.
    UnPwRepository.usernamePwLiveData.value = null
    return action().also { waitUntil("the saved accounts") { UnPwRepository.usernamePwLiveData.value != null } }
}
