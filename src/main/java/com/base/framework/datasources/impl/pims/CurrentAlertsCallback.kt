/*
 * Bridges a callback-based trip lookup into a suspended coroutine. Every outcome resumes the
 * continuation with a successful Result that wraps a ResultEvent, so errors arrive as
 * ResultEvent.Failure rather than as exceptions.
 */
package com.base.framework.datasources.impl.pims

import com.base.domain.entities.AlertBOMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.utils.CallBackListener
import com.base.utils.Failure
import kotlinx.coroutines.CancellableContinuation

class CurrentAlertsCallback(
	private val coroutine: CancellableContinuation<ResultEvent<List<AlertBOMYM>>>
) : CallBackListener<TripBOMyM?> {

	override fun invoke(data: TripBOMyM?) {
		// A null trip or a null alert list resumes with an empty list.
		data?.alerts?.let {
			coroutine.resumeWith(Result.success(ResultEvent.Success(it)))
		} ?: coroutine.resumeWith(Result.success(ResultEvent.Success(listOf())))
	}

	override fun onError(error: Failure) {
		coroutine.resumeWith(Result.success(ResultEvent.Failure(error.errorCode, error.errorLabel)))
	}
}
