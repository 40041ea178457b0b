/*
 * Declares vehicle eligibility checks by type string, for O2X and for CEA. hasEligibility accepts
 * a null car.
 */
package com.base.domain.repository

import com.base.domain.entities.UserCarMYM

interface MymUserCarBOEligibilityRepository {
    fun hasEligibility(userCar: UserCarMYM?, type: String): Boolean
    fun isO2XEligible(): Boolean
    fun isCEAEligible(userCar: UserCarMYM): Boolean
}
