/*
 * Parcels a titled list of Campaign objects. The list is written with writeTypedList, and each
 * element is flattened by Campaign.writeToParcel. It is read back through Campaign's CREATOR,
 * after the title string.
 */
package com.peldeto.bouser.mym.rest.mapping

import android.os.Parcel
import android.os.Parcelable

data class CampaignType(val title: String?, val campaigns: List<Campaign>?) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.createTypedArrayList(Campaign)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // A null list is written as a null marker, and createTypedArrayList turns it back into
        // null rather than an empty list.
        parcel.writeTypedList(campaigns)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CampaignType> {
        override fun createFromParcel(parcel: Parcel): CampaignType {
            return CampaignType(parcel)
        }

        override fun newArray(size: Int): Array<CampaignType?> {
            return arrayOfNulls(size)
        }
    }
}
