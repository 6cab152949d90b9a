/*
 * Describes a deposit request read from JSON through Gson, plus two list fields, itemType and
 * isChecked, that have no SerializedName, so Gson still maps them by property name. The Parcelable
 * methods copy all nine properties, and writeToParcel and Creator.createFromParcel must list them
 * in the same order because a parcel is read back purely by position.
 */
package com.lanredor.arktrader.data.model

import android.os.Parcel
import android.os.Parcelable

import com.lanredor.arktrader.data.global.RequestType
import com.google.gson.annotations.SerializedName

data class DepositRequest(

        @SerializedName("requestId") var requestId: Long = 0,
        @SerializedName("requestDate") var requestDate: String = "",
        @SerializedName("comment") var comment: String = "",
        @SerializedName("status") val status: Int = 0,
        @SerializedName("amount") val amount: Double = 0.0,

        @SerializedName("userId") var userId: Int = 0,
        @SerializedName("bankId") var bankId: Int = 0,
        // The type of item in the list
        var itemType: RequestType = RequestType.TYPE_ITEM,
        // The state of item, it it checked in the list or not?
        var isChecked: Boolean = false

) : Parcelable {

        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeLong(requestId)
                parcel.writeString(requestDate)
                parcel.writeString(comment)
                parcel.writeInt(status)
                parcel.writeDouble(amount)
                parcel.writeInt(userId)
                parcel.writeInt(bankId)
                // The enum is stored by its name and restored with valueOf, so renaming a
                // RequestType constant breaks reading of parcels written under the old name.
                parcel.writeString(itemType.name)
                // The flag is stored as an int, 1 for true and 0 for false, and the Creator treats
                // any nonzero value as true.
                parcel.writeInt(if (isChecked) 1 else 0)
        }

        class Creator : Parcelable.Creator<DepositRequest> {
                override fun createFromParcel(parcel: Parcel): DepositRequest {
                        return DepositRequest(
                                parcel.readLong(),
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readInt(),
                                parcel.readDouble(),
                                parcel.readInt(),
                                parcel.readInt(),
                                RequestType.valueOf(parcel.readString()!!),
                                parcel.readInt() != 0
                        )
                }

                /**
                 * Supplies a null-filled array of the requested size for the platform to fill when
                 * reading typed arrays.
                 */
                override fun newArray(size: Int): Array<DepositRequest?> {
                        return arrayOfNulls(size)
                }
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<DepositRequest> = Creator()
        }

}
