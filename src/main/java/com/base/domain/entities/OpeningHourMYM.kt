/*
 * Carries an opening-hour code and description across Android Parcels and converts them to
 * OpeningHourBO. The parcel constructor must read the fields in the same order that writeToParcel
 * writes them.
 */
package com.base.domain.entities

import android.os.Parcel
import android.os.Parcelable

import com.peldeto.mmx.dealers.idealers.bo.OpeningHourBO

class OpeningHourMYM(val code: String? = null, val description: String? = null) :
    Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(code)
            writeString(description)
        }
    }

    /**
     * Copies both fields onto a new OpeningHourBO. The qualified this is needed because the apply
     * block's receiver has properties with the same names.
     */
    fun toMMX(): OpeningHourBO = OpeningHourBO().apply {
        code = this@OpeningHourMYM.code
        description = this@OpeningHourMYM.description
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<OpeningHourMYM> {
        const val TYPE_GENERAL = "GENERAL"
        const val TYPE_APV = "APV"

        override fun createFromParcel(parcel: Parcel): OpeningHourMYM {
            return OpeningHourMYM(parcel)
        }

        override fun newArray(size: Int): Array<OpeningHourMYM?> {
            return arrayOfNulls(size)
        }
    }

}
