/*
 * Carries four optional text fields of an accessory entry and flattens them into an Android Parcel
 * so the object can be passed between components. writeToParcel and CREATOR.createFromParcel must
 * use the same field order.
 */
package com.peldeto.bouser.mym.bo

import android.os.Parcel
import android.os.Parcelable

data class OnlyYouAccessoriesModel(
    val title: String? = null,
    val image: String? = null,
    val description: String? = null,
    val ctaUrl: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(image)
        parcel.writeString(description)
        parcel.writeString(ctaUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OnlyYouAccessoriesModel> {
        override fun createFromParcel(parcel: Parcel): OnlyYouAccessoriesModel {
            // Reads the values back in the order they were written: title, image, description,
            // ctaUrl. Any null that was written comes back as null.
            return OnlyYouAccessoriesModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OnlyYouAccessoriesModel?> {
            return arrayOfNulls(size)
        }
    }
}
