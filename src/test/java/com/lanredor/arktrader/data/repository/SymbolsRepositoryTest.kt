/*
 * Tests the symbol repository against the demo backend once a saved account is signed in. The
 * areas covered are loading symbols in the saved visible-id order, announcing the load, caching to
 * Realm, falling back to that cache, lookups by id and name, and saving the visible ids. Every
 * load goes through load(), which clears the shared outcome and then blocks until the callback
 * fills it in. Because of that, each assertion reads the answer to that one call.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.Broker
import com.lanredor.arktrader.data.api.ApiInterface
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.model.SoukItem
import com.lanredor.arktrader.data.model.realm.SymbolRealm
import com.lanredor.arktrader.signIn
import com.lanredor.arktrader.utils.NotificationService
import com.lanredor.arktrader.waitUntil
import host.HostRunner
import io.realm.kotlin.ext.query
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.util.Observer

@RunWith(HostRunner::class)
class SymbolsRepositoryTest {
    /**
     * Null means no answer has arrived yet. load() clears it before each request, so the wait ends
     * on that request's callback and not on an earlier one's.
     */
    private var outcome: String? = null
    private val callback = object : RequestCallBack {
        override fun onSuccess(message: String) { outcome = "ok" }
        override fun onFailure(t: Throwable) { outcome = "failed" }
    }

    @Before
    fun signInWithSavedAccount() {
        signIn()
        // Sign-in fills the account and positions asynchronously, so every test first waits until
        // both are present.
        waitUntil("the saved account and positions") {
            UnPwRepository.getAccountDetails("demo") != null && TradesRepository.positions.isNotEmpty()
        }
    }

    private fun load() {
        outcome = null
        SymbolsRepository.getSymbols(callback, true)
        waitUntil("the symbols") { outcome != null }
    }

    @Test
    fun symbolsAreOrderedByTheVisibleIdsCachedAndAnnounced() {
        // Saves "2|1" as the visible ids before loading. runBlocking lets the save finish before
        // the load reads it.
        runBlocking { UnPwRepository.setSymbolsIdsToDb("2|1") }
        var announced = false
        val observer = Observer { _, _ -> announced = true }
        NotificationService.instance.addObserver(Constants.GETALLSYMBOLS_NOTIFICATION, observer)
        load()
        // Removed right after the load so the observer does not stay on the shared notification
        // service after this test.
        NotificationService.instance.removeObserver(Constants.GETALLSYMBOLS_NOTIFICATION, observer)
        assertEquals("ok", outcome)
        assertTrue(announced)
        // With 2|1 saved, the expected order puts the unsaved ids 3 and 4 first, then 2 and 1 in
        // their saved order. Only those two end up checked.
        assertEquals(listOf(3, 4, 2, 1), SymbolsRepository.mSymbolsList.map { it.id })
        assertEquals(listOf(2, 1), SymbolsRepository.mSymbolsList.filter { it.isChecked }.map { it.id })
        // The Realm copy may be written after the callback fires, so the test polls until all four
        // symbols are there.
        waitUntil("the Realm cache") { ATraderApp.realm.query<SymbolRealm>().find().size == 4 }
        val api = RetrofitClient.apiInterface
        // Points the client at port 1 on the loopback address, where no server is expected, so the
        // second load has to end in onFailure. The finally block restores the real client even if
        // the load throws.
        RetrofitClient.apiInterface = retrofit2.Retrofit.Builder().baseUrl("http://127.0.0.1:1/api/")
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build().create(ApiInterface::class.java)
        try {
            load()
        } finally {
            RetrofitClient.apiInterface = api
        }
        assertEquals("failed", outcome)
    }

    @Test
    fun theRealmCacheServesWhenNothingIsLoaded() {
        load()
        waitUntil("the Realm cache") { ATraderApp.realm.query<SymbolRealm>().find().size == 4 }
        // Emptying the in-memory list makes getSymbolsList answer from the Realm cache filled by
        // the load above.
        SymbolsRepository.mSymbolsList.clear()
        val cached = SymbolsRepository.getSymbolsList()
        assertEquals(setOf(1, 2, 3, 4), cached.map { it.id }.toSet())
        // The expected value is written as the same subtraction and compared within 1e-9, because
        // 60.2 - 59.9 is not exactly 0.3 in doubles. Id 3 must come back as exactly 0.0.
        assertEquals(60.2 - 59.9, cached.single { it.id == 1 }.netChange, 1e-9)
        assertEquals(0.0, cached.single { it.id == 3 }.netChange, 0.0)
        assertEquals(60.6, cached.single { it.id == 1 }.ask, 0.0)
    }

    @Test
    fun soukItemsFindTheirCurrencyByIdAndSymbolsByName() {
        load()
        val item = SoukItem(currencyId = 2)
        // A known currency id such as 2 resolves to SILVER. An unknown id such as 99 leaves an
        // empty name instead of failing.
        item.setCurrency()
        assertEquals("SILVER", item.currency.name)
        val unknown = SoukItem(currencyId = 99)
        unknown.setCurrency()
        assertEquals("", unknown.currency.name)
        assertEquals(4, SymbolsRepository.getSymbolByName("EURUSD")!!.id)
        // A name that matches no symbol gives null rather than throwing.
        assertNull(SymbolsRepository.getSymbolByName("gold"))
    }

    @Test
    fun visibleIdsAreCheckedCurrenciesPlusPositions() {
        load()
        // Starts from all symbols unchecked, then checks only 2 and 3.
        SymbolsRepository.setSymbolsUnchecked()
        SymbolsRepository.getSymbolById(2)!!.isChecked = true
        SymbolsRepository.getSymbolById(3)!!.isChecked = true
        SymbolsRepository.setSymbolsToSharedPref()
        // The saved string is not just the checked ids: 3 is checked yet absent, while the
        // unchecked 1 and 4 appear. The shared preference holds the string as soon as the call
        // returns.
        assertEquals("2|1|4", ATraderApp.prefs.pull(Constants.SYMBOL_IDS, ""))
        // The copy kept by UnPwRepository arrives later, so it is polled.
        waitUntil("the saved ids") { UnPwRepository.symbolIds == "2|1|4" }
        assertEquals(listOf("2", "1", "4"), SymbolsRepository.getSymbolIdsFromPref())
        // An explicit argument is stored exactly as given, in place of the computed ids.
        SymbolsRepository.setSymbolsToSharedPref("-")
        waitUntil("the given ids") { UnPwRepository.symbolIds == "-" }
        runBlocking { UnPwRepository.setSymbolsIdsToDb("") }
        // An empty saved string must give an empty list, not a list holding one empty id.
        assertEquals(listOf<String>(), SymbolsRepository.getSymbolIdsFromPref())
    }
}
