/*
 * Returns the user's trip categories straight from the repository, passing nonEmptyOnly through
 * unchanged so any filtering happens there.
 */
package com.peldeto.mym.smartapps.domain.usecases

import com.base.domain.entities.TripCategoryMyM
import com.base.domain.repository.TripCategoryRepository

class UserTripCategoriesUseCase (
    private val tripCategoryRepository: TripCategoryRepository
) {
    operator fun invoke(
        nonEmptyOnly : Boolean
    ):List<TripCategoryMyM>{
        return tripCategoryRepository.getTripCategoryList(nonEmptyOnly)
    }
}
