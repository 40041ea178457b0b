/*
 * Holds a service's code, label and opening hours as nullable strings and moves them between three
 * forms. The extension functions map ServicesItem and ServicesBO in, toMMX maps back out to
 * ServicesBO, and Parcelable support lets the object be passed through Android parcels.
 */
package com.base.domain.entities

import android.os.Parcel
import android.os.Parcelable

import com.base.data.datasources.boModels.ServicesItem
import com.peldeto.mmx.dealers.idealers.bo.ServicesBO

class ServicesMYM(val code: String? = null, val label: String? = null, val openingHours: String? = null) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    /**
     * Writes the three strings in the same order the Parcel constructor reads them back; changing
     * either order would silently put values into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(label)
        parcel.writeString(openingHours)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun toMMX(): ServicesBO {
        return ServicesBO().also { it ->
            it.code = code
            it.label = label
            it.openingHours = openingHours
        }
    }

    companion object CREATOR : Parcelable.Creator<ServicesMYM> {
        override fun createFromParcel(parcel: Parcel): ServicesMYM {
            return ServicesMYM(parcel)
        }

        override fun newArray(size: Int): Array<ServicesMYM?> {
            return arrayOfNulls(size)
        }
    }

}

fun ServicesItem.toMym(): ServicesMYM{
    return ServicesMYM(code = this.code, label = this.label, openingHours = this.openingHours)
}

fun ServicesBO.toMYM(): ServicesMYM{
    return ServicesMYM(
            code = this.code,
            label = this.label,
            openingHours = this.openingHours
    )
}
