package com.lanredor.arktrader.data.api

import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The HTTP client every API call goes through: RetrofitClient's timeouts, and the session token
 * (RetrofitClient.token, read at each call) sent once the user has signed in. Calls go one at a
 * time, in the order they are made, so replies come back in that order too.
 */
fun OkHttpClientFactory(): OkHttpClient.Builder = OkHttpClient.Builder()
    .connectTimeout(RetrofitClient.CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
    .readTimeout(RetrofitClient.READ_TIMEOUT, TimeUnit.MILLISECONDS)
    .writeTimeout(RetrofitClient.WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
    .dispatcher(Dispatcher().apply { maxRequests = 1 })
    .addInterceptor { chain ->
        val request = chain.request().newBuilder()
        // The token is read on every request, so setting or clearing it takes effect at once; no
        // header is sent while it is empty.
        if (RetrofitClient.token.isNotEmpty()) request.header("Authorization", "Bearer ${RetrofitClient.token}")
        chain.proceed(request.build())
    }
