/*
 * An interactor outcome: either a success holding a non-null response, or a failure holding a
 * HUTError.
 */
package com.obreno.mmx.hutokenmanager.interactors.models

import com.obreno.mmx.hutokenmanager.manager.models.HUTError

sealed class InteractorResult<T> {

    data class Success<T : Any>(
        val response: T
    ) : InteractorResult<T>()

    data class Failed<T>(
        val error: HUTError
    ) : InteractorResult<T>()
}
