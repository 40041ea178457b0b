/*
 * Hands a user car and a status string to the tag helper.
 */
package com.base.domain.repository

import com.base.domain.entities.UserCarMYM

interface MymGTMHelperRepository {
    fun setUserCarData(carTmp: UserCarMYM, status: String)
}
