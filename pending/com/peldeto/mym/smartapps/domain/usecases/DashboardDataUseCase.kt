/*
 * Answers dashboard questions from the repository. Two checks read the selected car's vehicle type
 * code. invoke maps the user's contracts onto four assistance statuses and hands them to a
 * view-model callback. register and unregister forward event-bus subscription to the repository,
 * and contract results arrive only through the repository callback.
 */
package com.peldeto.mym.smartapps.domain.usecases

import com.base.domain.usecases.EventBusUseCase
import com.peldeto.mym.smartapps.domain.entities.AssistanceStatus
import com.peldeto.mym.smartapps.domain.entities.AssistanceType
import com.peldeto.mym.smartapps.domain.entities.UserContractsData
import com.peldeto.mym.smartapps.domain.repository.DashboardDataRepository

class DashboardDataUseCase(private val dashboardDataRepository: DashboardDataRepository) :
    EventBusUseCase {
    /**
     * With no selected car, this returns false rather than null; only type code 4 gives true.
     */
    suspend fun isSelectedCarBEV() =
        dashboardDataRepository.getUserCar()?.let { it.typeVehicle == 4 } ?: false

    suspend fun isSelectedCarPHEV() =
        dashboardDataRepository.getUserCar()?.let { it.typeVehicle == 3 } ?: false

    suspend operator fun invoke(callbackViewModel: (UserContractsData) -> Unit) {
        dashboardDataRepository.getUserContract { resultEventEvent ->
            resultEventEvent.data?.also { event ->
                val priorities = event.getContracts().associateBy(
                    { it.b2cContractSubtype ?: it.b2bContractSubtype }) { it }
                // Each assistance type looks up the contract whose subtype equals its own, so a
                // type with no matching contract gets a null status.
                val userEligibility = UserContractsData(
                    AssistanceStatus(
                        AssistanceType.E_CALL,
                        priorities[AssistanceType.E_CALL.subtype]?.contractStatusMyM
                    ), AssistanceStatus(
                        AssistanceType.SOS_OTA,
                        priorities[AssistanceType.SOS_OTA.subtype]?.contractStatusMyM
                    ), AssistanceStatus(
                        AssistanceType.A_CALL,
                        priorities[AssistanceType.A_CALL.subtype]?.contractStatusMyM
                    ), AssistanceStatus(
                        AssistanceType.SVT,
                        priorities[AssistanceType.SVT.subtype]?.contractStatusMyM
                    )
                )
                callbackViewModel(userEligibility)
            } ?: callbackViewModel(UserContractsData())
        }

    }

    override fun register() {
        dashboardDataRepository.registerBus()
    }

    override fun unregister() {
        dashboardDataRepository.unregisterBus()
    }

}
