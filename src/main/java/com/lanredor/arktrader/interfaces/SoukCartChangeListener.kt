/*
 * Callback for items added to or removed from a cart, by item id.
 */
package com.lanredor.arktrader.interfaces

interface SoukCartChangeListener {
    fun onAddItem(itemId: Int)
    fun onRemoveItem(itemId: Int)
}
