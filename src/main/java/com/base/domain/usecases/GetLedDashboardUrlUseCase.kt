/*
 * Builds a URL by appending the stored voyants path to the middleware base URL. No separator is
 * inserted between the two parts.
 */
package com.base.domain.usecases

import com.base.domain.repository.ParametersRepository
import com.base.domain.repository.SharedPreferenceRepository

class GetLedDashboardUrlUseCase(
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val parametersRepository: ParametersRepository
) {
    operator fun invoke(): String {
        return parametersRepository.urlMiddleware() + sharedPreferenceRepository.getUrlVoyants()
    }
}
