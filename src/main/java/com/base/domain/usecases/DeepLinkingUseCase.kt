/*
 * Decides whether a road-side assistance deep link refers to one of the user's cars by comparing
 * the value after its last '=' with each car's tracking id from SharedPreferencesHelper.
 */
package com.base.domain.usecases

import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.peldeto.mym.utilities.SharedPreferencesHelper

class DeepLinkingUseCase(
    private val carRepository: CarRepository,
    private val sharedPreferencesHelper: SharedPreferencesHelper
) {

    fun canOpenRoadSideAssistance(deepLink: String): Boolean {
        val cars = carRepository.listUserCars()
        var isActivable = false
        // The substring keeps the '=' ("a?v=X1" gives "=X1"), hence the '=' prefix in the
        // comparison; a link without '=' is compared whole.
        var vin = deepLink.substring(deepLink.lastIndexOf("=").coerceAtLeast(0))
        for (car: UserCarMYM in cars) {
            if (vin.equals("=" + sharedPreferencesHelper.getIdForKeepTrack(car.vin), true)) {
                isActivable = true
            }
        }
        return isActivable
    }
}
