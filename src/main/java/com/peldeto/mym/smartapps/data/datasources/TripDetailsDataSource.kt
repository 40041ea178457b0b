/*
 * Declares the trip-detail lookups: a true/false check on a possibly null trip, and a possibly
 * null label for a possibly null category.
 */
package com.peldeto.mym.smartapps.data.datasources

import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM

interface TripDetailsDataSource {
    fun isTripBOSourceBTA(
        tripBOWrapper: TripBOMyM?,
        isCarShowTripPath: Boolean
    ): Boolean

    fun getCategoryLabel(category: TripCategoryMyM?): String?
}
