/*
 * Uses the Android context to answer two trip-details questions: whether a trip comes from BTA
 * while the car shows trip paths, and which label a category shows, where the default "none"
 * category gets a localized Other label.
 */
package com.peldeto.mym.smartapps.framework.datasources.impl

import android.content.Context

import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.utils.toCultureContext
import com.peldeto.mym.R
import com.peldeto.mym.smartapps.data.datasources.TripDetailsDataSource

class TripDetailsDataSourceImpl(private val context: Context) : TripDetailsDataSource {

    override fun isTripBOSourceBTA(tripBOWrapper: TripBOMyM?, isCarShowTripPath: Boolean): Boolean {
        // A null trip or a null source compares unequal to "BTA", so the result is false. The
        // match ignores case.
        return (tripBOWrapper?.source.equals("BTA", true)) && isCarShowTripPath
    }

    override fun getCategoryLabel(category: TripCategoryMyM?): String? {
        return when {
            // The short label is matched without regard to case. A null category does not match
            // and falls through to a null label.
            context.getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel)
                .equals(
                    category?.shortLabel,
                    true
                ) -> context.toCultureContext().getString(R.string.TripsCategory_Other)
            else -> category?.label
        }
    }
}
