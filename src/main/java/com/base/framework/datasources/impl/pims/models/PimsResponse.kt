package com.base.framework.datasources.impl.pims.models

/**
 * Base response of the PIMS
 *  error -> Error response payload
 *  transactionId -> An id of the transaction
 *  result -> Result in case of success
 *  sdkVersion -> Version of the PIMS
 *  status -> Status of the response
 */
data class PimsResponse<T>(
    var error: PIMSError? = null,
    var transactionId: String = "",
    var result: T,
    var sdkVersion: String = "",
    var status: String?
    )
