/*
 * Passes a user car and its connection status string to MymGTMHelper unchanged; this class adds no
 * logic and keeps no state.
 */
package com.base.data.repositories.impl

import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.MymGTMHelperRepository
import com.peldeto.mym.utilities.MymGTMHelper

class MymGTMHelperRepositoryImpl(private val mymGTMHelper: MymGTMHelper): MymGTMHelperRepository {

    override fun setUserCarData(car: UserCarMYM, connectionStatus: String) {
        mymGTMHelper.setUserCarData(car, connectionStatus)
    }
}
