/*
 * Signs in through UserRepository and reports the outcome in two LiveData fields: true on success,
 * or the error text on failure. A plain click is an OTP login with an empty code. On success the
 * session is set up first: the credentials are stored, the password is also encrypted when
 * biometrics are on, and accounts, heartbeat, positions, symbols and the Redis subscription are
 * started.
 */
package com.lanredor.arktrader.view.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.data.repository.TradesRepository
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.utils.CryptographyManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Signs in and starts the session; the screen observes the outcome. */
class LoginViewModel : ViewModel() {
    val loginResponseLiveData = MutableLiveData<Boolean>()
    val errorLoginResponseLiveData = MutableLiveData<String>()

    fun handleLoginClick(username: String, password: String) = loginOTP(username, password, "")

    fun loginOTP(username: String, password: String, otp: String) {
        UserRepository.login(username, password, otp, object : RequestCallBack {
            override fun onSuccess(message: String) {
                // startSession runs before the flag is set, so an observer reacting to true finds
                // the credentials already stored and the requests started.
                startSession(username, password)
                loginResponseLiveData.value = true
            }

            override fun onFailure(t: Throwable) {
                // Falls back to toString when the throwable has no message, so the observed error
                // text is never null.
                errorLoginResponseLiveData.value = t.message ?: t.toString()
            }
        })
    }

    /** What a session needs once signed in: the saved account, accounts, symbols, positions, Redis. */
    private fun startSession(username: String, password: String) {
        ATraderApp.prefs.push(Constants.USERNAME, username)
        ATraderApp.prefs.push(Constants.PASSWORD, password)
        if (ATraderApp.prefs.pull(Constants.IS_BIOMETRIC_ENABLED, false)) {
            val cryptographyManager = CryptographyManager()
            // With biometrics on, the password is encrypted with a cipher for the SECRET_KEY_NAME
            // key, and the resulting wrapper is saved in its own private prefs file.
            val cipher = cryptographyManager.getInitializedCipherForEncryption(Constants.SECRET_KEY_NAME)
            cryptographyManager.persistCiphertextWrapperToSharedPrefs(
                cryptographyManager.encryptData(password, cipher), ATraderApp.appContext,
                Constants.SHARED_PREFS_FILENAME, Context.MODE_PRIVATE, Constants.CIPHERTEXT_WRAPPER
            )
        }
        ATraderApp.prefs.push(Constants.IS_FIRST_RUN, false)
        // The account is saved on an IO coroutine that nothing awaits, so the rest of the session
        // starts while it is written.
        CoroutineScope(Dispatchers.IO).launch { UnPwRepository.saveAccount(username, password) }
        UserRepository.getAccounts()
        UserRepository.startHeartBeat()
        TradesRepository.loadPositions()
        SymbolsRepository.getSymbols(object : RequestCallBack {
            override fun onSuccess(message: String) {}
            override fun onFailure(t: Throwable) {}
        }, true)
        JedisClient.subscribe()
    }
}
