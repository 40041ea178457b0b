/*
 * For the selected car, on the default dispatcher, starts the Salesforce car info use case and
 * reloads the BTA contract when the car is BTA compatible and no secure code is needed or invalid.
 * It then refreshes the trips provider and reruns the GTM status use case. Nothing runs without a
 * selected car.
 */
package com.base.domain.usecases

import com.base.domain.repository.BOUserServiceRepository
import com.base.domain.repository.BTACodeSecureUtilsRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.TripsProviderRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InitializeModulesForCarUseCase(
    private val carRepository: CarRepository,
    private val tripsProviderRepository: TripsProviderRepository,
    private val boUserServiceRepository: BOUserServiceRepository,
    private val initGTMForCarUseCase: InitGTMForCarUseCase,
    private val sendCarInfoSalesForceUseCase: SendCarInfoSalesForceUseCase,
    private val btaCodeSecureUtilsRepository: BTACodeSecureUtilsRepository
) {

    suspend operator fun invoke(){
        // The steps run one after another in this coroutine, with the GTM status last.
        withContext(Dispatchers.Default){
            carRepository.getSelectedCar()?.apply {
                // launch sales force
                sendCarInfoSalesForceUseCase()

                // Will refresh user information about BTA activation
                if (isBTACompatible() == true && !btaCodeSecureUtilsRepository.isCodeSecureNeededOrInvalid()) {
                    boUserServiceRepository.reloadUserContractBTA(null)
                }

                // Will launch trip provider car updates
                tripsProviderRepository.refreshProvider(null)

                // Will refresh GTM
                initGTMForCarUseCase()
            }
        }
    }
}
