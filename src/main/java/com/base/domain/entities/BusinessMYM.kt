/*
 * Holds a business's nullable code, description and type, and carries them through Android
 * Parcels. It also converts them into a BusinessBO.
 */
package com.base.domain.entities

import android.os.Parcel
import android.os.Parcelable

import com.peldeto.mmx.dealers.idealers.bo.BusinessBO

class BusinessMYM(
    val code: String? = null,
    val description: String? = null,
    val type: String? = null
) : Parcelable {

    /**
     * Reads the strings in the same order writeToParcel writes them, and a null string comes back
     * as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(description)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun toMMX(): BusinessBO {
        val bo = BusinessBO()
        bo.code = code
        bo.description = description
        bo.type = type
        return bo
    }

    /**
     * The name CREATOR lets Android find this factory when it rebuilds instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<BusinessMYM> {
        override fun createFromParcel(parcel: Parcel): BusinessMYM {
            return BusinessMYM(parcel)
        }

        override fun newArray(size: Int): Array<BusinessMYM?> {
            return arrayOfNulls(size)
        }
    }

}
