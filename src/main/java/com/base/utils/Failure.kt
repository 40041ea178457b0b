/*
 * Error value: nullable code, optional label and cause, default SubError.
 */
package com.base.utils

data class Failure(
    val errorCode: Int?,
    val errorLabel: String? = null,
    val throwable: Throwable? = null,
    val subError: SubError = SubError()
)
