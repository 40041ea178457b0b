package com.base.domain.usecases

import com.base.domain.repository.PIMSTripNDriveRepository

/** sets the state of trip n drive privacy service */
class SetPrivacyStatusObservableUseCase(val pimsTripNDriveRepository: PIMSTripNDriveRepository) {
    /**
     * The state string is forwarded as is, with no validation.
     */
    operator fun invoke(privacyState: String) {
        pimsTripNDriveRepository.setPrivacyStatusObservable(privacyState)
    }
}
