/*
 * Parcels a title, a done flag and a list of CampaignType, always writing and reading them in that
 * fixed order. Each CampaignType in turn nests its own Campaign list.
 */
package com.peldeto.bouser.mym.rest.mapping

import android.os.Parcel
import android.os.Parcelable

data class Campaigns(val title: String?, val isDone: Boolean, val campaignsType: List<CampaignType>?) :
    Parcelable {
    /**
     * readValue gives back the boxed Int that writeValue stored, so comparing it to 0 turns 1 into
     * true and 0 into false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(ClassLoader.getSystemClassLoader()) != 0,
        parcel.createTypedArrayList(CampaignType)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // isDone is stored as an Int flag (1 or 0)
        parcel.writeValue(if (isDone) 1 else 0)
        parcel.writeTypedList(campaignsType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Campaigns> {
        override fun createFromParcel(parcel: Parcel): Campaigns {
            return Campaigns(parcel)
        }

        override fun newArray(size: Int): Array<Campaigns?> {
            return arrayOfNulls(size)
        }
    }
}
