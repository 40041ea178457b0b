package com.peldeto.mym.vehicle.domain.entities

import com.base.domain.entities.UserCarMYM

/**
 * The user's cars and the VIN of the selected one, for the car picker.
 */
data class DisplayVehicleListData(val carList: List<UserCarMYM>, val selectedCarVin: String?)
