/*
 * Holds an eight-part postal address that can travel through an Android Parcel and be converted to
 * an AddressBO. The Parcel constructor and writeToParcel read and write the same eight strings in
 * one fixed order, and CREATOR rebuilds instances from that stream.
 */
package com.base.domain.entities

import android.os.Parcel
import android.os.Parcelable

import com.peldeto.mmx.dealers.idealers.bo.AddressBO

data class AddressMYM(val city: String? = null, val country: String? = null,
                      val department: String? = null,
                      val line1: String? = null, val line2: String? = null, val line3: String? = null,
                      val region: String? = null,
                      val zipCode: String? = null) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side without
     * the other shifts values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(city)
        parcel.writeString(country)
        parcel.writeString(department)
        parcel.writeString(line1)
        parcel.writeString(line2)
        parcel.writeString(line3)
        parcel.writeString(region)
        parcel.writeString(zipCode)
    }

    /**
     * Zero means no special objects such as file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddressMYM> {
        override fun createFromParcel(parcel: Parcel): AddressMYM {
            return AddressMYM(parcel)
        }

        override fun newArray(size: Int): Array<AddressMYM?> {
            return arrayOfNulls(size)
        }
    }


    /**
     * Copies each field one-to-one into a new AddressBO; department goes through setDepartment
     * instead of property syntax.
     */
    fun toMMX(): AddressBO {
        val addressBO = AddressBO()
        addressBO.city = city
        addressBO.country = country
        addressBO.setDepartment(department)
        addressBO.line1 = line1
        addressBO.line2 = line2
        addressBO.line3 = line3
        addressBO.region = region
        addressBO.zipCode = zipCode
        return addressBO
    }
}
