/*
 * Extends UserContractBO with title, extensibility, category and status reason, and writes them to
 * an Android Parcel after the parent's fields.
 */
package com.peldeto.bouser.mym.bo

import android.os.Parcel
import android.os.Parcelable
import com.peldeto.mmx.user.iuser.bo.UserContractBO

class UserContractMergeBO :
    UserContractBO, Parcelable {
    var title: String? = null

    var is_extensible: Boolean? = null

    var category: String? = null

    constructor()

    /**
     * Reads the parent's fields first through super, then these four in the same order
     * writeToParcel writes them; changing one order without the other shifts every value.
     */
    constructor(`in`: Parcel) : super(`in`) {
        title = `in`.readString()
        // writeValue stores a nullable Boolean, so the read can yield null, and the safe cast
        // keeps it null.
        is_extensible = `in`.readValue(Boolean::class.java.classLoader) as? Boolean
        category = `in`.readString()
        status_reason = `in`.readString()
    }

    var status_reason: String? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(title)
        dest.writeValue(is_extensible)
        dest.writeString(category)
        dest.writeString(status_reason)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserContractMergeBO> {
        override fun createFromParcel(parcel: Parcel): UserContractMergeBO {
            return UserContractMergeBO(parcel)
        }

        override fun newArray(size: Int): Array<UserContractMergeBO?> {
            return arrayOfNulls(size)
        }
    }
}
