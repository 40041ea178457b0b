/*
 * Passes a campaign title and description through an Android Parcel. The parcel constructor reads
 * the two strings in the same order that writeToParcel writes them, and CREATOR lets parent types
 * rebuild nested lists of campaigns.
 */
package com.peldeto.bouser.mym.rest.mapping

import android.os.Parcel
import android.os.Parcelable

data class Campaign(val title: String?, val description: String?) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Keep this write order matched to the parcel constructor; otherwise, title and description
     * swap on reading.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Campaign> {
        override fun createFromParcel(parcel: Parcel): Campaign {
            return Campaign(parcel)
        }

        override fun newArray(size: Int): Array<Campaign?> {
            return arrayOfNulls(size)
        }
    }
}
