package com.peldeto.mym.vehicle.domain.entities

import com.base.domain.entities.UserCarMYM

/**
 * What the mileage step shows of the car being added.
 */
data class MileageAddCarModel(val modelName: String?, val imageUrl: String?, val isDS: Boolean)

/**
 * The car's short model when it has one, else its model, with its picture.
 */
fun UserCarMYM.toMileageAddCarModel(isDS: Boolean) =
    MileageAddCarModel(shortModel ?: model, urlVisuel, isDS)
