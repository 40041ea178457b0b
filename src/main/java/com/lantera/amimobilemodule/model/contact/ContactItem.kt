/*
 * Holds a contact with its phone numbers and optional photo URI, and lets Android pass it between
 * components in a Parcel. The Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them, with the number list sent as a count followed by that many
 * PhoneNumber records.
 */
package com.lantera.amimobilemodule.model.contact

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContactItem(
    val id: Long,
    val name: String,
    val numbers: List<PhoneNumber>,
    val photoUri: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        mutableListOf<PhoneNumber>().apply {
            // The count written first says how many PhoneNumber records follow, and each record is
            // read in place from the same parcel.
            val size = parcel.readInt()
            repeat(size) { add(PhoneNumber.createFromParcel(parcel)) }
        },
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        val size = numbers.size
        parcel.writeInt(size)
        repeat(size) { index -> numbers[index].writeToParcel(parcel, flags) }
        parcel.writeString(photoUri)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ContactItem> {
        override fun createFromParcel(parcel: Parcel): ContactItem {
            return ContactItem(parcel)
        }

        override fun newArray(size: Int): Array<ContactItem?> {
            return arrayOfNulls(size)
        }
    }
}
