package com.obreno.mmx.bigdataconnector

import com.obreno.mmx.bigdataconnector.models.BDCError

/**
 * Answer of an asynchronous Big Data request: onSuccess with the result or onFailure with the
 * error.
 */
interface BDCallback<T> {
    fun onSuccess(result: T)
    fun onFailure(error: BDCError)
}
