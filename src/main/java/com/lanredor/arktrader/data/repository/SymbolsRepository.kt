/*
 * Holds the app's symbols in mSymbolsList and reads them back from Realm-cached SymbolRealm rows
 * when that list is empty. getSymbols enqueues the request with a GetSymbolsCallback. The lookups
 * by id or name search only the in-memory list. A pipe-separated id string from
 * UnPwRepository.symbolIds drives both getSymbolIdsFromPref and orderSymbolsByVisible, and
 * setSymbolsToSharedPref writes such a string back. setSymbolsToDb stores the list in Realm, and
 * getSymbolsList reads those rows back as its fallback.
 */
package com.lanredor.arktrader.data.repository

import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.model.realm.SymbolRealm
import com.lanredor.arktrader.data.model.response.GetSymbolsResponse
import io.realm.kotlin.Realm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import retrofit2.Call

object SymbolsRepository {

    /**
     * Holds only the latest request, because each getSymbols call overwrites it.
     */
    private lateinit var mGetSymbolsCall: Call<GetSymbolsResponse>

    private lateinit var realm: Realm
    internal var mSymbolsList = ArrayList<Symbol>()
    private var symbolsResponse = MutableLiveData<GetSymbolsResponse>()

    /**
     * Returns at once, since enqueue runs the request asynchronously; fromLogin is passed
     * unchanged to GetSymbolsCallback.
     */
    fun getSymbols(callback: RequestCallBack, fromLogin: Boolean = true) {
        mGetSymbolsCall = RetrofitClient.apiInterface.symbols
        mGetSymbolsCall.enqueue(GetSymbolsCallback(callback, fromLogin))
    }

    fun sortSymbols() {

    }

    // Falls back to the symbols cached in Realm when the in-memory list is empty
    fun getSymbolsList(): ArrayList<Symbol> {
        // A non-empty list is returned as is, so Realm is read only while the list is empty; both
        // paths return the repository's own list object, so changes made by callers reach it.
        if (mSymbolsList.size > 0)
            return mSymbolsList
        val realm = Realm.open(ATraderApp.realmConfig)
        val symbolsDb = realm.query<SymbolRealm>().find()
        for (i in symbolsDb) {
            val symbol = Symbol()
            symbol.amountUnitId = i.amountUnitId
            symbol.contractSize = i.contractSize
            symbol.directCalculation = i.directCalculation
            // The statuses are stored as ints by setSymbolsToDb and converted back here.
            symbol.askChangeStatus = symbol.changeStatusFromInt(i.askStatus)
            symbol.bidChangeStatus = symbol.changeStatusFromInt(i.bidStatus)
            symbol.refDirectCalculation = i.refDirectCalculation
            // Only the spread prices are cached, so a cached symbol gets ask equal to
            // askWithSpread and bid equal to bidWithSpread.
            symbol.ask = i.askWithSpread
            symbol.bid = i.bidWithSpread
            symbol.askWithSpread = i.askWithSpread
            symbol.bidWithSpread = i.bidWithSpread
            symbol.high = i.high
            symbol.low = i.low
            symbol.decimalDigits = i.decimalDigits
            symbol.description = i.description
            symbol.expiryDate = i.expiryDate
            symbol.id = i.id
            symbol.time = i.timeString
            symbol.name = i.name
            symbol.referenceCurrencyId = i.refSymbolID
            symbol.spreadFromBid = i.spreadFromBid
            symbol.currencyTypeId = i.currencyTypeId
            symbol.parentId = i.parentId
            symbol.open = i.open
            symbol.close = i.close
            symbol.lastPrice = i.lastPrice
            if (symbol.currencyTypeId == 1)
                symbol.setNetChange()
            mSymbolsList.add(symbol)
        }
        // Realm is closed only after every row has been copied into new Symbol objects.
        realm.close()
        return mSymbolsList
    }

    fun getSymbolById(id: Int) : Symbol? {
        // Returns null when no symbol has this id, with no Realm fallback, unlike getSymbolsList.
        return  mSymbolsList.firstOrNull { it.id == id }
    }
    fun getSymbolByName(name: String) : Symbol? {
        // ignoreCase is false, so the match is case-sensitive.
        return  mSymbolsList.firstOrNull { it.name.equals(name, false) }
    }

