/*
 * Maps a numeric service type to the selected car's connected-service record or to its contract,
 * and finds the first REMOTELEV contract. Service lookups read the selected car's VIN at call
 * time. Contract lookups go through contractRepository, and the REMOTELEV search goes through
 * ContractUseCase.
 */
package com.base.domain.usecases

import com.base.domain.entities.ConnectedServiceType
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.entities.toMyM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.ContractRepository
import com.base.domain.repository.SettingsRepository
import com.peldeto.bouser.mym.bo.connectedService.ServicesConnectedBO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContractDetailUseCase(
    private val carRepository: CarRepository,
    private val settingsRepository: SettingsRepository,
    private val contractRepository: ContractRepository,
    private val contractUseCase: ContractUseCase
) {

    /**
     * Types 1 to 7 map to service IDs. A null or any other value returns null without a repository
     * call, so type 8 gives null here.
     */
    suspend fun getServiceByIDAndVIN(serviceType: Int?): ServicesConnectedBO? {
        return when (serviceType) {
            1 -> settingsRepository.getServiceByIDAndVIN(
                "navco",
                carRepository.getSelectedCarVin()
            )

            2 -> settingsRepository.getServiceByIDAndVIN(
                "zar",
                carRepository.getSelectedCarVin()
            )

            3 -> settingsRepository.getServiceByIDAndVIN(
                "tmts",
                carRepository.getSelectedCarVin()
            )

            4 -> settingsRepository.getServiceByIDAndVIN(
                "navcozar",
                carRepository.getSelectedCarVin()
            )

            6 -> settingsRepository.getServiceByIDAndVIN(
                "dimbo",
                carRepository.getSelectedCarVin()
            )

            // Type 5 passes an extra false argument, unlike the other service types.
            5 -> settingsRepository.getServiceByIDAndVIN(
                "remotelev_",
                carRepository.getSelectedCarVin(), false)

            7 -> settingsRepository.getServiceByIDAndVIN(
                "raccess",
                carRepository.getSelectedCarVin()
            )

            else -> null
        }
    }

    /**
     * Types 1 to 8 each map to a ConnectedServiceType, and null or any other value returns null.
     * Unlike getServiceByIDAndVIN, this handles type 8.
     */
    suspend fun getContractForService(serviceType: Int?): UserContractBOMyM? {
        return when (serviceType) {
            1 -> contractRepository.getContractForService(ConnectedServiceType.NavCo)
            2 -> contractRepository.getContractForService(ConnectedServiceType.Zar)
            3 -> contractRepository.getContractForService(ConnectedServiceType.tmts)
            4 -> contractRepository.getContractForService(ConnectedServiceType.NavCoZar)
            6 -> contractRepository.getContractForService(ConnectedServiceType.Dimbo)
            5 -> contractRepository.getContractForService(ConnectedServiceType.RLev)
            8 -> contractRepository.getContractForService(ConnectedServiceType.Dscp)
            7 -> contractRepository.getContractForService(ConnectedServiceType.Raccess)
            else -> null
        }
    }

    /**
     * Runs on the Default dispatcher and returns the first contract whose type is REMOTELEV,
     * converted with toMyM, or null if there is none.
     */
    suspend fun getRlevContract(): UserContractBOMyM? {
        return withContext(Dispatchers.Default) {
            var result: UserContractBOMyM? = null

            // A non-Success result, an empty list or no REMOTELEV entry all leave result null.
            when(val contracts = contractUseCase.getContracts(1, false) ){
                is ResultEvent.Success -> {
                    contracts.value.takeIf { it.isNotEmpty() }?.run {
                        // The break stops at the first match, so a later REMOTELEV contract never
                        // replaces it.
                        for (userContract in this) {
                            if (userContract.type == "REMOTELEV") {
                                result = userContract.toMyM()
                                break;
                            }
                        }
                    }
                }
                else -> {}
            }
            // return@withContext exits only the lambda, so result becomes the value of withContext
            // and then of the function.
            return@withContext result
        }
    }
}
