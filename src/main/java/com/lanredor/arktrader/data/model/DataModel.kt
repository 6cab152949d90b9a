/*
 * Holds the deposit-request payloads: the forms sent as JSON bodies, and the result of a delete
 * for each request. Each class is made Parcelable by hand so it can travel in an Intent or Bundle.
 * For each class, writeToParcel and createFromParcel must handle the fields in the same order and
 * with the same types, or the values come back shifted.
 */
package com.lanredor.arktrader.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** Forms sent to and returned by the deposit-request calls. */
class DataModel {

    /**
     * Gson reads and writes fields under their SerializedName keys, so renaming a Kotlin property
     * leaves the JSON unchanged.
     */
    data class DepositRequestForm(
        @SerializedName("amount") val amount: Double = 0.0,
        @SerializedName("accountId") val accountId: Int = 0,
        @SerializedName("bankId") val bankId: Int = 0,
        @SerializedName("title") val title: String = "",
        @SerializedName("comment") val comment: String = ""
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * The order here is amount, accountId, bankId, title, comment, and createFromParcel reads
         * them back in that same order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeDouble(amount)
            parcel.writeInt(accountId)
            parcel.writeInt(bankId)
            parcel.writeString(title)
            parcel.writeString(comment)
        }

        companion object CREATOR : Parcelable.Creator<DepositRequestForm> {
            /**
             * title and comment are non-null String properties, so a parcel written by
             * writeToParcel above never holds null for them.
             */
            override fun createFromParcel(parcel: Parcel) = DepositRequestForm(parcel.readDouble(), parcel.readInt(),
                parcel.readInt(), parcel.readString()!!, parcel.readString()!!)
            override fun newArray(size: Int): Array<DepositRequestForm?> = arrayOfNulls(size)
        }
    }

    data class UpdateDepositRequestForm(
        @SerializedName("amount") val amount: Double = 0.0,
        @SerializedName("requestId") val requestId: Long = 0,
        @SerializedName("title") val title: String = "",
        @SerializedName("comment") val comment: String = "",
        @SerializedName("bankId") val bankId: Int = 0
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * The order differs from DepositRequestForm: requestId is a Long read with readLong, and
         * bankId comes last, after the two strings.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeDouble(amount)
            parcel.writeLong(requestId)
            parcel.writeString(title)
            parcel.writeString(comment)
            parcel.writeInt(bankId)
        }

        companion object CREATOR : Parcelable.Creator<UpdateDepositRequestForm> {
            override fun createFromParcel(parcel: Parcel) = UpdateDepositRequestForm(parcel.readDouble(),
                parcel.readLong(), parcel.readString()!!, parcel.readString()!!, parcel.readInt())
            override fun newArray(size: Int): Array<UpdateDepositRequestForm?> = arrayOfNulls(size)
        }
    }

    data class DeleteDepositRequestResponseForm(
        @SerializedName("requestId") val requestId: Long = 0,
        @SerializedName("deleted") val deleted: Boolean = false
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(requestId)
            // The Boolean is stored as an int, 1 or 0; the reader treats any non-zero value as
            // true.
            parcel.writeInt(if (deleted) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<DeleteDepositRequestResponseForm> {
            override fun createFromParcel(parcel: Parcel) =
                DeleteDepositRequestResponseForm(parcel.readLong(), parcel.readInt() != 0)
            override fun newArray(size: Int): Array<DeleteDepositRequestResponseForm?> = arrayOfNulls(size)
        }
    }
}
