/*
 * Exposes the trip-and-drive repository's observable of trip migration events as strings, letting
 * callers subscribe without reaching into the repository.
 */
package com.base.domain.usecases

import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.framework.subscription.GenericObservable

class GetTripMigrationObserverUseCase(
    private val pimsTripNDriveRepository: PIMSTripNDriveRepository
) {
    operator fun invoke(): GenericObservable<String> {
        return pimsTripNDriveRepository.getTripMigrationEventObservable()
    }
}
