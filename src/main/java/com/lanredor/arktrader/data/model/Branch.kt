package com.lanredor.arktrader.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A branch where e-Souk goods can be collected. */
class Branch(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("name") val name: String = ""
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
    }

    class Creator : Parcelable.Creator<Branch> {
        override fun createFromParcel(parcel: Parcel): Branch = Branch(parcel.readInt(), parcel.readString()!!)
        override fun newArray(size: Int): Array<Branch?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Branch> = Creator()
    }
}
