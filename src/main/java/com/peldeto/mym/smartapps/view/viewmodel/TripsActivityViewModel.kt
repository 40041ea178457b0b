/*
 * Asks the trips use case for the unseen trips count and only logs the value handed to the
 * callback under the UX category; it keeps no state.
 */
package com.peldeto.mym.smartapps.view.viewmodel

import com.base.view.activities.BaseActivityViewModel
import com.peldeto.logger.LogCategory
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.smartapps.domain.usecases.TripsListUseCase

class TripsActivityViewModel(private val tripsListUseCase: TripsListUseCase): BaseActivityViewModel() {
    fun clearCurrentUnseenIndicators() {
        tripsListUseCase.getUnseenTripsCount(){
            MyMLogger.i(LogCategory.UX,"filter list size: $it")
        }
    }
}
