package com.peldeto.mym

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.peldeto.mmx.dealers.idealers.bo.DealerBO

/**
 * A dealer filter of the culture's parameters: the business or, with type "S", the service code
 * it keeps, and the label shown for it.
 */
data class DealerFilterParam(val code: String, val type: String, val label: String) : Parcelable {

    /**
     * True when the dealer offers what the filter keeps: a service of the filter's code for a
     * service filter (type "S"), else a business of that code; codes match case-insensitively.
     */
    fun matchesDealer(dealer: DealerBO?): Boolean {
        if (dealer == null) return false
        return if (SERVICE_TYPE.equals(type, ignoreCase = true)) {
            dealer.services?.any { code.equals(it.code, ignoreCase = true) } == true
        } else {
            dealer.businesses?.any { code.equals(it.code, ignoreCase = true) } == true
        }
    }

    fun canShowDealer(dealer: DealerBO?, context: Context?): Boolean = matchesDealer(dealer)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeString(type)
        dest.writeString(label)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DealerFilterParam> {
        private const val SERVICE_TYPE = "S"

        override fun createFromParcel(parcel: Parcel): DealerFilterParam =
            DealerFilterParam(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "")

        override fun newArray(size: Int): Array<DealerFilterParam?> = arrayOfNulls(size)
    }
}
