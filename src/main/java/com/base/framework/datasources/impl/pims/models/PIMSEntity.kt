/*
 * Routes a PimsResponse to a failure or a result callback, and maps a PIMSError into a Failure.
 */
package com.base.framework.datasources.impl.pims.models

import com.base.utils.Failure
import com.base.utils.SubError

/**
 * The callback fires only when error is non-null; a missing subCode still yields a SubError built
 * from two nulls.
 */
inline fun <T> PimsResponse<T>.doIfFailure(callback: (failure: Failure) -> Unit){
    if(error != null){
        val code = error?.code
        val label = error?.label
        val subCode = error?.subCode?.code
        val subLabel = error?.subCode?.label
        val subError= SubError(subCode,subLabel)
        callback.invoke(
            Failure(
                code,
                label,
                null,
                subError
            )
        )
    }
}
/**
 * Fires only when error is null, so on the same response exactly one of the two helpers runs.
 */
inline fun <T> PimsResponse<T>.doIfResult(callback: (result: T) -> Unit){
    if(error == null){
        callback.invoke(result)
    }
}
/**
 * Uses the same mapping as doIfFailure.
 */
fun PIMSError.toFailure(): Failure{
    return Failure(
        this.code,
        this.label,
        null,
        SubError(this.subCode?.code,this.subCode?.label)
    )
}
