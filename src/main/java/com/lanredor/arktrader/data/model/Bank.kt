/*
 * Holds a bank record decoded from JSON through Gson field names and lets it be passed between
 * Android components as a Parcelable. writeToParcel and Creator.createFromParcel must keep one
 * field order, id then details, name and bankImageUrl, because a parcel carries no field names and
 * is read back purely by position.
 */
package com.lanredor.arktrader.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Bank(

        @SerializedName("id") var id: Int = 0,
        @SerializedName("details") val details: String = "",
        @SerializedName("name") val name: String = "",
        @SerializedName("bankImageUrl") val bankImageUrl: String = ""

) : Parcelable {

        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(id)
                parcel.writeString(details)
                parcel.writeString(name)
                parcel.writeString(bankImageUrl)
        }

        /**
         * Reads the fields in the order they were written. The strings come from non-null
         * properties, so the non-null assertions hold for parcels produced by writeToParcel.
         */
        class Creator : Parcelable.Creator<Bank> {
                override fun createFromParcel(parcel: Parcel): Bank {
                        return Bank(
                                parcel.readInt(),
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readString()!!
                        )
                }

                override fun newArray(size: Int): Array<Bank?> {
                        return arrayOfNulls(size)
                }
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Bank> = Creator()
        }

}
