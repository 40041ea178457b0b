/*
 * Parcelable copy of a TripCategory, so a category can be passed between Android components.
 */
package com.base.domain.entities

import android.os.Parcelable
import com.peldeto.mmx.user.iuser.bo.TripCategory
import kotlinx.parcelize.Parcelize

@Parcelize
data class TripCategoryMyM(var id: Int, var userEmail: String, var label: String?, var shortLabel: String?, var isEnabled: Boolean): Parcelable {

    /**
     * Returns a new TripCategory on each call, copying all five fields with nulls kept as they
     * are.
     */
    fun toMMX(): TripCategory {
        val tripCat = TripCategory()
        tripCat.id = id
        tripCat.userEmail = userEmail
        tripCat.label = label
        tripCat.shortLabel = shortLabel
        tripCat.isEnabled = isEnabled
        return tripCat
    }

}
