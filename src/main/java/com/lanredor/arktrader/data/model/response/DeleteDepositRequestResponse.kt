/*
 * Holds a reply made of a list of DataModel.DeleteDepositRequestResponseForm items plus an HTTP
 * status, a success flag and a message, with Gson reading each field from the JSON key in its
 * annotation. The same values travel through an Android Parcel: writeToParcel lays them out, and
 * the Parcel constructor, reached through CREATOR, reads them back in that order.
 */
package com.lanredor.arktrader.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.lanredor.arktrader.data.model.DataModel
import com.google.gson.annotations.SerializedName
import java.net.HttpURLConnection

data class DeleteDepositRequestResponse(
    @SerializedName("data") val data: List<DataModel.DeleteDepositRequestResponseForm>,
    @SerializedName("httpStatus") val httpStatus: Int = HttpURLConnection.HTTP_FORBIDDEN,
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("message") val message: String = ""
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side alone
     * shifts every later read.
     */
    constructor(parcel: Parcel) : this(
        arrayListOf<DataModel.DeleteDepositRequestResponseForm>().apply {
            val size = parcel.readInt(); for (i in 0 until size) add(DataModel.DeleteDepositRequestResponseForm.CREATOR.createFromParcel(parcel))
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
            // Stores true as 1 and false as 0, which the != 0 test in the Parcel constructor turns
            // back into the flag.
            writeInt(success.let { if (it) 1 else 0 })
            writeString(message)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeleteDepositRequestResponse> {
        override fun createFromParcel(parcel: Parcel): DeleteDepositRequestResponse {
            return DeleteDepositRequestResponse(parcel)
        }

        override fun newArray(size: Int): Array<DeleteDepositRequestResponse?> {
            return arrayOfNulls(size)
        }
    }
}
