/*
 * Builds a user-owned trip category tagged with the user's email and grouped by its name's first
 * letter. It then saves the category through the category repository before adding it to the trips
 * provider's filters.
 */
package com.peldeto.mym.smartapps.domain.usecases

import com.base.domain.entities.TripCategoryMyM
import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UserRepository

import java.util.Locale

/**
 * AddTripCategory Use Case
 */
class AddTripCategoryUseCase(
    private val tripCategoryRepository: TripCategoryRepository,
    private val userRepository: UserRepository,
    private val tripsProviderRepository: TripsProviderRepository
) {

    /**
     * Add custom Trip Category
     *
     * @param categoryName
     */
    suspend operator fun invoke(categoryName: String, id: Int) {
        // The group is the first character, uppercased in the default locale; for example, "work"
        // gives "W". The name must not be empty, or substring throws.
        val categoryGroup = categoryName.substring(0, 1).uppercase(Locale.getDefault())
        val userEmail = userRepository.getUserEmail()
        val tripCatgeory = TripCategoryMyM(id, userEmail, categoryName, categoryGroup, true)
        tripCategoryRepository.addUpdateUserTripCategory(tripCatgeory)
        tripsProviderRepository.addFilterCategory( tripCatgeory)
    }
}
