/*
 * Listens to the error repository's failure stream, turns each failure into a UI error and sends
 * it to the right place. When the app is in the background, the error is shown as a system
 * notification; otherwise it goes back to the repository for the foreground. Nothing is handled
 * until invoke is called. Code 2317 is replaced by 1998 or 1999 after an activation-steps lookup.
 * Code 2202 is dropped only while the app is in the background.
 */
package com.base.domain.usecases

import com.base.domain.entities.NotificationData
import com.base.domain.repository.ErrorRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.Result
import com.peldeto.logger.MyMLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HandleErrorUseCase(
    private val errorRepository: ErrorRepository,
    private val appInBackgroundUseCase: IsAppInBackgroundUseCase,
    private val showNotificationUseCase: ShowNotificationUseCase,
    private val getActivationStepsUseCase: GetActivationStepsUseCase
) {
    /**
     * Each incoming failure is handled in its own coroutine on this IO scope, so the listener
     * callback returns at once.
     */
    val coroutineScope = CoroutineScope(Dispatchers.IO)

    operator fun invoke() {
        errorRepository.getErrorNotifierObservable().observe(object :
            CallBackListener<Failure> {
            override fun invoke(result: Failure) {

                coroutineScope.launch {
                    val errorUi = errorRepository.handleError(
                        result
                    )

                    // A UI error without a code is dropped. errorCode keeps the original code, so
                    // after 2317 is replaced, the 2202 check below still sees 2317.
                    val errorCode = errorUi.code ?: return@launch

                    when (errorCode) {

                        // don't show the error
                        -1 -> {
                            return@launch
                        }

                        2317 -> {
                            errorUi.code = manageBlockedOrUnrolledUserError()
                        }
                    }

                    // The background state is read after the error is resolved, at the moment it
                    // would be shown.
                    if (appInBackgroundUseCase()) {
                        if (errorCode == 2202)
                            MyMLogger.d("Ignored error $errorUi")
                        else {
                            showNotificationUseCase.invoke(NotificationData.fromError(errorUi))
                        }
                    } else {
                        errorRepository.propagateError(errorUi)
                    }

                }

            }

            override fun onError(error: Failure) {

            }

        })
    }

    // 1998 when activation steps remain to be done, 1999 otherwise
    private suspend fun manageBlockedOrUnrolledUserError(): Int {
        return when (val res = getActivationStepsUseCase(true)) {
            is Result.Success -> {
                // Null steps, a failed lookup or any other outcome give 1999, the same as an empty list.
                if (res.value.toDoSteps.isNullOrEmpty()) {
                    1999
                } else 1998
            }
            else -> 1999
        }
    }

}
