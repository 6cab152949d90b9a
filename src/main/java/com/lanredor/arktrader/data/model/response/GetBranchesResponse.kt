package com.lanredor.arktrader.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.lanredor.arktrader.data.model.Branch
import com.google.gson.annotations.SerializedName
import java.net.HttpURLConnection

/**
 * Branch list plus status fields; when a field is missing, the defaults report failure with a 403
 * status.
 */
data class GetBranchesResponse(
    @SerializedName("data") val data: List<Branch>,
    @SerializedName("httpStatus") val httpStatus: Int = HttpURLConnection.HTTP_FORBIDDEN,
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("message") val message: String = ""
) : Parcelable {

    /**
     * Reads in the same order as writeToParcel; reordering either side corrupts the fields that
     * follow.
     */
    constructor(parcel: Parcel) : this(
        arrayListOf<Branch>().apply {
            // An empty list is written as a count of 0, so this loop reads no Branch entries.
            val size = parcel.readInt(); for (i in 0 until size) add(Branch.CREATOR.createFromParcel(parcel))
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

    companion object CREATOR : Parcelable.Creator<GetBranchesResponse> {
        override fun createFromParcel(parcel: Parcel): GetBranchesResponse {
            return GetBranchesResponse(parcel)
        }

        override fun newArray(size: Int): Array<GetBranchesResponse?> {
            return arrayOfNulls(size)
        }
    }
}
