/*
 * Carries a server reply of deposit request forms with an HTTP status, a success flag and a
 * message, and passes it between Android components as a Parcelable. writeToParcel writes the
 * fields and Creator reads them back in the same sequence, so the two must change together. If a
 * field is missing, the defaults are status 403 and success false.
 */
package com.lanredor.arktrader.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.lanredor.arktrader.data.model.DataModel
import com.google.gson.annotations.SerializedName
import java.net.HttpURLConnection

data class UpdateDepositRequestResponse(
    @SerializedName("data")
    val data: List<DataModel.UpdateDepositRequestForm>,
    @SerializedName("httpStatus")
    val httpStatus: Int = HttpURLConnection.HTTP_FORBIDDEN,
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("message")
    val message: String = ""
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so that createFromParcel knows how many items to read. For example,
        // two forms are written as 2, form, form.
        parcel.writeInt(this.data.size)
        this.data.forEach { item ->
            item.writeToParcel(parcel, flags)
        }
        parcel.writeInt(httpStatus)
        // A Boolean is stored as an Int. On reading, any nonzero value becomes true.
        parcel.writeInt(if (success) 1 else 0)
        parcel.writeString(message)
    }

    class Creator : Parcelable.Creator<UpdateDepositRequestResponse> {
        /**
         * Fields are read in exactly the order writeToParcel wrote them. Any change in order makes
         * every later read take the wrong bytes.
         */
        override fun createFromParcel(source: Parcel): UpdateDepositRequestResponse =
            UpdateDepositRequestResponse(
                mutableListOf<DataModel.UpdateDepositRequestForm>().apply {
                    repeat(source.readInt()) {
                        this.add(
                            DataModel.UpdateDepositRequestForm.CREATOR.createFromParcel(source)
                        )
                    }
                },
                source.readInt(),
                source.readInt() != 0,
                source.readString()!!
            )

        override fun newArray(size: Int): Array<UpdateDepositRequestResponse?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpdateDepositRequestResponse> = Creator()
    }
}
