package com.base.domain.usecases

import com.base.domain.entities.TripBOMyM
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.framework.subscription.GenericObservable

class GetNewTripsObservableUseCase (
    private val pimsTripNDriveRepository: PIMSTripNDriveRepository
) {
    /**
     * Returns the repository's trip observable, which emits TripBOMyM values.
     */
    operator fun invoke(): GenericObservable<TripBOMyM> {
        return pimsTripNDriveRepository.getTripObservable()
    }
}
