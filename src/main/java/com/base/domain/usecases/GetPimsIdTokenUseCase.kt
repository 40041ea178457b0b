/*
 * Fetches the PIMS ID token from the repository on the Default dispatcher and passes its
 * ResultEvent through unchanged, whether it is a success or a failure.
 */
package com.base.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.PimsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetPimsIdTokenUseCase(
    private val pimsRepository: PimsRepository
) {
    suspend operator fun invoke(): ResultEvent<String> = withContext(Dispatchers.Default) {
        pimsRepository.getIDToken()
    }
}
