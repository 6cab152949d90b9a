/*
 * Runs the sign-in screen: it collects a username and password, lets the user pick a trading
 * server, offers saved accounts in a drop-down and can unlock a stored encrypted password with
 * biometrics. onCreate builds the view binding, the ViewModel and the account adapter, then
 * registers the LiveData observers. onResume wires the biometric entry point, reloads preferences
 * and rebuilds every view through setServerBtn and setUpViews. Credentials go to LoginViewModel,
 * and its success or error LiveData decides whether to open MainActivity or show a dialog. State
 * is shared through ATraderApp.prefs keys such as "autoLogin", "username", "password" and
 * "isBiometricEnabled", and through the ServersRepository current server, which is pushed to
 * JedisClient whenever it changes.
 */
package com.lanredor.arktrader.view

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.ViewModelProvider
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.databinding.ActivityLoginBinding
import com.lanredor.arktrader.databinding.Dialog2faAuthBinding
import com.lanredor.arktrader.databinding.DialogVerificationBinding
import com.lanredor.arktrader.utils.BiometricPromptUtils
import com.lanredor.arktrader.utils.CryptographyManager
import com.lanredor.arktrader.utils.NotificationService
import com.lanredor.arktrader.view.adapter.UsernameDropDownAdapter
import com.lanredor.arktrader.view.viewmodel.LoginViewModel
import java.util.Observable
import java.util.Observer
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any other method reads it; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loginBinding: ActivityLoginBinding
    private lateinit var loginViewModel: LoginViewModel
    private var mUsername: String = ""
    private var mPassword: String = ""
    /**
     * Overwritten by readDataFromPref on each resume, with true as the default when "autoLogin"
     * was never saved; setUpViews then copies it to the checkbox and back into prefs.
     */
    private var mAutoLogin: Boolean = true

    // Variables for Biometrics
    private var executor: Executor? = null
    /**
     * Built in showBiometricPromptForDecryption each time a prompt is shown, so it only holds the
     * most recent prompt.
     */
    private var biometricPrompt: BiometricPrompt? = null
    private var promptInfo: BiometricPrompt.PromptInfo? = null
    /**
     * Supplies both the stored ciphertext lookup and the decrypting cipher used by the biometric
     * flow.
     */
    private val cryptographyManager = CryptographyManager()
    /**
     * A getter rather than a stored value, so every access re-reads shared prefs; it is null until
     * an encrypted password has been saved, and the biometric paths check it before prompting.
     */
    private val ciphertextWrapper
        get() = cryptographyManager.getCiphertextWrapperFromSharedPrefs(
            applicationContext,
            "biometric_prefs",
            Context.MODE_PRIVATE,
            "ciphertext_wrapper"
        )

    // userNames adapter
    private lateinit var userNamesAdapter: UsernameDropDownAdapter
    /**
     * Replaced in onCreate by the repository's account-name list; the username TextWatcher
     * compares typed text against its entries.
     */
    var savedAccountNameList = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and before the layout is inflated, so the modes are in place
        // before any view exists.
        AppConfig.setActivityModes(this)
        super.onCreate(savedInstanceState)
        loginBinding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(loginBinding.root)
        // Marks the Jedis connection as not running whenever the login screen is created.
        AppManager.instance.isJedisRunning = false

        loginViewModel = ViewModelProvider(this)[LoginViewModel::class.java]
        savedAccountNameList = UnPwRepository.accountNameServerList
        // The adapter receives two callbacks: picking a row calls setAccountDetails and deleting a
        // row calls deleteUserFromDb, each with the row position.
        userNamesAdapter = UsernameDropDownAdapter(this, savedAccountNameList, this::setAccountDetails,this::deleteUserFromDb)

        // Must come after the ViewModel and adapter exist, because the username observer calls
        // userNamesAdapter.updateView.
        initObservers()
        // isDedicatedApp is also set in setUpViews, which first runs in onResume, after this
        // check.
        if (!ATraderApp.isDedicatedApp) showIntro()
    }

    private fun showIntro() {
        // The "SERVER_INTRO" flag defaults to false, so the highlight on the server label shows
        // until introScreenClicked stores true.
        val isIntroDone = ATraderApp.prefs.pull("SERVER_INTRO", false)
        if (!isIntroDone) {
            val view = loginBinding.textServer
            val title = ATraderApp.appContext.getString(R.string.select_server_intro_Tittle)
            val desc = ATraderApp.appContext.getString(R.string.select_server_intro_Description)
            val target = setIntroTargetsView(view, title, desc)
            // The non-null assertion throws if no intro target could be built for the server
            // label.
            this.showIntroScreens(target!!, ::introScreenClicked)
        }
    }

    internal fun introScreenClicked() {
        // Persisting the flag here makes the server intro appear only until the user dismisses it
        // once.
        ATraderApp.prefs.push("SERVER_INTRO", true)
    }

    override fun onResume() {
        super.onResume()
        // Registered on resume and removed in onPause, so server-list notifications update the
        // label only while this screen is in the foreground.
        NotificationService.instance.addObserver(
            "com.lanredor.arktrader.GetServers", getServersObserver
        )
        // Restores the last chosen server address; with no saved choice the base URL becomes an
        // empty string.
        AppManager.instance.baseUrl = ATraderApp.prefs.pull("SELECTED_SERVER_URL", "")
        hideKeyboardFrom(ATraderApp.appContext, loginBinding.etUsername)
        // All three conditions must hold: the device can authenticate, this is not the first run,
        // and the user has turned biometrics on.
        if (BiometricManager.from(applicationContext).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS &&
            !ATraderApp.prefs.pull("isFirstRun", true) // Disable biometrics on first run
            && ATraderApp.prefs.pull("isBiometricEnabled", false) // Only if user enables
        ) {
            loginBinding.tvUseBiometrics.visibility = View.VISIBLE
            loginBinding.tvUseBiometrics.paintFlags =
                loginBinding.tvUseBiometrics.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            loginBinding.tvUseBiometrics.setOnClickListener {
                // Tapping does nothing until an encrypted password has been stored.
                if (ciphertextWrapper != null) {
                    showBiometricPromptForDecryption()
                }
            }
            // After a logout the prompt opens by itself, without waiting for a tap.
            if (UserRepository.isLoggedOut) {
                showBiometricPromptForDecryption()
            }
        } else {
            loginBinding.tvUseBiometrics.visibility = View.GONE
        }

        // Must run before setUpViews, which copies mAutoLogin into the checkbox.
        readDataFromPref()
        setUpViews()

        // Both branches end in setServerBtn; when the current server has no company name, the
        // server name saved in prefs is restored first so the label is not blank.
        if (!ServersRepository.getCurrentServer().companyName.equals("", true)) {
            setServerBtn()
        } else {
            AppManager.instance.currentServerName =
                ATraderApp.prefs.pull("selectedServerName", "")
            setServerBtn()
        }
    }

    override fun onPause() {
        super.onPause()
        NotificationService.instance.removeObserver(
            "com.lanredor.arktrader.GetServers", getServersObserver
        )
    }

    /**
     * java.util.Observer callback whose arguments are ignored; any GetServers notification simply
     * refreshes the label, the Redis URL and the views.
     */
    private val getServersObserver = Observer { _: Observable?, _: Any? ->
        setServerBtn()
    }

    private fun setServerBtn() {
        val currentServerName = AppManager.instance.currentServerName
        // Shows the name held in AppManager, which onResume may have restored from prefs.
        loginBinding.textServer.text = "Server: $currentServerName"
        // Keeps the Redis endpoint in step with whichever server is current before the views are
        // rebuilt.
        JedisClient.setRedisUrl(ServersRepository.getCurrentServer())
        setUpViews()
    }

    /**
     * Called from onResume and from every setServerBtn call, so all listeners here are reassigned
     * each time and visibility follows the current server.
     */
    private fun setUpViews() {

        // check if dedicated app, hide server button
        if (ATraderApp.appContext.getString(R.string.COMPANY_NAME).isNotEmpty()) {
            // Only ever switches the flag on; nothing here sets it back to false.
            ATraderApp.isDedicatedApp = true
        }
        if (ATraderApp.isDedicatedApp) {
            loginBinding.serverLayout.visibility = View.GONE
        }

        // Server button
        loginBinding.textServer.setOnClickListener {
            val serverListIntent = Intent(this, ServerListActivity::class.java)
            // Opens the server list in a new task.
            serverListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(serverListIntent)
        }

        // Login Button
        loginBinding.btnLogin.setOnClickListener { onClickLogin() }

        // Forget password
        loginBinding.tvForgetPassword.setOnClickListener {
            // An external reset address opens in the browser; otherwise the in-app reset screen
            // opens.
            if (ServersRepository.getCurrentServer().externalForgetPW.isNotEmpty()) {
                val url = ServersRepository.getCurrentServer().externalForgetPW
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                startActivity(i)
            } else {
                startActivity(Intent(this, ResetPasswordActivity::class.java))
            }
        }

        // Real Account button
        loginBinding.btnReal.setOnClickListener { onClickReal() }
        // The Real button appears only when the server has a real-account URL.
        if (ServersRepository.getCurrentServer().realAccountURL.isNotEmpty()) {
            loginBinding.btnReal.visibility = View.VISIBLE
        } else {
            loginBinding.btnReal.visibility = View.GONE
        }

        // Demo Account Button
        if (ServersRepository.getCurrentServer().demoParentUserID.equals("-1", true)) {
            loginBinding.registerBtn.visibility = View.GONE
        } else {
            loginBinding.registerBtn.visibility = View.VISIBLE
        }

        // OR txt visibility
        if (ServersRepository.getCurrentServer().demoParentUserID.equals(
                "-1",
                true
            ) && ServersRepository.getCurrentServer().realAccountURL.isEmpty()
        ) {
            loginBinding.tvOr.visibility = View.GONE
        } else {
            loginBinding.tvOr.visibility = View.VISIBLE
        }

        // Demo Button
        loginBinding.registerBtn.setOnClickListener {
            if (ServersRepository.getCurrentServer().externalDemoURL.isNotEmpty()) {
                val url = ServersRepository.getCurrentServer().externalDemoURL
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                startActivity(i)
            } else {
                // The in-app demo form needs the server list already fetched, because it passes
                // the server's demo parent ID as "ParentID"; until then only an alert is shown.
                if (AppManager.instance.serversFetched) {
                    val intent = Intent(this@LoginActivity, RegisterActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra(
                        "ParentID", ServersRepository.getCurrentServer().demoParentUserID
                    )
                    startActivity(intent)
                } else {
                    // The alert title falls back to a fixed demo name when no server name is
                    // saved.
                    AlertDialog.Builder(this@LoginActivity)
                        .setTitle(
                            ATraderApp.prefs.pull(
                                "selectedServerName", "Example Trading Demo"
                            )
                        ).setMessage(getString(R.string.wait_server_alert))
                        .setPositiveButton(android.R.string.ok) { dialog, which -> }.show()
                }
            }
        }

        // Writing the value back keeps prefs and the checkbox in agreement even before the user
        // touches it.
        loginBinding.chbRemember.isChecked = mAutoLogin
        ATraderApp.prefs.push("autoLogin", mAutoLogin)
        loginBinding.chbRemember.setOnCheckedChangeListener { _, isChecked ->
            mAutoLogin = isChecked
            ATraderApp.prefs.push("autoLogin", isChecked)
        }

        loginBinding.etPassword.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: android.view.KeyEvent): Boolean {
                // Only the key-down event is handled, so one Enter press starts a single login.
                if (event.action == android.view.KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        android.view.KeyEvent.KEYCODE_ENTER -> {
                            loginBinding.etPassword.clearFocus()
                            loginBinding.etPassword.isCursorVisible = false
                            currentFocus?.let { view ->
                                val imm =
                                    getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
                                imm?.hideSoftInputFromWindow(view.windowToken, 0)
                            }
                            onClickLogin()
                            // Returning true consumes Enter, so the field does not also insert a
                            // line break.
                            return true
                        }
                    }
                }
                return false
            }
        })

        // Must run before the prefill below: setting the username text fires the TextWatcher,
        // which clears the password field.
        setupUnPwFields()

        // The username is restored when either remembering or biometrics is on.
        if (ATraderApp.prefs.pull("autoLogin", false) || ATraderApp.prefs.pull(
                "isBiometricEnabled",
                false
            )
        ) {
            loginBinding.etUsername.setText(ATraderApp.prefs.pull("username", ""))
        }
        // The password is restored from prefs only for remember-me without biometrics; with
        // biometrics it comes from decryptAndStorePassword.
        if (ATraderApp.prefs.pull("autoLogin", false) && !ATraderApp.prefs.pull(
                "isBiometricEnabled", false
            )
        ) {
            loginBinding.etPassword.setText(ATraderApp.prefs.pull("password", ""))
        }
    }

    private fun setupUnPwFields() {

        loginBinding.etUsername.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any edit to the username wipes the password, so a password never stays beside a
                // different username.
                loginBinding.etPassword.text?.clear()
            }

            override fun afterTextChanged(s: Editable?) {
                // Only an exact match with a saved account entry fills in its password and server
                // label.
                if (savedAccountNameList.contains(s.toString())) {
                    val accountDetails = UnPwRepository.getAccountDetails(s.toString())
                    if (accountDetails != null) {
                        loginBinding.etPassword.setText(accountDetails.password)
                        loginBinding.textServer.text = accountDetails.server
                    }
                }
            }
        })

        loginBinding.etUsername.setAdapter(userNamesAdapter)
        // Taps in the end zone of the field act as a drop-down button; all other touches return
        // false and reach the field as usual.
        loginBinding.etUsername.setOnTouchListener { v, ev ->
            var isUpClicked = false
            if (ev.action == MotionEvent.ACTION_DOWN) {
                // Arabic lays the field out right-to-left, so the button zone moves to the left
                // edge.
                val isRightSide =
                    AppManager.instance.currentLanguage().equals("ar", true)
                if (isRightSide) {
                    // Left fifth of the width: on a 600 px field a tap at x below 120 opens the
                    // list.
                    if (ev.x < v.width / 5) {
                        if (UnPwRepository.accountNameList.size > 0) {
                            // Resetting the filter to "" shows every saved account rather than
                            // only those matching the typed text.
                            if (loginBinding.etUsername.text?.isNotEmpty() == true) userNamesAdapter.filter.filter(
                                ""
                            )
                            loginBinding.etUsername.showDropDown()
                        }
                        isUpClicked = true
                    }
                } else {
                    // Right sixth of the width: on a 600 px field, taps at x 500 or more open the
                    // list.
                    if (ev.x >= v.width * 5 / 6) {
                        if (UnPwRepository.accountNameList.size > 0) {
                            if (loginBinding.etUsername.text?.isNotEmpty() == true) userNamesAdapter.filter.filter(
                                ""
                            )
                            loginBinding.etUsername.showDropDown()
                        }
                        isUpClicked = true
                    }
                }
            }
            // True consumes the tap inside the button zone even when there are no saved accounts
            // to show.
            return@setOnTouchListener isUpClicked
        }

        UnPwRepository.setUsernamePwChangeListener()
    }

    fun setAccountDetails(userName: String, position: Int) {
        // The row position indexes unPwRealmList directly, so adapter rows must keep that list's
        // order; the userName argument is not used.
        val usernameID = UnPwRepository.unPwRealmList[position].id
        // Setting the name fires the TextWatcher, which clears the password, so the password is
        // set again below.
        loginBinding.etUsername.setText(UnPwRepository.unPwRealmList[position].name)
        val accountDetails = UnPwRepository.getAccountDetailsFromID(usernameID)
        if (accountDetails != null) {
            loginBinding.etPassword.setText(accountDetails.password)
            loginBinding.textServer.text = accountDetails.server
            val server = ServersRepository.getInstance().getServerByName(accountDetails.server)
            // Selecting a saved account also switches the current server to the one stored with
            // it, if the lookup finds it.
            ServersRepository.getInstance().currentServer = server
        }
        loginBinding.etUsername.dismissDropDown()
        // Points Redis at the newly current server, matching what setServerBtn does.
        JedisClient.setRedisUrl(ServersRepository.getCurrentServer())
    }

    fun deleteUserFromDb(userName: String, position: Int) {
        // Runs on the IO dispatcher in a new scope that is not bound to this activity's lifecycle,
        // so the delete continues after the screen closes.
        CoroutineScope(Dispatchers.IO).launch { deleteUserFromDbAction(position) }
    }

    private fun initObservers() {
        loginViewModel.loginResponseLiveData.observe(this) {
            if (it) {
                // Success is acted on only while the user is not marked as logged out.
                if (!UserRepository.isLoggedOut) {
                    openActivityWithFinish(MainActivity::class.java, false)
                    hideProgressHUD()
                    this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    // The checkbox state is saved only after a successful login.
                    ATraderApp.prefs.push("autoLogin", loginBinding.chbRemember.isChecked)
                }
            }
        }

        loginViewModel.errorLoginResponseLiveData.observe(this) {
            // An empty string carries no error and is ignored.
            if (it.isNotEmpty()) {
                hideProgressHUD()
                this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                // A server demand for OTP opens the 2FA dialog instead of the error alert.
                if (it.contains("Required OTP verification", ignoreCase = true)) {
                    show2faAuthDialog()
                } else {
                    // Turns off auto-login for every error except the two credential messages,
                    // which keep the user's remember choice.
                    if (!it.contains("Invalid OTP") && !it.contains("Invalid username or password")) {
                        ATraderApp.prefs.push("autoLogin", false)
                    }
                    var errMessage = it
                    // Later checks win: a message holding both "failed to connect to" and "unable
                    // to resolve" ends up showing bad_connection.
                    if (errMessage.contains("failed to connect to", true)) {
                        errMessage = ATraderApp.appContext.getString(R.string.failed_connect_server)
                    }
                    if (errMessage.contains("unexpected end of stream", true)) {
                        errMessage = ATraderApp.appContext.getString(R.string.bad_connection)
                    }
                    if (errMessage.contains("unable to resolve", true)) {
                        errMessage = ATraderApp.appContext.getString(R.string.bad_connection)
                    }
                    // Any error other than the OTP request leaves the user marked as logged out
                    // and drops the Redis subscription.
                    UserRepository.isLoggedOut = true
                    JedisClient.unSubscribe()
                    val dialog =
                        AlertDialog.Builder(this).setTitle(
                                ATraderApp.prefs.pull(
                                    "selectedServerName",
                                    getString(R.string.login_error_title)
                                )
                            ).setMessage(errMessage)
                    dialog.setPositiveButton(android.R.string.yes) { dialog, which ->
                        if (it.equals("Email not verified", ignoreCase = true)) {
                            showVerifyDialog()
                        }
                    }.show()
                }
            }
        }

        UnPwRepository.usernamePwLiveData.observe(this) {
            // Refreshes the drop-down whenever the saved accounts change.
            userNamesAdapter.updateView(UnPwRepository.accountNameServerList)

            val currentUsername = loginBinding.etUsername.text.toString()
            var serverCompanyName = ServersRepository.getCurrentServer().companyName
            if (serverCompanyName.isEmpty()) serverCompanyName =
                ATraderApp.prefs.pull("selectedServerName", "")

            // Entries are matched as "name @ server"; for example, after "trader1 @ DemoServer" is
            // deleted while typed, both fields are cleared.
            val currentAccountName = "$currentUsername @ $serverCompanyName"
            if (!UnPwRepository.accountNameServerList.contains(currentAccountName)) {
                loginBinding.etUsername.text?.clear()
                loginBinding.etPassword.text?.clear()
            }
        }
    }

    private fun showVerifyDialog() {
        val dialogView = DialogVerificationBinding.inflate(layoutInflater)
        val builder = AlertDialog.Builder(this)
        builder.setView(dialogView.root)
        val dialog: AlertDialog = builder.create()

        dialogView.btnResend.setOnClickListener {
            // Resending needs only the email; verifying below needs both email and token.
            if (dialogView.etEmail.text.toString().isEmpty()) {
                val errorMessage = this.getString(R.string.error_req_Email)
                showErrorDialog(errorMessage)
                return@setOnClickListener
            }
            showProgressHUD()
            UserRepository.resendToken(
                dialogView.etEmail.text.toString(), resendTokenCallback(this)
            )
        }

        dialogView.btnVerify.setOnClickListener {
            if (dialogView.etEmail.text.toString().isEmpty()) {
                val errorMessage = this.getString(R.string.error_req_Email)
                showErrorDialog(errorMessage)
                return@setOnClickListener
            }
            if (dialogView.etToken.text.toString().isEmpty()) {
                val errorMessage = this.getString(R.string.error_req_Token)
                showErrorDialog(errorMessage)
                return@setOnClickListener
            }
            showProgressHUD()
            // The dialog is passed to the callback together with the entered email and token.
            UserRepository.verifyEmail(
                dialogView.etEmail.text.toString(),
                dialogView.etToken.text.toString(),
                verifyEmailCallback(this, dialog)
            )
        }
        dialog.show()
    }

    /* ==========================================
    * Perform login onclick
    * ========================================== */
    fun onClickLogin() {
        // Empty fields stop the login with a toast before anything is sent; the username is
        // checked first, so two empty fields show only the username warning.
        val username = loginBinding.etUsername.text.toString()
        val password = loginBinding.etPassword.text.toString()
        if (username.isEmpty()) {
            val errorMessage = getString(R.string.empty_username_warning)
            Toast.makeText(ATraderApp.appContext, errorMessage, Toast.LENGTH_SHORT).show()
            return
        } else if (password.isEmpty()) {
            val errorMessage = getString(R.string.empty_password_warning)
            Toast.makeText(ATraderApp.appContext, errorMessage, Toast.LENGTH_SHORT).show()
            return
        }
        showProgressHUD()
        // Touches stay blocked until one of the login-result observers clears the flag.
        this@LoginActivity.window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        ) // Disable screen touches
        hideKeyboardFrom(ATraderApp.appContext, loginBinding.etUsername)
        hideKeyboardFrom(ATraderApp.appContext, loginBinding.etPassword)
        // The result arrives asynchronously through loginResponseLiveData or
        // errorLoginResponseLiveData.
        loginViewModel.handleLoginClick(username, password)
    }

    /* ==========================================
   * Perform click on Real button
   * ========================================== */
    fun onClickReal() {
        // real account URL
        if (ServersRepository.getCurrentServer().externalDeposit) {
            val realAccountURL = ServersRepository.getCurrentServer().realAccountURL
            val urlWithScheme = if (!(
                realAccountURL.startsWith(
                    "http://"
                ) || realAccountURL.startsWith(
                    "https://"
                )
            )
            ) "http://$realAccountURL" else realAccountURL
            val uri = Uri.parse(urlWithScheme)
            val realIntent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(realIntent)
        } else {
            startActivity(Intent(this, RegisterRealActivity::class.java))
        }
    }

    /* ==========================================
    * Read data from shared preference
    * ========================================== */
    fun readDataFromPref() {
        // Defaults are empty credentials and auto-login on.
        mUsername = ATraderApp.prefs.pull("username", "")
        mPassword = ATraderApp.prefs.pull("password", "")
        mAutoLogin = ATraderApp.prefs.pull("autoLogin", true)
    }

    /* ==========================================
    * Show 2 Factor authentication
    * ========================================== */
    private fun show2faAuthDialog() {
        // The code goes to loginOTP with whatever username and password are in the fields at the
        // moment of the tap.
        val dialogView = Dialog2faAuthBinding.inflate(layoutInflater)
        val builder = AlertDialog.Builder(this)
        builder.setView(dialogView.root)
        val dialog: AlertDialog = builder.create()
        dialogView.btnVerify.setOnClickListener {
            // An empty code shows an error and sends nothing.
            if (dialogView.etCode.text.toString().isEmpty()) {
                val message = this.getString(R.string.enter_empty_code)
                showErrorDialog(message)
                return@setOnClickListener
            }
            showProgressHUD()
            this@LoginActivity.window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            ) // Disable screen touches
            hideKeyboardFrom(ATraderApp.appContext, loginBinding.etUsername)
            hideKeyboardFrom(ATraderApp.appContext, loginBinding.etPassword)
            val username = loginBinding.etUsername.text.toString()
            val password = loginBinding.etPassword.text.toString()
            val otpCode = dialogView.etCode.text.toString()
            // The outcome comes back through the same observers as a normal login, so an "Invalid
            // OTP" reply keeps auto-login enabled.
            loginViewModel.loginOTP(username, password, otpCode)
        }

        dialog.show()
    }

    /* ==========================================================
    * Biometric Login - show biometric prompt for auth encryption
    * ========================================================== */
    private fun showBiometricPromptForDecryption() {
        // Does nothing when no ciphertext is stored; the decryption cipher is set up from the
        // saved initialization vector and the fixed key alias.
        ciphertextWrapper?.let { textWrapper ->
            val secretKeyName = "biometric_ark_encryption_key"
            val cipher =
                cryptographyManager.getInitializedCipherForDecryption(
                    secretKeyName, textWrapper.initializationVector
                )
            // A successful scan calls decryptAndStorePassword; an error calls authFailed.
            biometricPrompt = BiometricPromptUtils.createBiometricPrompt(
                this, ::authFailed, ::decryptAndStorePassword
            )
            val promptInfo = BiometricPromptUtils.createPromptInfo(this)
            // The cipher goes inside the CryptoObject, and the prompt returns it in the
            // authentication result that decryptAndStorePassword reads.
            biometricPrompt?.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
        }
    }

    /* ==========================================
    * Callback to notify error biometric login
    * ========================================== */
    internal fun authFailed(errorString: String) {
        // Shows the message from the biometric prompt as a short toast.
        Toast.makeText(this, errorString, Toast.LENGTH_SHORT).show()
    }

    /* ==========================================
    * Decrypt and save the password in prefs
    * ========================================== */
    private fun decryptAndStorePassword(authResult: BiometricPrompt.AuthenticationResult) {
        // Uses the cipher returned by the prompt, not a fresh one; if the result carries no
        // cipher, nothing happens.
        ciphertextWrapper?.let { textWrapper ->
            authResult.cryptoObject?.cipher?.let {
                val plaintext =
                    cryptographyManager.decryptData(textWrapper.ciphertext, it)
                // The decrypted password is written to prefs before it is checked for emptiness.
                ATraderApp.prefs.push("password", plaintext)

                val username = ATraderApp.prefs.pull("username", "")
                // Login starts only when both the saved username and the decrypted password are
                // non-empty; unlike onClickLogin, touches are not blocked here.
                if (username.isNotEmpty() && plaintext.isNotEmpty()) {
                    showProgressHUD()
                    loginViewModel.handleLoginClick(username, plaintext)
                } else {
                    val message = this.getString(R.string.password_store_error)
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /* ==========================================
    * Login after biometric auth
    * ========================================== */
    internal fun performBiometricLogin(authResult: BiometricPrompt.AuthenticationResult) {
        // The saved account is looked up by the exact text in the username field; with no match,
        // the call does nothing.
        val accountDetails = UnPwRepository.getAccountDetails(loginBinding.etUsername.text.toString())
        if (accountDetails != null) {
            loginBinding.etPassword.setText(accountDetails.password)
            val username = loginBinding.etUsername.text.toString()
            val password = accountDetails.password
            showProgressHUD()
            this@LoginActivity.window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            ) // Disable screen touches
            hideKeyboardFrom(ATraderApp.appContext, loginBinding.etUsername)
            hideKeyboardFrom(ATraderApp.appContext, loginBinding.etPassword)
            // Goes through the same ViewModel path and observers as a manual login.
            loginViewModel.handleLoginClick(username, password)
        }
    }
}
