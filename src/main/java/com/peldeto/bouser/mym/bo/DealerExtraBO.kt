/*
 * Holds a dealer id and a nullable is_carac_rdvi flag, which DealerDetailsDAO stores and reads,
 * and makes them Parcelable so they can be passed between Android components. writeToParcel and
 * the parcel constructor share one field order.
 */
package com.peldeto.bouser.mym.bo

import android.os.Parcel
import android.os.Parcelable

class DealerExtraBO() : Parcelable {
    var dealer_id: String? = null
    var is_carac_rdvi: Boolean? = null

    protected constructor(parcel: Parcel) : this() {
        dealer_id = parcel.readString()
        // readValue paired with writeValue keeps null apart from false, and a non-Boolean value
        // also becomes null.
        is_carac_rdvi = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(dealer_id)
        dest.writeValue(is_carac_rdvi)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DealerExtraBO> {
        override fun createFromParcel(parcel: Parcel): DealerExtraBO {
            return DealerExtraBO(parcel)
        }

        override fun newArray(size: Int): Array<DealerExtraBO?> {
            return arrayOfNulls(size)
        }
    }
}
