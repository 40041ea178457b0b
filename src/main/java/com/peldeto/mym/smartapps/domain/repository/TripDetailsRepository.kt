/*
 * Declares two trip-detail queries: whether a trip's source counts as BTA, and a category's
 * optional label.
 */
package com.peldeto.mym.smartapps.domain.repository

import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM

interface TripDetailsRepository {
    fun isTripBOSourceBTA(tripBOWrapper: TripBOMyM?, isCarShowTripPath: Boolean): Boolean
    fun getCategoryLabel(category: TripCategoryMyM?): String?

}
