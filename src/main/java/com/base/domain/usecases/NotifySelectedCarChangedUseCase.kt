/*
 * Announces a selected-car change by posting true to the repository's change observable.
 */
package com.base.domain.usecases

import com.base.domain.repository.CarRepository

class NotifySelectedCarChangedUseCase(private val carRepository: CarRepository) {

    fun invoke() {
        carRepository.getSelectedCarChangeObservable().postValue(true)
    }
}
