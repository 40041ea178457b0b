/*
 * Holds eight optional strings for a service entry and moves them through an Android Parcel field
 * by field. Each field defaults to an empty string rather than null.
 */
package com.peldeto.bouser.mym.bo

import android.os.Parcel
import android.os.Parcelable

data class OnlyYouModel(
    val serviceType: String? = "",
    val title: String? = "",
    val image: String? = "",
    val description: String? = "",
    val docUrl: String? = "",
    val f2mUrl: String? = "",
    val loyaltyId: String? = "",
    val cguUrl: String? = ""
) : Parcelable {

    /**
     * The write order is what the reader relies on. Adding or reordering a field here needs the
     * same change in createFromParcel, or values shift into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serviceType)
        parcel.writeString(title)
        parcel.writeString(image)
        parcel.writeString(description)
        parcel.writeString(docUrl)
        parcel.writeString(f2mUrl)
        parcel.writeString(loyaltyId)
        parcel.writeString(cguUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OnlyYouModel> {
        override fun createFromParcel(parcel: Parcel): OnlyYouModel {
            // The arguments are positional, so each read maps to the matching constructor
            // parameter, and a null read replaces the empty-string default.
            return OnlyYouModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OnlyYouModel?> {
            return arrayOfNulls(size)
        }
    }
}
