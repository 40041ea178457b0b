package com.base.domain.repository

import com.base.domain.entities.UserCarMYM

interface MymGTMHelperRepository {
    fun setUserCarData(car: UserCarMYM, connectionStatus: String)
}
