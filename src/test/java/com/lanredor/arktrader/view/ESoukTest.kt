/*
 * Tests the souk screen of MainActivity, where a catalogue list and a cart list are RecyclerViews
 * fed from SoukItemRepository. Setup signs in, waits for symbols, positions and two accounts, and
 * clears the shared catalogue and cart lists. It then navigates to the souk and waits for four
 * catalogue rows and three branches. Rows are built and bound straight from each adapter, so any
 * position can be read without scrolling, and cartWith pushes a one-item cart to the adapter
 * directly. The tests check prices, charges, branch choice, both payment modes and the redraw when
 * prices change.
 */
package com.lanredor.arktrader.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.MessageRunnable
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.data.global.SoukItemType
import com.lanredor.arktrader.data.repository.BranchRepository
import com.lanredor.arktrader.data.repository.SoukItemRepository
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.data.repository.TradesRepository
import com.lanredor.arktrader.data.repository.UserRepository
import com.lanredor.arktrader.databinding.SoukCartItemBinding
import com.lanredor.arktrader.databinding.SoukItemBinding
import com.lanredor.arktrader.databinding.SoukSummaryBinding
import com.lanredor.arktrader.signIn
import com.lanredor.arktrader.view.adapter.ESoukCartAdapter
import com.lanredor.arktrader.waitUntil
import host.HostRunner
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(HostRunner::class)
class ESoukTest {
    /**
     * Kept to drive the pause and resume that refetch the catalogue.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity
    private lateinit var catalogue: RecyclerView
    private lateinit var cart: RecyclerView

    @Before
    fun openSouk() {
        signIn()
        waitUntil("symbols, positions and accounts") {
            SymbolsRepository.mSymbolsList.isNotEmpty() && TradesRepository.positions.isNotEmpty() && UserRepository.accounts.size == 2
        }
        // Cleared because the repository lists are shared singletons and could hold rows from an
        // earlier test.
        SoukItemRepository.soukList.clear()
        SoukItemRepository.cartList.clear()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        main = controller.get()
        main.navigate(Constants.NAV_ID_SOUK)
        waitUntil("the catalogue") {
            main.findViewById<RecyclerView>(R.id.rv_catalogue)?.adapter?.itemCount == 4 && BranchRepository.branchList.size == 3
        }
        catalogue = main.findViewById(R.id.rv_catalogue)
        cart = main.findViewById(R.id.rv_cart)
    }

    @Suppress("UNCHECKED_CAST")
    private fun row(list: RecyclerView, position: Int): View {
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
    }

    /**
     * Finds the position by item name in catalogueRows(), which assumes the adapter shows rows in
     * that same order.
     */
    private fun catalogueRow(name: String) =
        SoukItemBinding.bind(row(catalogue, SoukItemRepository.catalogueRows().indexOfFirst { it.itemName == name }))

    /**
     * The summary is always the last cart row.
     */
    private fun summary(): SoukSummaryBinding = SoukSummaryBinding.bind(row(cart, cart.adapter!!.itemCount - 1))

    private fun cartWith(itemId: Int, count: Int) {
        // Builds a cart holding one item with the given count. setData is then called directly so
        // the adapter shows it without waiting for a refresh.
        SoukItemRepository.cartList.clear()
        SoukItemRepository.addToCart(itemId)
        SoukItemRepository.cartList.single().itemCount = count
        (cart.adapter as ESoukCartAdapter).setData(SoukItemRepository.cartRows())
    }

    private fun pay(index: Int) {
        // Index 0 picks paying with goods and any other index picks paying from positions. The
        // adapter's indexPayment must follow the button.
        main.findViewById<View>(if (index == 0) R.id.rb_pay_goods else R.id.rb_pay_positions).performClick()
        assertEquals(index, (cart.adapter as ESoukCartAdapter).indexPayment)
    }

