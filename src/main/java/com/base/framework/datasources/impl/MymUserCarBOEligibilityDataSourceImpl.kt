/*
 * Forwards eligibility checks to MymUserCarBOEligibility after converting the domain car with
 * toMMX and casting it to UserCarBO. The cast throws ClassCastException if the conversion yields
 * another type. isO2XEligible checks the car selected in CarRepository, not a passed car.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.MymUserCarBOEligibilityDataSource
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility
import com.peldeto.mmx.user.iuser.bo.UserCarBO

class MymUserCarBOEligibilityDataSourceImpl(private val carRepository: CarRepository) : MymUserCarBOEligibilityDataSource {
    override fun isCEAEligible(userCar: UserCarMYM): Boolean {
        return MymUserCarBOEligibility.isCEAEligible(userCar.toMMX() as UserCarBO)
    }
    override fun hasEligibility(userCar: UserCarMYM?, type: String): Boolean {
        // A null userCar passes null through the nullable cast.
        return MymUserCarBOEligibility.hasEligibility(userCar?.toMMX() as UserCarBO?, type)
    }
    override fun isO2XEligible(): Boolean {
        return MymUserCarBOEligibility.isO2XEligible(carRepository.getSelectedCarMMX() as UserCarBO)
    }
}
