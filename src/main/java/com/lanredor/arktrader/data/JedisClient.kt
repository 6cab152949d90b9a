package com.lanredor.arktrader.data

import android.content.Intent
import android.util.Log
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.model.realm.ServerRealm
import com.lanredor.arktrader.view.LoginActivity
import redis.clients.jedis.DefaultJedisClientConfig
import redis.clients.jedis.HostAndPort
import redis.clients.jedis.Jedis
import java.util.Date
import java.util.Observable

/**
 * The live account messages: ClientSubscriber listens on the selected server's client Redis, and
 * the observers (the e-Souk lists) are told when a reflection has been processed.
 */
object JedisClient : Observable() {
    var lastUpdateTime: Date = Date()
    private var subscriber: ClientSubscriber? = null

    /** Keeps the client Redis of the chosen server for the next subscription. */
    fun setRedisUrl(server: ServerRealm) {
        // A server without a client Redis host leaves the previously saved host and password in
        // place.
        if (server.cRedisHost.isEmpty()) return
        ATraderApp.prefs.push(Constants.SELECTED_SERVER_CREDIS_HOST, server.cRedisHost)
        ATraderApp.prefs.push(Constants.SELECTED_SERVER_CREDIS_PW, server.cRedisPW)
    }

    /** Subscribes, on a thread of its own, to the broadcast channel and the signed-in user's channel. */
    fun subscribe() {
        // Ends any earlier subscription first, so only one subscriber is kept.
        unSubscribe()
        // The host is read as "host:port"; with none saved it falls back to the local default.
        val hostPort = HostAndPort.from(ATraderApp.prefs.pull(Constants.SELECTED_SERVER_CREDIS_HOST, "127.0.0.1:6379"))
        val password = ATraderApp.prefs.pull(Constants.SELECTED_SERVER_CREDIS_PW, "")
        val userId = AppManager.getInstance().loggedInUserId
        val clientSubscriber = ClientSubscriber()
        subscriber = clientSubscriber
        AppManager.getInstance().isJedisRunning = true
        Thread {
            try {
                // An empty password means connecting without authentication.
                val config = DefaultJedisClientConfig.builder().password(password.ifEmpty { null }).build()
                Jedis(hostPort, config).use {
                    // subscribe blocks this thread until it is unsubscribed or the connection
                    // fails; use then closes the connection.
                    it.subscribe(clientSubscriber, "clients_reflection", "clients_reflection_$userId")
                }
            } catch (e: Exception) {
                Log.e("Redis", "client subscription ended: ${e.message}")
            }
            // Only the current subscriber clears the flag, so an old thread that ends late doesn't
            // mark a newer subscription as stopped.
            if (subscriber === clientSubscriber) AppManager.getInstance().isJedisRunning = false
        }.start()
    }

    fun unSubscribe() {
        // unsubscribe makes the blocked subscribe return, which ends that thread.
        subscriber?.let { if (it.isSubscribed) it.unsubscribe() }
        subscriber = null
        AppManager.getInstance().isJedisRunning = false
    }

    fun startLoginActivity() {
        val intent = Intent(ATraderApp.appContext, LoginActivity::class.java)
        // NEW_TASK is required to start an activity from the application context; CLEAR_TASK drops
        // the screens behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        ATraderApp.appContext.startActivity(intent)
    }

    /** Marks a reflection as arrived; MessageRunnable then tells the observers on the main thread. */
    fun processReflection(message: String) {
        lastUpdateTime = Date()
        // setChanged only raises the flag; notifyObservers sends and clears it. The message itself
        // is not kept here.
        setChanged()
    }
}
