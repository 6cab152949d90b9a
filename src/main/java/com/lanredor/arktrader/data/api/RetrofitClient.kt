/*
 * Builds one Retrofit setup on first use and exposes the ApiInterface created from it. When the
 * object first initializes, init calls getRetrofit. getRetrofit resolves the base URL and caches a
 * Retrofit.Builder that uses the lazily made OkHttp builder and a lenient Gson converter. Later
 * calls return that cached builder unchanged, so a base URL change made afterwards is not used
 * unless retrofitClient is set back to null.
 */
package com.lanredor.arktrader.data.api

import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.AppManager
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * This class serves as a direct entry point for all the remote APIs used by the app.
 */
object RetrofitClient {
    var retrofitClient: Retrofit.Builder? = null

    var baseUrl: String = AppManager.getInstance().baseUrl
    var token: String = ""

    const val CONNECTION_TIMEOUT: Long = 20000
    const val READ_TIMEOUT: Long = 30000
    const val WRITE_TIMEOUT: Long = 30000

    var apiInterface: ApiInterface


    /**
     * OkHttpClientFactory() runs once, on first access, and each build() call here produces a
     * client from that same builder.
     */
    val okHttpClient: OkHttpClient.Builder by lazy {
        OkHttpClientFactory()
    }

    init {
        val builder: Retrofit.Builder = getRetrofit()
        apiInterface = builder.build().create(ApiInterface::class.java)
    }

    fun getRetrofit(): Retrofit.Builder {
        if (retrofitClient == null) {
            // The precedence is AppManager's URL if non-empty, then the saved preference, then the
            // built-in default. The chosen value is written back into AppManager.
            if (AppManager.getInstance().baseUrl.isEmpty()) {
                // Checking PREF to get base url property
                val savedUrl = ATraderApp.prefs.pull("SELECTED_SERVER_URL", "")
                if (savedUrl.isEmpty()) {
                    AppManager.getInstance().baseUrl = "https://demo.broker.example/api/"
                } else {
                    AppManager.getInstance().baseUrl = savedUrl
                }
            }

            // The lenient mode lets Gson accept loosely formed JSON, such as unquoted names,
            // instead of failing.
            val gson = GsonBuilder()
                .setLenient()
                .create()

            retrofitClient = Retrofit.Builder()
                .baseUrl(AppManager.getInstance().baseUrl)
                .client(okHttpClient.build())
                .addConverterFactory(
                    GsonConverterFactory.create(
                        gson
                    )
                )
        }
        // This is non-null here because the branch above assigns it whenever it was null.
        return retrofitClient!!
    }
}
