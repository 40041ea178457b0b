/*
 * Parcels an integer message type, optional message text and a list of Campaigns. Those nest
 * CampaignType and then Campaign lists, so one writeToParcel call flattens the whole tree. Reading
 * mirrors writing: an int, then a string, then the typed list.
 */
package com.peldeto.bouser.mym.rest.mapping

import android.os.Parcel
import android.os.Parcelable

data class RecallCampaign(val messageType: Int, val messageContent: String?, val campaigns: List<Campaigns>?) :
    Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.createTypedArrayList(Campaigns)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // messageType is a non-null Int, so it goes through writeInt and readInt rather than
        // writeValue.
        parcel.writeInt(messageType)
        parcel.writeString(messageContent)
        parcel.writeTypedList(campaigns)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecallCampaign> {
        override fun createFromParcel(parcel: Parcel): RecallCampaign {
            return RecallCampaign(parcel)
        }

        override fun newArray(size: Int): Array<RecallCampaign?> {
            return arrayOfNulls(size)
        }
    }
}
