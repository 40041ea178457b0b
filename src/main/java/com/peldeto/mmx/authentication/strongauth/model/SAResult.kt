package com.peldeto.mmx.authentication.strongauth.model

import com.peldeto.mmx.authentication.strongauth.enums.SAError

/** Result of a strong auth call: the response (may be null), or the error. */
sealed class SAResult<out T> {
    data class Success<out T>(val response: T?) : SAResult<T>()
    data class Failed<out T>(val error: SAError) : SAResult<T>()
}
