/*
 * Exposes the car repository's Boolean observable that signals changes of the selected car, for
 * callers to subscribe to.
 */
package com.base.domain.usecases

import com.base.domain.repository.CarRepository
import com.base.framework.subscription.GenericObservable

class GetSelectedCarChangeObservableUseCase(
    private val carRepository: CarRepository
) {
    operator fun invoke(): GenericObservable<Boolean>{
        return carRepository.getSelectedCarChangeObservable()
    }
}
