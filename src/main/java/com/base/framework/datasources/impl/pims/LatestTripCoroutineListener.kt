/*
 * Turns the callback-based latest-trip request into a value for a suspended caller: either
 * callback resumes the held continuation, with a success wrapping the possibly null trip or a
 * failure carrying the error code and label.
 */
package com.base.framework.datasources.impl.pims

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.utils.CallBackListener
import com.base.utils.Failure

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

internal class LatestTripCoroutineListener(private val coroutine: CancellableContinuation<ResultEvent<TripBOMyM?>>): CallBackListener<TripBOMyM?> {
    override operator fun invoke(result: TripBOMyM?) = coroutine.resume(
        ResultEvent.Success(result))

    override fun onError(error: Failure) = coroutine.resume(
        ResultEvent.Failure(error.errorCode, error.errorLabel)
    )
}
