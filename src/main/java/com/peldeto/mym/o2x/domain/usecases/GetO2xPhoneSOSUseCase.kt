/*
 * Returns the SOS phone value from the shared-preference repository, reading it again on every
 * invoke.
 */
package com.peldeto.mym.o2x.domain.usecases

import com.base.domain.repository.SharedPreferenceRepository

class GetO2xPhoneSOSUseCase (private val sharedPreferenceRepository: SharedPreferenceRepository) {

    operator fun invoke() = sharedPreferenceRepository.getO2xPhoneSOS()
}
