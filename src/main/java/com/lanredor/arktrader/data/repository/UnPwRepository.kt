package com.lanredor.arktrader.data.repository

import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.model.realm.UnPwRealm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The accounts saved on this device (username, password, server) and their visible symbols. */
object UnPwRepository {
    var unPwRealmList: List<UnPwRealm> = listOf()
    val usernamePwLiveData = MutableLiveData<List<UnPwRealm>>()
    private var changeJob: Job? = null

    /**
     * Every lookup queries Realm again and refreshes unPwRealmList as it goes.
     */
    private fun load(): List<UnPwRealm> {
        unPwRealmList = ATraderApp.realm.query<UnPwRealm>().find()
        return unPwRealmList
    }

    val accountNameList: ArrayList<String>
        get() = load().map { it.name }.toCollection(ArrayList())

    val accountNameServerList: ArrayList<String>
        get() = load().map { "${it.name} @ ${it.server}" }.toCollection(ArrayList())

    /** The saved account by its username, or by its "user @ server" entry in the list. */
    fun getAccountDetails(name: String): UnPwRealm? = load().lastOrNull { it.name == name || it.id == name }

    fun getAccountDetailsFromID(id: String): UnPwRealm? = load().firstOrNull { it.id == id }

    /** Refreshes the list and usernamePwLiveData whenever the saved accounts change. */
    fun setUsernamePwChangeListener() {
        // Cancels the earlier collector, so repeated calls leave only one listener.
        changeJob?.cancel()
        changeJob = CoroutineScope(Dispatchers.Main).launch {
            ATraderApp.realm.query<UnPwRealm>().asFlow().collect {
                unPwRealmList = it.list
                usernamePwLiveData.value = it.list
            }
        }
    }

    /** The server the saved account is tied to: the current server's company, or the chosen name. */
    fun currentServerName(): String = ServersRepository.getCurrentServer().companyName
        .ifEmpty { ATraderApp.prefs.pull(Constants.SELECTED_SERVER_NAME, "") }

    /** The visible symbol ids of the signed-in account, "|"-joined. */
    val symbolIds: String
        get() = getAccountDetailsFromID(accountId(ATraderApp.prefs.pull(Constants.USERNAME, "")))?.symbolIds ?: ""

    /**
     * This id ties an account to its server: "ann" on "Demo" is "ann @ Demo", and the same name on
     * two servers gives two entries.
     */
    private fun accountId(name: String) = "$name @ ${currentServerName()}"

    suspend fun saveAccount(name: String, password: String) {
        val account = getAccountDetailsFromID(accountId(name))
        val saved = UnPwRealm()
        saved.id = accountId(name)
        saved.name = name
        saved.password = password
        saved.server = currentServerName()
        // Saving again keeps the account's visible symbols rather than clearing them.
        saved.symbolIds = account?.symbolIds ?: ""
        ATraderApp.realm.write { copyToRealm(saved, UpdatePolicy.ALL) }
    }

    suspend fun setSymbolsIdsToDb(ids: String) {
        val id = accountId(ATraderApp.prefs.pull(Constants.USERNAME, ""))
        // Does nothing when the signed-in account is not saved on this device.
        ATraderApp.realm.write { query<UnPwRealm>().find().firstOrNull { it.id == id }?.symbolIds = ids }
    }

    suspend fun deleteAccount(position: Int) {
        // The position indexes the last loaded list. Out of range, nothing is deleted.
        val id = unPwRealmList.getOrNull(position)?.id ?: return
        ATraderApp.realm.write { query<UnPwRealm>().find().firstOrNull { it.id == id }?.let { delete(it) } }
    }
}
