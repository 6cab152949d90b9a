/*
 * Tests the login screen against the demo server. It covers field checks, normal, refused and
 * two-factor sign-in, the unverified-email dialog, picking and deleting saved accounts, the
 * remember-me box, biometric sign-in from a stored ciphertext, and the first-run server intro.
 * Setup marks the intro as seen, chooses the demo server, clears the logged-out flag and builds
 * the screen. The activity and binding getters always read the current controller, so tests that
 * rebuild the screen keep using them. Sign-in and account saving finish asynchronously, so
 * outcomes are polled with waitUntil.
 */
package com.lanredor.arktrader.view

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import androidx.biometric.BiometricPrompt
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.chooseDemoServer
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.databinding.ActivityLoginBinding
import com.lanredor.arktrader.latestDialogMessage
import com.lanredor.arktrader.utils.CryptographyManager
import com.lanredor.arktrader.view.viewmodel.LoginViewModel
import com.lanredor.arktrader.waitUntil
import com.lanredor.arktrader.withSavedAccountsIn
import com.getkeepsafe.taptargetview.TapTargetView
import host.HostRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowToast

@RunWith(HostRunner::class)
class LoginActivityTest {
    private lateinit var controller: ActivityController<LoginActivity>
    /**
     * Getters rather than stored values, so reassigning the controller switches every later lookup
     * to the new screen.
     */
    private val activity get() = controller.get()
    private val binding get() = ActivityLoginBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))

    @Before
    fun openLoginScreen() {
        // Marked as seen so the intro overlay does not cover the screen. The last test sets it
        // back to false to see the intro.
        ATraderApp.prefs.push(Constants.SERVER_INTRO_SEEN, true)
        chooseDemoServer()
        UserRepository.isLoggedOut = false
        controller = withSavedAccountsIn { Robolectric.buildActivity(LoginActivity::class.java).setup() }
    }

    private fun type(username: String, password: String) {
        binding.etUsername.setText(username)
        binding.etPassword.setText(password)
    }

    private fun clickLogin() {
        binding.btnLogin.performClick()
    }

    @Test
    fun emptyFieldsShowTheirToastAndSendNothing() {
        // Both fields empty reports the username first. With a username but no password, the
        // password warning follows.
        type("", "")
        clickLogin()
        assertEquals(activity.getString(R.string.empty_username_warning), ShadowToast.getTextOfLatestToast())
        type("demo", "")
        clickLogin()
        assertEquals(activity.getString(R.string.empty_password_warning), ShadowToast.getTextOfLatestToast())
        // Neither empty case opens a screen or a dialog.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun signInOpensMainSavesTheAccountAndStartsTheSession() {
        // Emptied so the wait below can only pass once sign-in has loaded symbols again.
        SymbolsRepository.mSymbolsList.clear()
        type("demo", "demo123")
        clickLogin()
        // peek leaves the started intent in place so the next line can take it and check its
        // target.
        waitUntil("MainActivity") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        assertEquals("1001", AppManager.getInstance().loggedInUserId)
        // Saving the account, fetching accounts and loading symbols continue after MainActivity
        // starts.
        waitUntil("saved account, accounts and symbols") {
            UnPwRepository.accountNameServerList.contains("demo @ Ark Demo") &&
                UserRepository.accounts.size == 2 && SymbolsRepository.mSymbolsList.isNotEmpty()
        }
        assertEquals("demo123", UnPwRepository.getAccountDetails("demo")!!.password)
        // Sign-in also leaves the Jedis session running.
        assertTrue(AppManager.getInstance().isJedisRunning)
    }

    @Test
    fun rememberMeStaysAsTheUserLeftIt() {
        binding.chbRemember.performClick()
        controller.pause().resume()
        assertFalse(binding.chbRemember.isChecked)
        // The default passed is true, so false here means an explicit false was stored and
        // survived the pause and resume.
        assertFalse(ATraderApp.prefs.pull(Constants.AUTOLOGIN, true))
    }

    @Test
    fun refusedSignInShowsTheServersMessageAndStays() {
        type("demo", "wrong")
        clickLogin()
        waitUntil("the error dialog") { !latestDialogMessage().isNullOrEmpty() }
        // The server's own message is shown, no screen opens, and the user is marked as logged out
        // again.
        assertEquals("Invalid username or password", latestDialogMessage())
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(UserRepository.isLoggedOut)
    }

    @Test
    fun twoFactorAsksForTheCodeAndSignsInWithIt() {
        type("otpuser", "otp123")
        clickLogin()
        // This account is asked for a code in a dialog instead of being signed in at once.
        waitUntil("the code dialog") { ShadowAlertDialog.getLatestAlertDialog()?.findViewById<View>(R.id.et_code) != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<Button>(R.id.btn_verify).performClick()
        // An empty code is refused locally before anything is sent.
        assertEquals(activity.getString(R.string.enter_empty_code), latestDialogMessage())
        dialog.findViewById<EditText>(R.id.et_code).setText("123456")
        dialog.findViewById<Button>(R.id.btn_verify).performClick()
        waitUntil("MainActivity") { shadowOf(activity).peekNextStartedActivity() != null }
        // The code signs in as user 1003.
        assertEquals("1003", AppManager.getInstance().loggedInUserId)
    }

    @Test
    fun unverifiedEmailOpensTheVerifyDialogWhichCallsTheServer() {
        type("newuser", "new123")
        clickLogin()
        waitUntil("the error dialog") { latestDialogMessage() == "Email not verified" }
        // The positive button of the error dialog opens the verify dialog, which appears once the
        // main looper is idled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val verify = ShadowAlertDialog.getLatestAlertDialog()
        verify.findViewById<Button>(R.id.btn_resend).performClick()
        // Resending without an email is refused locally.
        assertEquals(activity.getString(R.string.error_req_Email), latestDialogMessage())
        verify.findViewById<EditText>(R.id.et_email).setText("new@example.com")
        verify.findViewById<Button>(R.id.btn_verify).performClick()
        // Verifying with an email but no token is refused locally too.
        assertEquals(activity.getString(R.string.error_req_Token), latestDialogMessage())
        verify.findViewById<EditText>(R.id.et_token).setText("000000")
        verify.findViewById<Button>(R.id.btn_verify).performClick()
        waitUntil("the refusal") { latestDialogMessage() == "Invalid verification code" }
        // A wrong code is refused by the server, and the dialog stays open for another try.
        assertTrue(verify.isShowing)
        verify.findViewById<Button>(R.id.btn_resend).performClick()
        waitUntil("the resend answer") { latestDialogMessage() == "Verification code sent" }
    }

    @Test
    fun savedAccountsArePickedAndDeletedByTheRowTapped() {
        val passwords = mapOf("demo" to "demo123", "otpuser" to "otp123")
        // The view model saves two accounts without going through the screen, and the screen is
        // rebuilt afterwards to pick them up.
        val viewModel = LoginViewModel()
        viewModel.handleLoginClick("demo", "demo123")
        waitUntil("the first saved account") { UnPwRepository.accountNameServerList.contains("demo @ Ark Demo") }
        viewModel.loginOTP("otpuser", "otp123", "123456")
        waitUntil("the second saved account") { UnPwRepository.accountNameServerList.contains("otpuser @ Ark Demo") }
        controller = withSavedAccountsIn { Robolectric.buildActivity(LoginActivity::class.java).setup() }
        binding.etUsername.setText("demo @ Ark Demo")
        // Typing a full "name @ server" entry fills that account's password.
        assertEquals("demo123", binding.etPassword.text.toString())
        val (first, second) = UnPwRepository.accountNameServerList
        binding.etUsername.setText(second.take(3))
        // Typing the first three characters of the second entry must leave one suggestion, which
        // relies on the two saved entries having different first three characters.
        waitUntil("the suggestions matching only the second account") { binding.etUsername.adapter.count == 1 }
        val row = binding.etUsername.adapter.getView(0, null, FrameLayout(activity))
        row.findViewById<View>(R.id.tv_username).performClick()
        // Picking a suggestion fills the bare username, the part before " @ ", together with its
        // password and server.
        val name = second.substringBefore(" @ ")
        assertEquals(name, binding.etUsername.text.toString())
        assertEquals(passwords[name], binding.etPassword.text.toString())
        assertEquals("Ark Demo", binding.textServer.text.toString())
        row.findViewById<View>(R.id.img_delete).performClick()
        // The delete icon on the row removes that saved account and keeps the other.
        waitUntil("the list without the second account") { UnPwRepository.accountNameServerList == listOf(first) }
    }

    @Test
    fun biometricLoginTurnedOnInTheHubPromptsWithTheStoredCiphertext() {
        val hub = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Turning biometrics on in MainActivity before signing in makes sign-in store the password
        // as ciphertext. Decrypting it with the named key must give the password back.
        hub.findViewById<CheckBox>(R.id.cb_biometric).performClick()
        type("demo", "demo123")
        clickLogin()
        waitUntil("sign-in") { shadowOf(activity).peekNextStartedActivity() != null }
        val manager = CryptographyManager()
        val wrapper = manager.getCiphertextWrapperFromSharedPrefs(ATraderApp.appContext, Constants.SHARED_PREFS_FILENAME,
            Context.MODE_PRIVATE, Constants.CIPHERTEXT_WRAPPER)
        assertNotNull(wrapper)
        val cipher = manager.getInitializedCipherForDecryption(Constants.SECRET_KEY_NAME, wrapper!!.initializationVector)
        assertEquals("demo123", manager.decryptData(wrapper.ciphertext, cipher))

        // Biometrics are reported as available before logging out, so the rebuilt login screen
        // shows the biometric option and its prompt fragment.
        Shadow.extract<ShadowBiometricManager>(ATraderApp.appContext.getSystemService(android.hardware.biometrics.BiometricManager::class.java))
            .setCanAuthenticate(true)
        hub.findViewById<Button>(R.id.nav_logout).performClick()
        controller = withSavedAccountsIn { Robolectric.buildActivity(LoginActivity::class.java).setup() }
        assertEquals(View.VISIBLE, binding.tvUseBiometrics.visibility)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment"))
        runBlocking { UnPwRepository.deleteAccount(0) } // the password comes from the ciphertext, not the saved account
        // Builds an authentication result through reflection on its single declared constructor,
        // made accessible. It carries a cipher freshly set up to decrypt with the stored IV.
        val result = BiometricPrompt.AuthenticationResult::class.java.declaredConstructors.single().apply { isAccessible = true }
            .newInstance(BiometricPrompt.CryptoObject(manager.getInitializedCipherForDecryption(Constants.SECRET_KEY_NAME,
                wrapper.initializationVector)), BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)
        val prompt = activity.supportFragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment")!!
        // Calls the prompt fragment's success handler reflectively with that result, standing in
        // for a real fingerprint. Sign-in as 1001 must follow.
        prompt.javaClass.getDeclaredMethod("onAuthenticationSucceeded", BiometricPrompt.AuthenticationResult::class.java)
            .apply { isAccessible = true }.invoke(prompt, result)
        waitUntil("biometric sign-in") { AppManager.getInstance().loggedInUserId == "1001" }
    }

    @Test
    fun firstRunShowsTheServerIntroUntilItIsTapped() {
        // Clearing the flag makes the screen show the intro. visible() attaches the views so the
        // overlay and locations are real.
        ATraderApp.prefs.push(Constants.SERVER_INTRO_SEEN, false)
        controller = Robolectric.buildActivity(LoginActivity::class.java).setup().visible()
        val decor = activity.window.decorView as android.view.ViewGroup
        // The intro is a TapTargetView added to the window's decor view, and exactly one is
        // expected.
        val intro = (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<TapTargetView>().single()
        // Advances the main looper two seconds before tapping.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        // Computes the centre of the server label in window coordinates, where the down and up
        // events 10 ms apart are sent.
        val server = IntArray(2).also { binding.textServer.getLocationInWindow(it) }
        val x = server[0] + binding.textServer.width / 2f
        val y = server[1] + binding.textServer.height / 2f
        intro.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
        intro.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
        // The tap records the intro as seen and hides it.
        assertTrue(ATraderApp.prefs.pull(Constants.SERVER_INTRO_SEEN, false))
        assertFalse(intro.isVisible)
    }
}
