/*
 * Domain-facing repository that forwards both trip-detail queries to the injected
 * TripDetailsDataSource with the same arguments and adds no logic of its own.
 */
package com.peldeto.mym.smartapps.data.repositories.impl

import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.peldeto.mym.smartapps.data.datasources.TripDetailsDataSource
import com.peldeto.mym.smartapps.domain.repository.TripDetailsRepository

class TripDetailsRepositoryImpl(
    private val tripDetailsDataSource: TripDetailsDataSource
) : TripDetailsRepository {

    override fun isTripBOSourceBTA(
        tripBOWrapper: TripBOMyM?,
        isCarShowTripPath: Boolean
    ): Boolean {
        // A null trip is passed straight through, so what happens with null depends on the data
        // source.
        return tripDetailsDataSource.isTripBOSourceBTA(tripBOWrapper, isCarShowTripPath)
    }

    override fun getCategoryLabel(category: TripCategoryMyM?): String? {
        return tripDetailsDataSource.getCategoryLabel(category)
    }
}