    @Test
    fun catalogueShowsPricesChargesBranchesAndAddsToTheCart() {
        // Position 0 of the catalogue is the header.
        assertEquals(main.getString(R.string.catalogue), row(catalogue, 0).findViewById<TextView>(R.id.tv_header).text.toString())
        val coin = catalogueRow("Silver Coin 1 oz")
        assertEquals("0.824", coin.tvPrice.text.toString())
        assertEquals("Amman", coin.btnBranch.text.toString())
        val ring = catalogueRow("Gold Ring 21K")
        assertEquals("53.03", ring.tvPrice.text.toString()) // 53.025 rounded as the summary rounds it
        assertEquals(main.getString(R.string.label_discount), ring.labelPremium.text.toString())
        assertEquals(View.INVISIBLE, ring.labelDelivery.visibility)
        assertEquals(View.VISIBLE, ring.labelMaking.visibility)
        coin.btnBranch.performClick()
        val dialog = shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
        // The branch button lists Amman and Aqaba. Choosing index 1 must show Aqaba on the button.
        assertEquals(listOf("Amman", "Aqaba"), dialog.items.map { it.toString() })
        dialog.clickOnItem(1)
        assertEquals("Aqaba", coin.btnBranch.text.toString())
        coin.btnAdd.performClick()
        val cartRows = listOf(SoukItemType.TYPE_HEADER, SoukItemType.TYPE_CART, SoukItemType.TYPE_SUMMARY)
        // View types map back to SoukItemType by ordinal. After one add, the cart holds a header,
        // one item and the summary.
        assertEquals(cartRows, (0 until cart.adapter!!.itemCount).map { SoukItemType.values()[cart.adapter!!.getItemViewType(it)] })
        coin.imgThumb.performClick()
        assertEquals(SoukItemRepository.soukList.single { it.id == 2 }.itemImageURL, shadowOf(main).nextStartedActivity.getStringExtra("imgURL"))
        var redrawn = false
        // Registered before the pause and resume so the wait below sees the redraw they cause.
        cart.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { redrawn = true }
        })
        controller.pause().resume() // back from the image: the catalogue is fetched again and both lists redrawn
        waitUntil("the catalogue again") { redrawn }
        assertEquals(cartRows, (0 until cart.adapter!!.itemCount).map { SoukItemType.values()[cart.adapter!!.getItemViewType(it)] })
    }

    @Test
    fun cartRowRemovesAndSummaryAddsGoodsForPayment0() {
        // Eight of item 3 paid with goods gives charges of -12.00 + 96.00 = 84.00 and a total of
        // 424.20 + 84.00 = 508.20. Per item that is 12.00 making and a 1.50 discount.
        cartWith(3, 8)
        pay(0)
        val item = SoukCartItemBinding.bind(row(cart, 1))
        assertEquals("8", item.spinnerAmount.text.toString())
        val s = summary()
        assertEquals("424.20", s.tvTotalGoods.text.toString())
        assertEquals("-12.00", s.tvPremium.text.toString())
        assertEquals("96.00", s.tvMaking.text.toString())
        assertEquals("84.00", s.tvTotalCharges.text.toString())
        assertEquals("508.20", s.tvTotal.text.toString())
        assertEquals("Discount ($)", s.lblPremium.text.toString())
        assertEquals(View.GONE, s.tvVat.visibility)
        assertEquals(View.VISIBLE, s.clGoods.visibility)
        item.btnRemove.performClick()
        // Removing the only item leaves the empty-item row in its place.
        assertEquals(SoukItemType.TYPE_EMPTY_ITEM.ordinal, cart.adapter!!.getItemViewType(1))
    }

    @Test
    fun summaryConsumesOpenBuyPositionsForPayment1() {
        cartWith(3, 8)
        pay(1)
        var s = summary()
        // Paying from positions hides the goods section and leaves only the 84.00 charges in the
        // total.
        assertEquals("411.00", s.tvOpenDeals.text.toString())
        assertEquals("0.00", s.tvFreeMargin.text.toString())
        assertEquals("84.00", s.tvTotal.text.toString())
        assertEquals(View.GONE, s.clGoods.visibility)
        // Halving the count to 4 halves the charges to 42.00. The open deals figure becomes 204.50
        // rather than half of 411.00.
        cartWith(3, 4)
        s = summary()
        assertEquals("204.50", s.tvOpenDeals.text.toString())
        assertEquals("42.00", s.tvTotal.text.toString())
        cartWith(1, 1)
        s = summary()
        // Item 1 shows a VAT row of 2.88, which is included in the 20.88 total. For item 3 the VAT
        // row stayed hidden.
        assertEquals("2.88", s.tvVat.text.toString())
        assertEquals("20.88", s.tvTotal.text.toString())
    }

    @Test
    fun reflectionsRedrawBothListsAtTheNewPrice() {
        cartWith(2, 1)
        var redraws = 0
        // One observer counts onChanged on both adapters.
        val counter = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { redraws++ }
        }
        catalogue.adapter!!.registerAdapterDataObserver(counter)
        cart.adapter!!.registerAdapterDataObserver(counter)
        SymbolsRepository.getSymbolById(2)!!.askWithSpread = 1.0
        // The same price message goes through both calls. Exactly two redraws are expected in
        // total, and both lists must then show the new price.
        JedisClient.processReflection("{\"FUNCTION_TOKEN\":\"3\"}")
        MessageRunnable("{\"FUNCTION_TOKEN\":\"3\"}").run()
        assertEquals(2, redraws)
        assertEquals("1.050", catalogueRow("Silver Coin 1 oz").tvPrice.text.toString())
        assertEquals("1.050", SoukCartItemBinding.bind(row(cart, 1)).tvPrice.text.toString())
    }
}
