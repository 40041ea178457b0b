/*
 * Pairs a number with its NumberType and a favorite flag, and makes it Parcelable so that
 * ContactItem can write its numbers inline in its own parcel.
 */
package com.lantera.amimobilemodule.model.contact

import android.os.Parcel
import android.os.Parcelable
import com.lantera.amimobilemodule.model.external.NumberType

data class PhoneNumber(val type: NumberType,
                       val number: String, val isFavorite: Boolean = false) : Parcelable {
    constructor(parcel: Parcel) : this(
        NumberType.valueOf(parcel.readString()!!),
        parcel.readString()!!,
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeString(number)
        parcel.writeInt(if (isFavorite) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PhoneNumber> {
        override fun createFromParcel(parcel: Parcel): PhoneNumber {
            return PhoneNumber(parcel)
        }

        override fun newArray(size: Int): Array<PhoneNumber?> {
            return arrayOfNulls(size)
        }
    }
}
