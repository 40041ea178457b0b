package com.peldeto.mym.vehicle.domain.entities

import com.base.domain.entities.UserCarMYM

/**
 * The back office's answer on a VIN: the car it names, when it exists, and the state it gives.
 */
data class CheckVin(val userCarMYM: UserCarMYM?, val state: CheckVinState)
