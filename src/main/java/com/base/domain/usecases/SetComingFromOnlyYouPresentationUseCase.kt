package com.base.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

/** sets a boolean flag to check if the user is coming from only you presentation */
class SetComingFromOnlyYouPresentationUseCase(private val sharedPreferenceRepository: SharedPreferenceRepository) {

    /** setter method of [isComingFromOnlyYouPresentation][SharedPreferenceRepository.setComingFromOnlyYouPresentation] */
    operator fun invoke(flag: Boolean) {
        // The flag is kept only in shared preferences and is read back from there, not from this
        // use case.
        sharedPreferenceRepository.setComingFromOnlyYouPresentation(flag)
    }
}
