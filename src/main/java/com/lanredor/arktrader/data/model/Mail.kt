/*
 * Carries one mail header from the mail list reply and makes it Parcelable so it can be passed
 * between screens. The CREATOR field, exposed as a static Java field by JvmField, is what Android
 * looks up to rebuild a Mail. The parcel order is id, subject, sender, date, then the read flag as
 * 1 or 0.
 */
package com.lanredor.arktrader.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A mail sent to the client by the dealer; the body is fetched on its own (MailRepository.getMailBody). */
class Mail(
    @SerializedName("mailId") var mailId: Int = 0,
    @SerializedName("subject") var subject: String = "",
    @SerializedName("sender") var sender: String = "",
    @SerializedName("date") var date: String = "",
    @SerializedName("mailRead") var mailRead: Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(mailId)
        parcel.writeString(subject)
        parcel.writeString(sender)
        parcel.writeString(date)
        parcel.writeInt(if (mailRead) 1 else 0)
    }

    class Creator : Parcelable.Creator<Mail> {
        override fun createFromParcel(parcel: Parcel): Mail = Mail(parcel.readInt(), parcel.readString()!!,
            parcel.readString()!!, parcel.readString()!!, parcel.readInt() != 0)
        override fun newArray(size: Int): Array<Mail?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Mail> = Creator()
    }
}
