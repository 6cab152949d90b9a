/*
 * Tests the Retrofit layer against the stub broker. It checks the order in which RetrofitClient
 * picks its base URL, BranchRepository filling its lists, error replies and connection failures
 * reaching the showError dialog, and response models surviving a Parcel round trip. Tests that
 * need another server build their own ApiInterface and swap it into RetrofitClient only while the
 * request is started.
 */
package com.lanredor.arktrader.data.api

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.Broker
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.SoukItem
import com.lanredor.arktrader.data.model.response.DeleteDepositRequestResponse
import com.lanredor.arktrader.data.model.response.GetBanksResponse
import com.lanredor.arktrader.data.model.response.GetDepositRequestResponse
import com.lanredor.arktrader.data.model.response.NewDepositRequestResponse
import com.lanredor.arktrader.data.model.response.UpdateDepositRequestResponse
import com.lanredor.arktrader.data.repository.BranchRepository
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.latestDialogMessage
import com.lanredor.arktrader.signIn
import com.lanredor.arktrader.useBroker
import com.lanredor.arktrader.utils.NotificationService
import com.lanredor.arktrader.view.ReadMailActivity
import com.lanredor.arktrader.waitUntil
import host.HostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Observer

@RunWith(HostRunner::class)
class ApiTest {
    /**
     * A separate Retrofit with Gson conversion, so one request can go to another URL without
     * rebuilding the shared client.
     */
    private fun api(baseUrl: String): ApiInterface = Retrofit.Builder().baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create()).build().create(ApiInterface::class.java)

    private fun <T> withApi(api: ApiInterface, block: () -> T): T {
        val saved = RetrofitClient.apiInterface
        RetrofitClient.apiInterface = api
        // The finally puts the shared interface back even when the block throws, so later tests
        // still reach the stub.
        try { return block() } finally { RetrofitClient.apiInterface = saved }
    }

    @Test
    fun baseUrlIsAppManagersThenTheSavedServerThenTheDemo() {
        useBroker()
        val saved = RetrofitClient.retrofitClient
        try {
            // Clearing the cached client makes getRetrofit build with the current settings.
            RetrofitClient.retrofitClient = null
            AppManager.getInstance().baseUrl = "http://first.example/api/"
            ATraderApp.prefs.push(Constants.SELECTED_SERVER_URL, "http://saved.example/api/")
            // A non-empty AppManager baseUrl wins over the saved URL. When it is empty the saved
            // one is used, and when both are empty the demo URL.
            assertEquals("http://first.example/api/", RetrofitClient.getRetrofit().build().baseUrl().toString())
            RetrofitClient.retrofitClient = null
            AppManager.getInstance().baseUrl = ""
            assertEquals("http://saved.example/api/", RetrofitClient.getRetrofit().build().baseUrl().toString())
            RetrofitClient.retrofitClient = null
            AppManager.getInstance().baseUrl = ""
            ATraderApp.prefs.push(Constants.SELECTED_SERVER_URL, "")
            assertEquals("https://demo.broker.example/api/", RetrofitClient.getRetrofit().build().baseUrl().toString())
        } finally {
            RetrofitClient.retrofitClient = saved
            useBroker()
        }
    }

    @Test
    fun branchesAndBanksFillTheirListsAndAnnounceTheSouk() {
        useBroker()
        // Both lists are cleared so their sizes count only this fetch: 3 branches and 2 banks.
        BranchRepository.branchList.clear()
        BranchRepository.bankList.clear()
        var announced = false
        // Records whether both banks were already in the list when the souk notification came,
        // which shows getBanks fills the list before announcing.
        val observer = Observer { _, _ -> announced = BranchRepository.bankList.size == 2 }
        NotificationService.instance.addObserver(Constants.GETSOUKITEMS_NOTIFICATION, observer)
        BranchRepository.getBranches()
        BranchRepository.getBanks()
        waitUntil("branches and banks") { announced && BranchRepository.branchList.size == 3 }
        NotificationService.instance.removeObserver(Constants.GETSOUKITEMS_NOTIFICATION, observer)
        assertEquals(listOf("Amman", "Irbid", "Aqaba"), BranchRepository.branchList.map { it.name })
    }

    @Test
    fun errorBodiesAndFailuresGoToShowError() {
        useBroker()
        // A started activity is in front for showError's dialog; with no extras it shows a default
        // Mail.
        Robolectric.buildActivity(ReadMailActivity::class.java).setup()
        BranchRepository.bankList.clear()
        // The stub does not serve the /nope/ path, so it answers with an error body whose text
        // "Not found" becomes the dialog message, and no bank is added.
        withApi(api(Broker.server.baseUrl.replace("/api/", "/nope/"))) { BranchRepository.getBanks() }
        waitUntil("the error body") { latestDialogMessage() == "Not found" }
        assertTrue(BranchRepository.bankList.isEmpty())
        // Port 1 on loopback refuses the connection, so the failure path runs and its message
        // shows.
        withApi(api("http://127.0.0.1:1/api/")) { BranchRepository.getBranches() }
        waitUntil("the failure") { latestDialogMessage()?.contains("Failed to connect", true) == true }
    }

    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // The position is reset to 0 so that reading starts where writing began; the parcel is
        // recycled afterwards.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    private fun <T> fetch(call: retrofit2.Call<T>): T = call.execute().body()!!

    @Test
    fun modelsCrossScreensAsParcels() {
        signIn()
        val api = RetrofitClient.apiInterface
        // SymbolsRepository is filled from the stub before setCurrency runs on item 2, whose
        // currency must still be SILVER after the parcel.
        SymbolsRepository.mSymbolsList = ArrayList(fetch(api.symbols).data)
        val coin = fetch(api.soukItems).data.single { it.id == 2 }.also { it.setCurrency() }
        assertEquals("SILVER", roundTrip(coin, SoukItem.CREATOR).currency.name)
        val gson = Gson()
        // Each response is compared through its Gson JSON before and after the parcel, so every
        // field Gson writes must survive.
        listOf(
            fetch(api.banks) to GetBanksResponse.CREATOR,
            fetch(api.depositRequests) to GetDepositRequestResponse.CREATOR,
            fetch(api.newDepositRequest(listOf(DataModel.DepositRequestForm(10.0, 1001, 1, "t", "parcel")))) to NewDepositRequestResponse.CREATOR,
            fetch(api.updateDepositRequest(DataModel.UpdateDepositRequestForm(20.0, 1, "t", "parcel", 1))) to UpdateDepositRequestResponse.CREATOR,
            fetch(api.deleteDepositRequests(listOf(999L))) to DeleteDepositRequestResponse.CREATOR
        ).forEach { (response, creator) ->
            @Suppress("UNCHECKED_CAST")
            assertEquals(gson.toJson(response), gson.toJson(roundTrip(response as Parcelable, creator as Parcelable.Creator<Parcelable>)))
        }
    }
}
