/*
 * Fetches the ID token from the PIMS repository on the Default dispatcher and returns its
 * ResultEvent unchanged, so failures reach the caller as they are.
 */
package com.base.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.PimsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetIDTokenUseCase(
    private val pimsRepository: PimsRepository)
{
    suspend operator fun invoke(): ResultEvent<String> =
        withContext(
            Dispatchers.Default) {
            pimsRepository.getIDToken()
        }
}
