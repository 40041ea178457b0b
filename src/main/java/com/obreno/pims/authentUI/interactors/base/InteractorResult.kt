/*
 * Carries an interactor outcome: Success holds a non-null response, and Failed holds an
 * AuthentUIError. Because Failed is typed as Nothing, it fits any result type.
 */
package com.obreno.pims.authentUI.interactors.base

import com.obreno.pims.authentUI.common.errors.AuthentUIError

sealed class InteractorResult<out T> {
    class Success<out T : Any>(val response: T) : InteractorResult<T>()
    class Failed(val error: AuthentUIError) : InteractorResult<Nothing>()

    override fun toString(): String =
        when (this) {
            is Success -> "${this::class.java.simpleName}($response)"
            is Failed -> "${this::class.java.simpleName}($error)"
        }
}
