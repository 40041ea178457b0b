package com.base.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

/** sets a numeric id to attribute to the privacy update notification */
class SetPrivacyNotificationIdUseCase(private val sharedPreferenceRepository: SharedPreferenceRepository) {

    /** setter method of [privacyNotificationId][SharedPreferenceRepository.setPrivacyNotificationId] */
    operator fun invoke(id: Int) {
        // The id is stored as given, with no range or uniqueness check here.
        sharedPreferenceRepository.setPrivacyNotificationId(id)
    }
}
