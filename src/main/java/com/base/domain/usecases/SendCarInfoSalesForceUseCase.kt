package com.base.domain.usecases

import com.base.domain.repository.CarRepository
import com.base.domain.repository.SalesforceManagerRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Sends car info to sales force */
class SendCarInfoSalesForceUseCase(private val carRepository: CarRepository, private val salesforceManagerRepository: SalesforceManagerRepository) {

    /** Fetches the selected car and sends it to sales force */
    suspend operator fun invoke() =
        withContext(Dispatchers.Default) {
            // When no car is selected, nothing is sent and invoke yields null instead of the send
            // result.
            carRepository.getSelectedCar()?.let {
                salesforceManagerRepository.sendCarInfoSalesForce(it)
            }
        }
}
