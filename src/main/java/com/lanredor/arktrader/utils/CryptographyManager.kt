/*
 * Encrypts and decrypts strings with AES-GCM under a named 256-bit key in the Android keystore and
 * stores the result in shared preferences as JSON. Callers get an initialized cipher for the key
 * name and pass it to encryptData or decryptData. They persist or load the ciphertext together
 * with its IV; decryption needs the IV saved at encryption time.
 */
package com.lanredor.arktrader.utils

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.google.gson.Gson
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/** Encrypts the password for biometric sign-in with an AES key kept in the Android keystore. */
class CryptographyManager {

    data class CiphertextWrapper(val ciphertext: ByteArray, val initializationVector: ByteArray)

    private fun cipher(): Cipher = Cipher.getInstance("AES/GCM/NoPadding")

    private fun getOrCreateSecretKey(keyName: String): SecretKey {
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE)
        keyStore.load(null)
        /**
         * An existing key under this name is reused; only a missing one is generated.
         */
        keyStore.getKey(keyName, null)?.let { return it as SecretKey }
        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
        keyGenerator.init(
            KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build()
        )
        return keyGenerator.generateKey()
    }

    /**
     * No IV is given, so the cipher generates a fresh one that encryptData reads back through
     * cipher.iv.
     */
    fun getInitializedCipherForEncryption(keyName: String): Cipher =
        cipher().apply { init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey(keyName)) }

    fun getInitializedCipherForDecryption(keyName: String, initializationVector: ByteArray): Cipher =
        cipher().apply { init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(keyName), GCMParameterSpec(128, initializationVector)) }

    fun encryptData(plaintext: String, cipher: Cipher): CiphertextWrapper =
        CiphertextWrapper(cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8)), cipher.iv)

    fun decryptData(ciphertext: ByteArray, cipher: Cipher): String = String(cipher.doFinal(ciphertext), Charsets.UTF_8)

    fun persistCiphertextWrapperToSharedPrefs(wrapper: CiphertextWrapper, context: Context, filename: String, mode: Int, prefKey: String) {
        // Gson writes the wrapper's two byte arrays as JSON number arrays; apply() saves
        // asynchronously.
        context.getSharedPreferences(filename, mode).edit().putString(prefKey, Gson().toJson(wrapper)).apply()
    }

    fun getCiphertextWrapperFromSharedPrefs(context: Context, filename: String, mode: Int, prefKey: String): CiphertextWrapper? =
        context.getSharedPreferences(filename, mode).getString(prefKey, null)?.let { Gson().fromJson(it, CiphertextWrapper::class.java) }

    companion object {
        private const val ANDROID_KEYSTORE = "AndroidKeyStore"
    }
}
