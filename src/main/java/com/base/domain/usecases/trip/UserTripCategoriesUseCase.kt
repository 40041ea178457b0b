/*
 * Lists the user's trip categories by passing the MyM service repository's userEmail and the
 * unchanged nonEmptyOnly flag to the user profile repository.
 */
package com.base.domain.usecases.trip

import com.base.domain.entities.TripCategoryMyM
import com.base.domain.repository.MyMServiceRepository
import com.base.domain.repository.UserProfileServiceRepository

class UserTripCategoriesUseCase(private val userProfileServiceRepository: UserProfileServiceRepository, private val myMServiceRepository: MyMServiceRepository) {
    operator fun invoke(nonEmptyOnly: Boolean): List<TripCategoryMyM> {
        return userProfileServiceRepository.listUserTripCategories(myMServiceRepository.userEmail, nonEmptyOnly)
    }
}
