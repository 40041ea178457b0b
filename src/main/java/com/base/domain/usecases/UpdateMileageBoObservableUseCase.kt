/*
 * Exposes the car repository's observable for backend mileage updates so that callers can
 * subscribe to it.
 */
package com.base.domain.usecases

import com.base.domain.repository.CarRepository
import com.base.framework.subscription.GenericObservable

class UpdateMileageBoObservableUseCase(
    private val carRepository: CarRepository,
) {
    operator fun invoke(): GenericObservable<String> {
        return carRepository.getUpdateMileageBoObservable()
    }
}
