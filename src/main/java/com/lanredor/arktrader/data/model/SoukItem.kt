/*
 * Models an item record parsed from JSON by Gson: pricing factors, an enabled flag, branch ids and
 * a type, plus three fields without SerializedName for the chosen quantity, the chosen branch and
 * the resolved currency. currencyId comes from the JSON, while currency starts as a default Symbol
 * and is filled only when setCurrency looks the id up in SymbolsRepository. The Parcelable methods
 * copy all eighteen properties in one fixed order and nest the currency's own parcel data at the
 * end.
 */
package com.lanredor.arktrader.data.model

import android.os.Parcel
import android.os.Parcelable

import com.lanredor.arktrader.data.global.SoukItemType
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.google.gson.annotations.SerializedName

class SoukItem(

        @SerializedName("id") var id: Int = 0,
        @SerializedName("itemName") val itemName: String = "",
        @SerializedName("itemCode") val itemCode: String = "",
        @SerializedName("itemDescription") val itemDescription: String = "",
        @SerializedName("itemImageURL") var itemImageURL: String = "",
        @SerializedName("currencyId") var currencyId: Int = 0,

        @SerializedName("itemVAT") var itemVAT: Double = 0.0,
        @SerializedName("itemPremium") var itemPremium: Double = 0.0,
        @SerializedName("itemDeliveryCharges") var itemDeliveryCharges: Double = 0.0,
        @SerializedName("itemMakingCharges") var itemMakingCharges: Double = 0.0,
        @SerializedName("itemWeight") var itemWeight: Double = 0.0,
        @SerializedName("itemPriceFactor") var itemPriceFactor: Double = 0.0,

        @SerializedName("itemIsEnabled") var itemIsEnabled: Boolean = true,
        @SerializedName("availableBranchesId") var availableBranchesId: IntArray = intArrayOf(1, 2),
        // The type of item
        @SerializedName("itemType") var itemType: SoukItemType = SoukItemType.TYPE_CATALOGUE,
        // selected quantity, by default it is 1
        var itemCount: Int = 1,
        // The branch at which this item is selected by the user, by default zero
        var selectedBranch: Int = 0,
        // currency value for this item, it will be initialized by setter by currency id
        var currency: Symbol = Symbol()

) : Parcelable {

        /**
         * If the lookup returns null for an unknown currencyId, currency keeps its previous value,
         * which is the default Symbol() unless it was set earlier. Call it after Gson fills
         * currencyId, because Gson does not run this method.
         */
        fun setCurrency() {
                SymbolsRepository.getSymbolById(this.currencyId)?.let {
                        currency = it
                }
        }

        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(id)
                parcel.writeString(itemName)
                parcel.writeString(itemCode)
                parcel.writeString(itemDescription)
                parcel.writeString(itemImageURL)
                parcel.writeInt(currencyId)
                parcel.writeDouble(itemVAT)
                parcel.writeDouble(itemPremium)
                parcel.writeDouble(itemDeliveryCharges)
                parcel.writeDouble(itemMakingCharges)
                parcel.writeDouble(itemWeight)
                parcel.writeDouble(itemPriceFactor)
                parcel.writeInt(if (itemIsEnabled) 1 else 0)
                // writeIntArray records the length before the elements, and createIntArray reads
                // both back. The default branch list is 1 and 2.
                parcel.writeIntArray(availableBranchesId)
                // Stored by enum name and restored with SoukItemType.valueOf, so the same constant
                // name must exist when the parcel is read.
                parcel.writeString(itemType.name)
                parcel.writeInt(itemCount)
                parcel.writeInt(selectedBranch)
                // The nested Symbol writes its own fields straight into this parcel, so it must
                // sit at the same position here as Symbol.CREATOR reads it in createFromParcel.
                currency.writeToParcel(parcel, flags)
        }

        class Creator : Parcelable.Creator<SoukItem> {
                /**
                 * Arguments follow the constructor's parameter order, which matches the write
                 * order, so each read consumes exactly the value written for that property.
                 */
                override fun createFromParcel(parcel: Parcel): SoukItem {
                        return SoukItem(
                                parcel.readInt(),
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readInt(),
                                parcel.readDouble(),
                                parcel.readDouble(),
                                parcel.readDouble(),
                                parcel.readDouble(),
                                parcel.readDouble(),
                                parcel.readDouble(),
                                parcel.readInt() != 0,
                                parcel.createIntArray()!!,
                                SoukItemType.valueOf(parcel.readString()!!),
                                parcel.readInt(),
                                parcel.readInt(),
                                Symbol.CREATOR.createFromParcel(parcel)
                        )
                }

                override fun newArray(size: Int): Array<SoukItem?> {
                        return arrayOfNulls(size)
                }
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<SoukItem> = Creator()
        }

}
