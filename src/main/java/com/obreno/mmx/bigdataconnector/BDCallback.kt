package com.obreno.mmx.bigdataconnector

import com.obreno.mmx.bigdataconnector.models.BDCError

/**
 * Answer of an asynchronous Big Data request: onSuccess with the result or onFailure with the
 * error; onCachedData with the last result kept, for callers that show it first.
 */
interface BDCallback<T> {
    fun onSuccess(result: T)
    fun onFailure(error: BDCError)
    fun onCachedData(result: T) {}
}
