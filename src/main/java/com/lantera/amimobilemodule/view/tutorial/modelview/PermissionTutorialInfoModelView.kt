/*
 * Carries a permission name and the key of its info label, and can be written to and rebuilt from
 * a Parcel so it can be passed between Android components.
 */
package com.lantera.amimobilemodule.view.tutorial.modelview

import android.os.Parcel
import android.os.Parcelable

data class PermissionTutorialInfoModelView(
    val permission: String,
    val infoLabelKey: String
) : Parcelable {

    //region Override
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel: permission first, then
        // the label key.
        parcel.run {
            writeString(permission)
            writeString(infoLabelKey)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
    //endregion

    //region Companion
    companion object CREATOR : Parcelable.Creator<PermissionTutorialInfoModelView> {
        override fun createFromParcel(parcel: Parcel): PermissionTutorialInfoModelView {
            return PermissionTutorialInfoModelView(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Used by the framework to make typed arrays of this class.
         */
        override fun newArray(size: Int): Array<PermissionTutorialInfoModelView?> {
            return arrayOfNulls(size)
        }
    }
    //endregion
}
