/*
 * Holds the session state. login keeps the token from the X-Session-Token header, the user id and
 * the multi-session flag, and makes the signed-in user the only account until getAccounts replaces
 * the list. After startHeartBeat, a heartbeat call goes out every minute from the main thread
 * until stopHeartBeat or logout. logout sends its call, stops the heartbeat, clears the user id
 * and empties the SoukItemRepository cart. The token is cleared only when the logout call ends.
 */
package com.lanredor.arktrader.data.repository

import android.os.Handler
import android.os.Looper
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.ResponseCallback
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.model.response.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Sign-in, the session's heartbeat, the client's accounts and email verification. */
object UserRepository {
    var isLoggedOut = true // a fresh start has no session
    var accounts = arrayListOf<User>()

    /**
     * 60,000 ms is one minute between heartbeats.
     */
    private const val HEARTBEAT_MS = 60_000L
    private val handler = Handler(Looper.getMainLooper())
    private val heartBeat = object : Runnable {
        // Enqueues the call with a null callback, then posts itself again, so the loop continues
        // whatever the reply is.
        override fun run() {
            RetrofitClient.apiInterface.heartbeat().enqueue(ResponseCallback(null) { "" })
            handler.postDelayed(this, HEARTBEAT_MS)
        }
    }

    /** Signs in; onSuccess gets the signed-in user's id, onFailure the server's message. */
    fun login(username: String, password: String, otp: String, callBack: RequestCallBack) {
        RetrofitClient.apiInterface.login(username, password, otp, AppManager.getInstance().redisKey)
            .enqueue(object : Callback<ApiResponse<User>> {
                override fun onResponse(call: Call<ApiResponse<User>>, response: Response<ApiResponse<User>>) {
                    val user = response.body()?.data
                    // Both conditions are needed: a 200 reply that carries no user data counts as
                    // a failure.
                    if (response.code() in 200..201 && user != null) {
                        // A reply without this header leaves the token empty.
                        RetrofitClient.token = response.headers()["X-Session-Token"] ?: ""
                        AppManager.getInstance().loggedInUserId = user.id
                        AppManager.getInstance().isMultiSession = user.multiSession
                        accounts = arrayListOf(user)
                        isLoggedOut = false
                        callBack.onSuccess(user.id)
                    } else {
                        callBack.onFailure(Exception(ResponseCallback.errorMessage(response.errorBody()?.string() ?: "")))
                    }
                }

                // Network errors reach the caller's callback unchanged.
                override fun onFailure(call: Call<ApiResponse<User>>, t: Throwable) = callBack.onFailure(t)
            })
    }

    fun getAccounts(callBack: RequestCallBack? = null) {
        // A reply without data keeps the current list.
        RetrofitClient.apiInterface.accounts.enqueue(ResponseCallback(callBack) { body ->
            body?.data?.let { accounts = ArrayList(it) }
            ""
        })
    }

    fun startHeartBeat() {
        // Removing first stops repeated starts from running two loops at once. The first beat
        // comes after a full minute, not right away.
        handler.removeCallbacks(heartBeat)
        handler.postDelayed(heartBeat, HEARTBEAT_MS)
    }

    fun stopHeartBeat() {
        handler.removeCallbacks(heartBeat)
    }

    fun logout() {
        // the call carries the session's token, read when it runs: it is dropped once the reply is in
        RetrofitClient.apiInterface.logout().enqueue(object : Callback<ApiResponse<Any>> {
            override fun onResponse(call: Call<ApiResponse<Any>>, response: Response<ApiResponse<Any>>) { RetrofitClient.token = "" }
            override fun onFailure(call: Call<ApiResponse<Any>>, t: Throwable) { RetrofitClient.token = "" }
        })
        stopHeartBeat()
        isLoggedOut = true
        // Together with isLoggedOut, this marks that no user is signed in.
        AppManager.getInstance().loggedInUserId = ""
        SoukItemRepository.cartList.clear() // the cart is this user's: the next one starts with none
    }

    fun resendToken(email: String, callBack: RequestCallBack) {
        RetrofitClient.apiInterface.resendToken(email).enqueue(ResponseCallback(callBack) { it?.message ?: "" })
    }

    fun verifyEmail(email: String, token: String, callBack: RequestCallBack) {
        RetrofitClient.apiInterface.verifyEmail(email, token).enqueue(ResponseCallback(callBack) { it?.message ?: "" })
    }
}
