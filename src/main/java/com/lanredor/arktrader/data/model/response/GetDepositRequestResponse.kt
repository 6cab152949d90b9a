/*
 * Carries a list of DepositRequest records with status fields, so the response can be parsed by
 * Gson and then passed around as a Parcelable. Writing and reading share one layout: element
 * count, the elements, status, success as 0 or 1, then the message.
 */
package com.lanredor.arktrader.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.lanredor.arktrader.data.model.DepositRequest
import com.google.gson.annotations.SerializedName
import java.net.HttpURLConnection

data class GetDepositRequestResponse(
    @SerializedName("data") val data: List<DepositRequest>,
    @SerializedName("httpStatus") val httpStatus: Int = HttpURLConnection.HTTP_FORBIDDEN,
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("message") val message: String = ""
) : Parcelable {

    constructor(parcel: Parcel) : this(
        arrayListOf<DepositRequest>().apply {
            val size = parcel.readInt(); for (i in 0 until size) add(DepositRequest.CREATOR.createFromParcel(parcel))
        },
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // The size goes first so the reading constructor knows how many DepositRequest records
            // follow before the status field.
            writeInt(data.size)
            data.forEach { item ->
                item.writeToParcel(this, flags)
            }
            writeInt(httpStatus)
            writeInt(success.let { if (it) 1 else 0 })
            writeString(message)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR object to rebuild instances, and newArray only allocates empty
     * slots for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<GetDepositRequestResponse> {
        override fun createFromParcel(parcel: Parcel): GetDepositRequestResponse {
            return GetDepositRequestResponse(parcel)
        }

        override fun newArray(size: Int): Array<GetDepositRequestResponse?> {
            return arrayOfNulls(size)
        }
    }
}
