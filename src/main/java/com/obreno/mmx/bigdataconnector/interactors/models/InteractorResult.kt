/*
 * Wraps an interactor outcome as either a typed response or a BDCError.
 */
package com.obreno.mmx.bigdataconnector.interactors.models

import com.obreno.mmx.bigdataconnector.models.BDCError

/**
 * Sealed, so when-expressions over Success and Failed need no else branch.
 */
sealed class InteractorResult<T : Any> {
    data class Success<T : Any>(val response: T) : InteractorResult<T>()
    data class Failed<T : Any>(val error: BDCError) : InteractorResult<T>()
}
