/*
 * Exposes the error repository's ErrorWrapper channel directly, so consumers read from the same
 * channel the repository returns.
 */
package com.base.domain.usecases

import com.base.domain.entities.ErrorWrapper
import com.base.domain.repository.ErrorRepository
import kotlinx.coroutines.channels.Channel

class GetErrorObservableUseCase(
    private val errorRepository: ErrorRepository
) {
    operator fun invoke(): Channel<ErrorWrapper> = errorRepository.getErrorObservable()

}
