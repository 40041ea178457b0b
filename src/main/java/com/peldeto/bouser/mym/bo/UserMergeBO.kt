/*
 * Extends UserBO with active services kept as one comma-joined string, turned into and out of a
 * list, and parcels that string after the parent's fields.
 */
package com.peldeto.bouser.mym.bo

import android.os.Parcel
import android.os.Parcelable
import com.peldeto.mmx.user.iuser.bo.UserBO

class UserMergeBO : UserBO, Parcelable {
    var activeServices: String? = null

    var isOnlyYouMember: Int? = 0

    constructor()

    /**
     * Reads activeServices after the parent's fields, in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : super(parcel) {
        activeServices = parcel.readString()
    }

    fun getActiveServicesList(): List<String> {
        // Splits on the delimiter, so "a,b" gives [a, b]; a null string gives an empty list, but
        // an empty string gives one empty element.
        return if (activeServices != null) activeServices!!.split(SERVICES_DELIMITER).toTypedArray().toList() else ArrayList()
    }

    fun setActiveServices(activeServices: List<String>?) {
        // A null or empty list leaves the stored string as it was; otherwise ["a","b"] becomes
        // "a,b".
        if (!activeServices.isNullOrEmpty()) {
            this.activeServices = StringBuilder().apply {
                this.append(activeServices[0])

                for (i in 1 until activeServices.size) {
                    this.append(SERVICES_DELIMITER)
                    this.append(activeServices[i])
                }
            }.toString()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(activeServices)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserMergeBO> {
        const val SERVICES_DELIMITER = ","

        override fun createFromParcel(parcel: Parcel): UserMergeBO {
            return UserMergeBO(parcel)
        }

        override fun newArray(size: Int): Array<UserMergeBO?> {
            return arrayOfNulls(size)
        }
    }
}
