/*
 * Wraps a list of DataModel.DepositRequestForm items together with an HTTP status, a success flag
 * and a message, filled from JSON through Gson's annotated keys. To cross Android process or
 * component boundaries, writeToParcel flattens the object and the Parcel constructor rebuilds it,
 * each using the same field order.
 */
package com.lanredor.arktrader.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.lanredor.arktrader.data.model.DataModel
import com.google.gson.annotations.SerializedName
import java.net.HttpURLConnection

data class NewDepositRequestResponse(
    @SerializedName("data") val data: List<DataModel.DepositRequestForm>,
    @SerializedName("httpStatus") val httpStatus: Int = HttpURLConnection.HTTP_FORBIDDEN,
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("message") val message: String = ""
) : Parcelable {

    /**
     * Each item is read by its own CREATOR, so the item class must also write and read its fields
     * symmetrically, or the status and flag after the list come out wrong.
     */
    constructor(parcel: Parcel) : this(
        arrayListOf<DataModel.DepositRequestForm>().apply {
            val size = parcel.readInt(); for (i in 0 until size) add(DataModel.DepositRequestForm.CREATOR.createFromParcel(parcel))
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

    companion object CREATOR : Parcelable.Creator<NewDepositRequestResponse> {
        override fun createFromParcel(parcel: Parcel): NewDepositRequestResponse {
            return NewDepositRequestResponse(parcel)
        }

        override fun newArray(size: Int): Array<NewDepositRequestResponse?> {
            return arrayOfNulls(size)
        }
    }
}
