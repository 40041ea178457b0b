/*
 * Exposes the trip-import results observable of the PIMS trip repository, returning the observable
 * the repository supplies without filtering or mapping.
 */
package com.base.domain.usecases

import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.framework.datasources.impl.pims.models.TripImportResult
import com.base.framework.subscription.GenericObservable

class GetImportedTripsObservableUseCase(
    private val pimsTripNDriveRepository: PIMSTripNDriveRepository)
{
    operator fun invoke(): GenericObservable<TripImportResult> = pimsTripNDriveRepository.getImportedTripsObservable()
}
