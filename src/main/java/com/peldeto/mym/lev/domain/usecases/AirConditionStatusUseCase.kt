/*
 * Serves a view model with precondition data for the selected car. invoke relays each vehicle info
 * that the air-condition repository reports through its remote-success callback. register and
 * unregister attach and detach that repository's bus. The precondition getters read through
 * LevRepository, so they follow its demo-or-remote routing.
 */
package com.peldeto.mym.lev.domain.usecases

import com.base.domain.entities.LRRPrecondInformationMYM
import com.base.domain.entities.LRRVehicleInformationMYM
import com.base.domain.repository.MyMServiceRepository
import com.base.domain.usecases.EventBusUseCase
import com.peldeto.mym.lev.domain.repository.AirConditionRepository

import com.peldeto.mym.lev.domain.repository.LevRepository

class AirConditionStatusUseCase(private val levRepository: LevRepository, private val myMServiceRepository: MyMServiceRepository,
        private val airConditionRepository: AirConditionRepository) : EventBusUseCase {
    /**
     * Each vehicle info delivered by the repository is passed straight to callbackViewModel;
     * invoke itself returns nothing.
     */
    suspend fun invoke(callbackViewModel: (LRRVehicleInformationMYM) -> Unit) {
        airConditionRepository.getInfoRemoteSuccessEvent { callbackViewModel(it) }
    }

    override fun register() {
        airConditionRepository.registerBus()
    }

    override fun unregister() {
        airConditionRepository.unregisterBus()
    }

    suspend fun getLRRPrecondInformation(): LRRPrecondInformationMYM? {
        // With no selected car, an empty vin is still passed to the repository below.
        val car = myMServiceRepository.getSelectedCar()
        val mym = levRepository.getLevVehicleInformation(car?.vin ?: "")
        // Null when the repository has no vehicle info or that info has no precondition data.
        return mym?.precondInformation
    }

    fun getNextPrecondFromPrecondInfo(lRRPrecondInformationMYM: LRRPrecondInformationMYM?): String {
        return levRepository.getNextPrecondFromPrecondInfo(lRRPrecondInformationMYM)
    }
}
