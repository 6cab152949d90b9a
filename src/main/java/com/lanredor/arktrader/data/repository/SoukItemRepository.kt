package com.lanredor.arktrader.data.repository

import android.os.Parcel
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.global.SoukItemType
import com.lanredor.arktrader.data.model.SoukItem

/** The e-Souk catalogue as the server gives it, and the user's cart. */
object SoukItemRepository {
    var soukList = arrayListOf<SoukItem>()
    var cartList = arrayListOf<SoukItem>()

    fun getSoukItems(callBack: RequestCallBack) {
        RetrofitClient.apiInterface.soukItems.enqueue(SoukItemsCallback(callBack))
    }

    /** A new catalogue: its rows are catalogue rows again; the cart stays. */
    fun resetSoukItems() {
        // Only catalogue rows are reset. Cart items are separate copies, so they keep TYPE_CART.
        soukList.forEach { it.itemType = SoukItemType.TYPE_CATALOGUE }
    }

    /** The catalogue rows: a header, then the items. */
    fun catalogueRows(): List<SoukItem> = listOf(SoukItem(itemType = SoukItemType.TYPE_HEADER)) + soukList

    /** The cart rows: a header, then the items and their summary, or the empty row. */
    fun cartRows(): List<SoukItem> = listOf(SoukItem(itemType = SoukItemType.TYPE_HEADER)) +
        if (cartList.isEmpty()) listOf(SoukItem(itemType = SoukItemType.TYPE_EMPTY_ITEM))
        else cartList + SoukItem(itemType = SoukItemType.TYPE_SUMMARY)

    fun addToCart(itemId: Int) {
        // An unknown id, or an item already in the cart, leaves the cart unchanged.
        val item = soukList.firstOrNull { it.id == itemId } ?: return
        if (cartList.any { it.id == itemId }) return
        // The parcel round trip gives the cart its own copy, so setting its type below does not
        // change the catalogue row.
        val parcel = Parcel.obtain()
        item.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val cartItem = SoukItem.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        cartItem.itemType = SoukItemType.TYPE_CART
        cartItem.setCurrency() // the live symbol, not the parcel's copy, so the cart follows its price
        cartList.add(cartItem)
    }

    fun removeFromCart(itemId: Int) {
        cartList.removeAll { it.id == itemId }
    }
}
