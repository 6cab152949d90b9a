/*
 * Holds one tradable symbol as parsed from the symbols reply, plus client-side fields that have no
 * SerializedName: the direction of the last ask and bid moves, the day's net change and a checked
 * flag. setNetChange derives the net change from bid and close, formatPrice rounds a price to the
 * symbol's decimal digits, and changeStatusFromInt turns a stored int back into a ChangeStatus.
 * Parcelling writes the nine price fields as one double array and the statuses as their int
 * values, and the Creator reads everything back in the same order.
 */
package com.lanredor.arktrader.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A traded symbol with its live prices. The change statuses tell whether the last ask/bid went up
 * or down; they are stored as their int value.
 */
class Symbol(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("name") var name: String = "",
    @SerializedName("description") var description: String = "",
    @SerializedName("amountUnitId") var amountUnitId: Int = 0,
    @SerializedName("contractSize") var contractSize: Double = 0.0,
    @SerializedName("directCalculation") var directCalculation: Boolean = false,
    @SerializedName("refDirectCalculation") var refDirectCalculation: Boolean = false,
    @SerializedName("ask") var ask: Double = 0.0,
    @SerializedName("bid") var bid: Double = 0.0,
    @SerializedName("askWithSpread") var askWithSpread: Double = 0.0,
    @SerializedName("bidWithSpread") var bidWithSpread: Double = 0.0,
    @SerializedName("high") var high: Double = 0.0,
    @SerializedName("low") var low: Double = 0.0,
    @SerializedName("open") var open: Double = 0.0,
    @SerializedName("close") var close: Double = 0.0,
    @SerializedName("lastPrice") var lastPrice: Double = 0.0,
    @SerializedName("decimalDigits") var decimalDigits: Int = 2,
    @SerializedName("expiryDate") var expiryDate: String = "",
    @SerializedName("time") var time: String = "",
    @SerializedName("referenceCurrencyId") var referenceCurrencyId: Int = 0,
    @SerializedName("spreadFromBid") var spreadFromBid: Double = 0.0,
    @SerializedName("currencyTypeId") var currencyTypeId: Int = 0,
    @SerializedName("parentId") var parentId: Int = 0,
    var askChangeStatus: ChangeStatus = ChangeStatus.NO_CHANGE,
    var bidChangeStatus: ChangeStatus = ChangeStatus.NO_CHANGE,
    var netChange: Double = 0.0,
    var isChecked: Boolean = false
) : Parcelable {

    // The value field, not the ordinal, is what gets parcelled, so reordering the constants leaves
    // parcelled data unchanged, but changing a value does not.
    enum class ChangeStatus(val value: Int) { NO_CHANGE(0), UP(1), DOWN(2) }

    // An unknown int, such as 7, falls back to NO_CHANGE instead of throwing.
    fun changeStatusFromInt(value: Int): ChangeStatus =
        ChangeStatus.values().firstOrNull { it.value == value } ?: ChangeStatus.NO_CHANGE

    /** Net change of the day: the bid against the previous close. */
    fun setNetChange() {
        // A zero close is treated as missing, so the change is 0 rather than the whole bid. With
        // bid 1.2510 and close 1.2480 the change is about 0.0030, subject to double rounding.
        netChange = if (close == 0.0) 0.0 else bid - close
    }

    // valueOf goes through the double's shortest decimal string, so 1.005 with 2 digits rounds
    // half up to "1.01". toPlainString avoids exponent forms such as "1E+3".
    fun formatPrice(price: Double): String =
        BigDecimal.valueOf(price).setScale(decimalDigits, RoundingMode.HALF_UP).toPlainString()

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeInt(amountUnitId)
        parcel.writeDouble(contractSize)
        parcel.writeInt(if (directCalculation) 1 else 0)
        parcel.writeInt(if (refDirectCalculation) 1 else 0)
        // The nine prices go as one array in the order ask, bid, askWithSpread, bidWithSpread,
        // high, low, open, close, lastPrice, and the Creator reads them back by indexes 0 to 8.
        parcel.writeDoubleArray(doubleArrayOf(ask, bid, askWithSpread, bidWithSpread, high, low, open, close, lastPrice))
        parcel.writeInt(decimalDigits)
        parcel.writeString(expiryDate)
        parcel.writeString(time)
        parcel.writeInt(referenceCurrencyId)
        parcel.writeDouble(spreadFromBid)
        parcel.writeInt(currencyTypeId)
        parcel.writeInt(parentId)
        // Statuses are written as their value field, and the Creator maps them back with
        // changeStatusFromInt.
        parcel.writeInt(askChangeStatus.value)
        parcel.writeInt(bidChangeStatus.value)
        parcel.writeDouble(netChange)
        parcel.writeInt(if (isChecked) 1 else 0)
    }

    class Creator : Parcelable.Creator<Symbol> {
        override fun createFromParcel(parcel: Parcel): Symbol {
            // The first seven fields go straight into the constructor, so their order must match
            // the first seven writes; the remaining fields are set one by one afterwards.
            val symbol = Symbol(parcel.readInt(), parcel.readString()!!, parcel.readString()!!, parcel.readInt(),
                parcel.readDouble(), parcel.readInt() != 0, parcel.readInt() != 0)
            // createDoubleArray first reads the length that writeDoubleArray stored, so this array
            // has exactly the nine elements written above.
            val prices = parcel.createDoubleArray()!!
            symbol.ask = prices[0]; symbol.bid = prices[1]; symbol.askWithSpread = prices[2]
            symbol.bidWithSpread = prices[3]; symbol.high = prices[4]; symbol.low = prices[5]
            symbol.open = prices[6]; symbol.close = prices[7]; symbol.lastPrice = prices[8]
            symbol.decimalDigits = parcel.readInt()
            symbol.expiryDate = parcel.readString()!!
            symbol.time = parcel.readString()!!
            symbol.referenceCurrencyId = parcel.readInt()
            symbol.spreadFromBid = parcel.readDouble()
            symbol.currencyTypeId = parcel.readInt()
            symbol.parentId = parcel.readInt()
            symbol.askChangeStatus = symbol.changeStatusFromInt(parcel.readInt())
            symbol.bidChangeStatus = symbol.changeStatusFromInt(parcel.readInt())
            symbol.netChange = parcel.readDouble()
            symbol.isChecked = parcel.readInt() != 0
            return symbol
        }

        override fun newArray(size: Int): Array<Symbol?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Symbol> = Creator()
    }
}
