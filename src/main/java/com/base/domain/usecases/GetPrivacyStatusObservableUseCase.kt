/*
 * Exposes the trip-and-drive repository's observable of privacy status strings, so callers can
 * subscribe to status changes without holding the repository.
 */
package com.base.domain.usecases

import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.framework.subscription.GenericObservable

class GetPrivacyStatusObservableUseCase(
    private val pimsTripNDriveRepository: PIMSTripNDriveRepository
) {
    operator fun invoke(): GenericObservable<String> {
        return pimsTripNDriveRepository.getPrivacyStatusObservable()
    }
}
