package com.base.framework.network

/**
 * The error object of the first error body shape: its message becomes the failure's label.
 */
data class ErrorMessage(
    val message: String?
)
