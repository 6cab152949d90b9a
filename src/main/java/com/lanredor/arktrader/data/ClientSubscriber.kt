/*
 * Handles Redis pub/sub messages on the client reflection channels and turns them into session
 * actions in the app. onMessage accepts only the shared "clients_reflection" channel or the one
 * suffixed with the logged-in user id, parses the JSON, and branches on FUNCTION_TOKEN. For token
 * 7, a single-session logout goes through JedisClient and UserRepository. For tokens 14 and 16,
 * the subscription ends and a sign-out dialog is shown. Any other token goes to
 * JedisClient.processReflection and to a MessageRunnable on the main looper. onSubscribe stamps
 * JedisClient.lastUpdateTime, and the pattern callbacks do nothing beyond logging.
 */
package com.lanredor.arktrader.data

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.repository.UserRepository
import org.json.JSONException
import org.json.JSONObject
import redis.clients.jedis.JedisPubSub
import java.util.Date

class ClientSubscriber : JedisPubSub() {

    /**
     * Pattern messages are only logged and never dispatched.
     */
    override fun onPMessage(pattern: String, channel: String, message: String) {
        Log.e("Redis: pmessage", message)
    }

    override fun onSubscribe(channel: String, subscribedChannels: Int) {
        Log.e("Redis", "onSubscribe: Client")
        // Updated on every channel subscription confirmation, not on incoming messages.
        JedisClient.lastUpdateTime = Date()
    }

    override fun onUnsubscribe(channel: String, subscribedChannels: Int) {
        Log.e("Redis", "onUnsubscribe: Client")
    }

    override fun onPUnsubscribe(pattern: String, subscribedChannels: Int) {}

    override fun onPSubscribe(pattern: String, subscribedChannels: Int) {}

    override fun onMessage(channel: String, message: String) {
        // Read on each message, so a change of logged-in user affects which private channel is
        // accepted.
        val loggedInUserId: String = AppManager.getInstance().loggedInUserId
        // The match ignores case, so with user id "42" both "clients_reflection_42" and
        // "CLIENTS_REFLECTION_42" pass. Messages from any other channel are dropped without
        // logging.
        if (channel.equals("clients_reflection", ignoreCase = true) ||
            channel.equals("clients_reflection_$loggedInUserId", ignoreCase = true)
        ) {
            Log.e("Redis: message", message)

            try {
                val jsonObject: JSONObject = JSONObject(message)

                // JSON without FUNCTION_TOKEN is parsed and then ignored.
                if (jsonObject.has("FUNCTION_TOKEN")) {
                    val funcTokenFromReflection: String	= jsonObject.getString("FUNCTION_TOKEN")

                    if( funcTokenFromReflection.equals("7", ignoreCase = true) ) {
                        // 7 = Access code
                        val affectedId: String = jsonObject.getString("AFFECTED_ID")
                        // Only the user named in AFFECTED_ID is signed out, and nothing happens
                        // when multi-session is enabled.
                        if(affectedId.equals(AppManager.getInstance().loggedInUserId, ignoreCase = true)){
                            if(!AppManager.getInstance().isMultiSession ) {
                                // The subscription and the heartbeat are stopped before the login
                                // screen is started.
                                JedisClient.unSubscribe()
                                UserRepository.stopHeartBeat()
                                JedisClient.startLoginActivity()
                            }
                        }

                    } else if( funcTokenFromReflection.equals("14", ignoreCase = true)
                        ||  funcTokenFromReflection.equals("16", ignoreCase = true)
                    ) { // 14=Edit 16=Activation/Deactivation
                        // The empty default means a message with no data.redisKey is treated as
                        // aimed at every session of the affected user.
                        var clientMobileKey: String = ""
                        if (jsonObject.has("data")) {
                            val dataObj = jsonObject.getJSONObject("data")
                            if (dataObj.has("redisKey")) {
                                clientMobileKey = dataObj.getString("redisKey")
                            }
                        }
                        // A missing AFFECTED_ID makes getString throw JSONException, which the
                        // catch below logs.
                        val isAffectedId: Boolean = jsonObject.getString("AFFECTED_ID").equals(AppManager.getInstance().loggedInUserId, ignoreCase = true)
                        val isMobileKeyExists: Boolean = clientMobileKey.equals(AppManager.getInstance().redisKey, ignoreCase = true)
                        val isMobileKeyEmpty: Boolean = clientMobileKey.length == 0
                        // For example, if AFFECTED_ID equals the user and redisKey is "", the
                        // dialog path runs. If redisKey names a different session key, this
                        // session is left alone.
                        if (isAffectedId && (isMobileKeyExists || isMobileKeyEmpty)
                        ) {
                            // Unsubscribing happens even when there is no foreground activity, in
                            // which case the return skips only the dialog.
                            JedisClient.unSubscribe()
                            // With no activity in the foreground there is nothing to show the dialog on.
                            val currentActivity = ATraderApp.currentActivity() ?: return
                            currentActivity.runOnUiThread {
                                // The dialog appears about 2000 ms later, on the activity captured
                                // here, even if another activity has come forward since.
                                Handler(Looper.getMainLooper()).postDelayed(
                                    { DialogUtil.showInfoDialog(
                                                currentActivity,
                                                currentActivity.getString(RESID_ACCOUNT_INFO),
                                                currentActivity.getString(RESID_YOUR_ACCOUNT_IS_BEING_EDITED_BY_DEALER),
                                                currentActivity.getString(RESID_SIGN_OUT),
                                                {
                                                    // Signing out closes this activity and the ones
                                                    // below it in the task that share its affinity.
                                                    currentActivity.finishAffinity()
                                                })
                                    }, 2000
                                )
                            }
                        }
                    } else {
                        // Processing Channel reflection
                        JedisClient.processReflection(message)

                        // Posting to the main looper means MessageRunnable runs on the UI thread
                        // after processReflection has returned, whatever thread delivered the
                        // message.
                        val handler = Handler(Looper.getMainLooper())
                        handler.post(MessageRunnable(message))
                    }
                }
            } catch (e: JSONException) {
                // The null check is needed because Log.e needs a non-null message.
                if( e.message != null ) {
                    Log.e("Redis: exception on client reflection", e.message!!)
                }
            }
        }
    }
}
