/*
 * Carries one recorded API call (date, url, method, status, duration, header and response) as a
 * Parcelable data class. Its secondary constructor and writeToParcel use the same field order, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.peldeto.bouser.mym.bo

import android.os.Parcel
import android.os.Parcelable

data class ApiCall(
    val date: String,
    var url: String,
    var method: String,
    val status: String,
    val duration: Long,
    val header: String,
    val response: String
): Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly, and a null string is replaced by the
     * package-level EMPTY.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()?:EMPTY,
        parcel.readString()?:EMPTY,
        parcel.readString()?: EMPTY,
        parcel.readString()?: EMPTY,
        parcel.readLong() ,
        parcel.readString()?:EMPTY,
        parcel.readString()?:EMPTY
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeString(url)
        parcel.writeString(method)
        parcel.writeString(status)
        // duration is written as a long in fifth place, matching readLong in the constructor.
        parcel.writeLong(duration)
        parcel.writeString(header)
        parcel.writeString(response)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion as the static CREATOR field to unparcel ApiCall values.
     */
    companion object CREATOR : Parcelable.Creator<ApiCall> {
        override fun createFromParcel(parcel: Parcel): ApiCall {
            return ApiCall(parcel)
        }

        override fun newArray(size: Int): Array<ApiCall?> {
            return arrayOfNulls(size)
        }
    }
}
