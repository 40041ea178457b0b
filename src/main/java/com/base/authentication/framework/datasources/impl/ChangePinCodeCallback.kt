/*
 * Bridges a listener-style API to a suspended coroutine. A completed call resumes it with
 * Result.Success(Unit), and an error resumes it with a Result.Failure carrying the error's code,
 * label and sub-error unchanged.
 */
package com.base.authentication.framework.datasources.impl

import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.Result
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ChangePinCodeCallback(
    private val coroutine: CancellableContinuation<Result<Unit>>,
) : CallBackListener<Unit> {

    override fun invoke(result: Unit) {
        coroutine.resume(Result.Success(Unit))
    }

    override fun onError(error: Failure) {
        coroutine.resume(
            Result.Failure(
                error.errorCode,
                error.errorLabel,
                error.subError
            )
        )
    }
}
