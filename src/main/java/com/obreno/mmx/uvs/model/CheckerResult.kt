/*
 * Reports a check outcome as either a Step.Status on success or a UVSError on failure.
 */
package com.obreno.mmx.uvs.model

sealed class CheckerResult {
    class Success(val status: Step.Status) : CheckerResult()
    class Failure(val error: UVSError) : CheckerResult()

    override fun toString(): String = when (this) {
        is Success -> "${javaClass.simpleName}($status)"
        is Failure -> "${javaClass.simpleName}($error)"
    }
}
