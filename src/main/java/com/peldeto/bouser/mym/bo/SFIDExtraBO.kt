/*
 * Holds an SFID and its timestamp as mutable nullable strings that start as null, and lets them
 * cross a Parcel. CREATOR uses the protected constructor to rebuild the object from a Parcel.
 */
package com.peldeto.bouser.mym.bo

import android.os.Parcel
import android.os.Parcelable

class SFIDExtraBO() : Parcelable {
    var sfid: String? = null
    var sfidTimeStamp: String? = null

    /**
     * Reads in the same order writeToParcel writes: sfid first, then sfidTimeStamp.
     */
    protected constructor(parcel: Parcel) : this() {
        sfid = parcel.readString()
        sfidTimeStamp = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sfid)
        dest.writeString(sfidTimeStamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SFIDExtraBO> {
        override fun createFromParcel(parcel: Parcel): SFIDExtraBO {
            return SFIDExtraBO(parcel)
        }

        override fun newArray(size: Int): Array<SFIDExtraBO?> {
            return arrayOfNulls(size)
        }
    }
}
