/*
 * Two-case result type: Success carries the response, while Failed carries a navigation error and
 * no response.
 */
package com.obreno.mmx.mmxceanavigation.interactors

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError

/**
 * Class handling the different results.
 */
sealed class InteractorResult<out T> {
    data class Success<out T>(val response: T) : InteractorResult<T>()
    data class Failed<out T>(val error: MMXCEANavigationError) : InteractorResult<T>()
}
