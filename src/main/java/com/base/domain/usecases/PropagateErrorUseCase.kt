/*
 * Forwards a failure to the shared error notifier observable, which lets observers of that
 * notifier receive it.
 */
package com.base.domain.usecases

import com.base.domain.repository.ErrorRepository
import com.base.utils.Failure

class PropagateErrorUseCase(private val errorRepository: ErrorRepository) {
    operator fun invoke(failure: Failure) {
        errorRepository.getErrorNotifierObservable().postError(failure)
    }
}
