/*
 * Converts a unit and a possibly null value into an O2XDetailsModel.
 */
package com.base.domain.entities

import com.peldeto.bouser.mym.models.O2XDetailsModel

data class O2XDetailsObjectMYM(var unit: String, var value: String?) {
    fun toMMX(): O2XDetailsModel {
        // The constructor takes value first and unit second.
        val model = O2XDetailsModel(value, unit)
        model.unit
        model.value = value
        return model
    }
}
