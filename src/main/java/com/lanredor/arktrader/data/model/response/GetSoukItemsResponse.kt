package com.lanredor.arktrader.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.lanredor.arktrader.data.model.SoukItem
import com.google.gson.annotations.SerializedName
import java.net.HttpURLConnection

/**
 * SoukItem list plus status fields; when a field is missing, the defaults report failure with a 403
 * status.
 */
data class GetSoukItemsResponse(
    @SerializedName("data") val data: List<SoukItem>,
    @SerializedName("httpStatus") val httpStatus: Int = HttpURLConnection.HTTP_FORBIDDEN,
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("message") val message: String = ""
) : Parcelable {

    /**
     * Reads in the same order as writeToParcel; reordering either side corrupts the fields that
     * follow.
     */
    constructor(parcel: Parcel) : this(
        arrayListOf<SoukItem>().apply {
            // An empty list is written as a count of 0, so this loop reads no SoukItem entries.
            val size = parcel.readInt(); for (i in 0 until size) add(SoukItem.CREATOR.createFromParcel(parcel))
        },
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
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

    companion object CREATOR : Parcelable.Creator<GetSoukItemsResponse> {
        override fun createFromParcel(parcel: Parcel): GetSoukItemsResponse {
            return GetSoukItemsResponse(parcel)
        }

        override fun newArray(size: Int): Array<GetSoukItemsResponse?> {
            return arrayOfNulls(size)
        }
    }
}
