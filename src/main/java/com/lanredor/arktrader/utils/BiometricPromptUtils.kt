/*
 * Builds a BiometricPrompt whose results go to two lambdas, and the PromptInfo that configures its
 * dialog.
 */
package com.lanredor.arktrader.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.lanredor.arktrader.R

/** The biometric prompt of the sign-in screen. */
object BiometricPromptUtils {
    /**
     * The main executor runs both callbacks on the UI thread, so the lambdas may touch views
     * directly.
     */
    fun createBiometricPrompt(
        activity: AppCompatActivity,
        processError: (String) -> Unit,
        processSuccess: (BiometricPrompt.AuthenticationResult) -> Unit
    ): BiometricPrompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity),
        object : BiometricPrompt.AuthenticationCallback() {
            // Only errors and success are forwarded; a rejected attempt keeps the dialog up
            // without calling either lambda, and pressing the negative button arrives here as an
            // error.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) = processError(errString.toString())
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = processSuccess(result)
        })

    fun createPromptInfo(activity: AppCompatActivity): BiometricPrompt.PromptInfo = BiometricPrompt.PromptInfo.Builder()
        .setTitle(activity.getString(R.string.biometric_title))
        .setNegativeButtonText(activity.getString(R.string.use_password))
        .build()
}
