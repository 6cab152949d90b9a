/*
 * Creates one ServersRepository lazily, and the first getInstance call starts the server fetch.
 * Fetched servers are written to Realm, replacing stored ones that have the same key. If no
 * current server is set yet, it is restored from the saved name, and then the servers notification
 * is posted. selectServer stores the choice in preferences and AppManager, and rebuilds the
 * Retrofit client when the URL differs, so later calls go to that server.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.ApiInterface
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.ResponseCallback
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.model.realm.ServerRealm
import com.lanredor.arktrader.utils.NotificationService
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query

/** The broker's servers, fetched once and cached in Realm, and the one the user chose. */
class ServersRepository private constructor() {
    /**
     * Null until a fetch restores it from the saved name or selectServer sets it.
     */
    var currentServer: ServerRealm? = null

    companion object {
        private var instance: ServersRepository? = null

        /**
         * The instance is stored before fetchServers runs, so a getInstance call made during the
         * fetch gets this same object.
         */
        fun getInstance(): ServersRepository = instance ?: ServersRepository().also {
            instance = it
            it.fetchServers()
        }

        /**
         * Callers never get null: when no server is current, this returns a new, empty
         * ServerRealm.
         */
        fun getCurrentServer(): ServerRealm = getInstance().currentServer ?: ServerRealm()
    }

    fun servers(): List<ServerRealm> = ATraderApp.realm.query<ServerRealm>().find()

    fun getServerByName(name: String): ServerRealm? =
        servers().firstOrNull { it.name == name || it.companyName == name }

    fun fetchServers(callBack: RequestCallBack? = null) {
        RetrofitClient.apiInterface.servers.enqueue(ResponseCallback(callBack) { body ->
            val fetched = body?.data ?: listOf()
            // Blocks the calling thread until the write has finished.
            ATraderApp.realm.writeBlocking {
                fetched.forEach { copyToRealm(it, UpdatePolicy.ALL) }
            }
            AppManager.getInstance().serversFetched = true
            // A server the user chose before the reply arrived is kept, not replaced by the saved
            // one.
            if (currentServer == null)
                currentServer = getServerByName(ATraderApp.prefs.pull(Constants.SELECTED_SERVER_NAME, ""))
            NotificationService.instance.postNotification(Constants.GET_SERVERS_NOTIFICATION, "")
            body?.message ?: ""
        })
    }

    /** Makes the server the current one and keeps it in the settings for the next start. */
    fun selectServer(server: ServerRealm) {
        currentServer = server
        ATraderApp.prefs.push(Constants.SELECTED_SERVER_URL, server.url)
        ATraderApp.prefs.push(Constants.SELECTED_SERVER_NAME, server.name)
        ATraderApp.prefs.push(Constants.SELECTED_SERVER_COMPANY, server.companyName)
        ATraderApp.prefs.push(Constants.SELECTED_SERVER_CREDIS_HOST, server.cRedisHost)
        ATraderApp.prefs.push(Constants.SELECTED_SERVER_CREDIS_PW, server.cRedisPW)
        AppManager.getInstance().currentServerName = server.name
        AppManager.getInstance().baseUrl = server.url
        // The client is rebuilt only when its base URL differs from the chosen server's URL. The
        // new apiInterface is built after AppManager's baseUrl has been set above.
        if (RetrofitClient.getRetrofit().build().baseUrl().toString() != server.url) {
            RetrofitClient.retrofitClient = null
            RetrofitClient.apiInterface = RetrofitClient.getRetrofit().build().create(ApiInterface::class.java)
        }
        NotificationService.instance.postNotification(Constants.GET_SERVERS_NOTIFICATION, "")
    }
}
