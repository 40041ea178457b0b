/*
 * Answers eligibility questions about a user car by handing each check to
 * MymUserCarBOEligibilityDataSource and returning its Boolean unchanged.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.MymUserCarBOEligibilityDataSource
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.MymUserCarBOEligibilityRepository

class MymUserCarBOEligibilityRepositoryImpl(private val mymUserCarBOEligibilityDataSource: MymUserCarBOEligibilityDataSource) :
    MymUserCarBOEligibilityRepository {

    override fun isCEAEligible(userCar: UserCarMYM): Boolean {
        return mymUserCarBOEligibilityDataSource.isCEAEligible(userCar)
    }

    /**
     * userCar may be null here, unlike in isCEAEligible, and is forwarded without checks.
     */
    override fun hasEligibility(userCar: UserCarMYM?, type: String): Boolean {
        return mymUserCarBOEligibilityDataSource.hasEligibility(userCar, type)
    }

    /**
     * Takes no car argument, so the answer is not tied to a car passed in by the caller.
     */
    override fun isO2XEligible(): Boolean {
        return mymUserCarBOEligibilityDataSource.isO2XEligible()
    }
}