    fun getSymbolIdsFromPref() : ArrayList<String> {
        val symbolIdsString = UnPwRepository.symbolIds
        // "12|7" gives ["12","7"], but "" gives [""], so the check below turns an empty string
        // into an empty list.
        val idsList = symbolIdsString.split("|").toCollection(ArrayList<String>())
        if(symbolIdsString == "")
            idsList.clear()

        return idsList
    }

    // Moves the symbols whose ids are saved to the end of the list, in saved order
    fun orderSymbolsByVisible() {
        val symbolIdsString = UnPwRepository.symbolIds
        val idsList = symbolIdsString.split("|").toCollection(ArrayList<String>())
        for(i in idsList) {
            // Example: [A(1), B(2), C(3)] with "3|1" first moves C, giving [A,B,C], then A, giving
            // [B,C,A]; unknown ids are skipped, and with duplicate ids the last copy is moved.
            val symbol = mSymbolsList.lastOrNull { it.id.toString() == i }
            if(symbol != null) {
                mSymbolsList.remove(symbol)
                mSymbolsList.add(symbol)
            }
        }
    }

    fun setSymbolsUnchecked() {
        for(i in mSymbolsList)
            i.isChecked = false
    }

    fun setSymbolsToSharedPref(idStr: String = "") {
        if(idStr.isEmpty()) {
            // Keeps checked symbols of currencyTypeId 1, then adds the ids from
            // TradesRepository.symbolIdsForPositions that are not already present.
            val symbolIds = mSymbolsList.filter { it.isChecked && it.currencyTypeId == 1 }.map { it.id.toString() }
                .toCollection(ArrayList<String>())
            val symbolIdsFromPositions = TradesRepository.symbolIdsForPositions()
            for(i in symbolIdsFromPositions)
                if(!symbolIds.contains(i))
                    symbolIds.add(i)

            // Prefs get the string now, but the database write runs on an IO coroutine and may
            // finish after this method returns.
            ATraderApp.prefs.push("SYMBOL_IDS", symbolIds.joinToString("|"))
            CoroutineScope(Dispatchers.IO).launch { UnPwRepository.setSymbolsIdsToDb(symbolIds.joinToString("|")) }
        } else
            CoroutineScope(Dispatchers.IO).launch { async { UnPwRepository.setSymbolsIdsToDb(idStr) } }
    }

    /**
     * ask, bid and isChecked are not copied, so getSymbolsList rebuilds ask and bid from the
     * spread prices.
     */
    suspend fun setSymbolsToDb() {
        val realm = Realm.open(ATraderApp.realmConfig)
        val symbolsRealm = ArrayList<SymbolRealm>()
        for(i in mSymbolsList) {
            val symbol = SymbolRealm()
            symbol.amountUnitId = i.amountUnitId
            symbol.contractSize = i.contractSize
            symbol.askStatus = i.askChangeStatus.value
            symbol.decimalDigits = i.decimalDigits
            symbol.bidStatus = i.bidChangeStatus.value
            symbol.directCalculation = i.directCalculation
            symbol.refDirectCalculation = i.refDirectCalculation
            symbol.askWithSpread = i.askWithSpread
            symbol.bidWithSpread = i.bidWithSpread
            symbol.high = i.high
            symbol.low = i.low
            symbol.description = i.description
            symbol.expiryDate = i.expiryDate
            symbol.id = i.id
            symbol.name = i.name
            symbol.timeString = i.time
            symbol.refSymbolID = i.referenceCurrencyId
            symbol.spreadFromBid = i.spreadFromBid
            symbol.currencyTypeId = i.currencyTypeId
            symbol.parentId = i.parentId
            symbol.open = i.open
            symbol.close = i.close
            symbol.lastPrice = i.lastPrice
            if(!symbolsRealm.contains(symbol))
                symbolsRealm.add(symbol)
        }
        realm.write {
            for (item in symbolsRealm)
                // With UpdatePolicy.ALL, an object whose primary key is already stored is
                // overwritten instead of raising an error.
                copyToRealm(item, UpdatePolicy.ALL)
        }
        realm.close()
    }
}
