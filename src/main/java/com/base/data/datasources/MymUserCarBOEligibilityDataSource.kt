package com.base.data.datasources

import com.base.domain.entities.UserCarMYM

/**
 * Eligibility checks on a car; O2X needs no car argument, unlike the other two checks.
 */
interface MymUserCarBOEligibilityDataSource {
    /**
     * Checks the user car eligibility
     *
     * @param type the eligibility type requested
     * @return true if the car is eligible, false otherwise
     */
    fun hasEligibility(userCar: UserCarMYM?, type: String): Boolean

    /**
     * Checks if CEA is eligible
     *
     * @param userCar is the car provided
     * @return true if CEA is eligible, false otherwise
     */
    fun isCEAEligible(userCar: UserCarMYM): Boolean

    /**
     * Checks if O2X is eligible
     *
     * @return true if O2X is eligible, false otherwise
     */
    fun isO2XEligible(): Boolean
}
