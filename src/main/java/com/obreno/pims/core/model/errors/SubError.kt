package com.obreno.pims.core.model.errors

/**
 * This is not a Throwable nor Exception. It is the remote error carried by [PIMSError.ServerError].
 */
data class SubError(
    val code: Int,
    val label: String
)
