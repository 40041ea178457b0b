/*
 * Parses a raw response map as PimsResponse<TokenResult> and resumes a suspended caller with the
 * token. Unlike the other handlers here, the whole map is serialized, nothing is logged, and a
 * success without a token counts as a Failure. Server errors keep only their code and label, with
 * no sub-error.
 */
package com.base.authentication.framework.datasources.impl

import com.base.domain.entities.ResultEvent
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TokenResult
import com.base.utils.isPimsSuccess
import com.google.gson.Gson
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class IdTokenResponseHandler(
    private val coroutine: CancellableContinuation<ResultEvent<String>>
) : (Map<String, Any?>) -> Unit {

    override fun invoke(response: Map<String, Any?>) {
        // The whole map is serialized, and a Gson exception resumes the caller with a Failure.
        val result: PimsResponse<TokenResult> = try {
            val json = Gson().toJson(response)
            val type = IdTokenResponseType().type
            Gson().fromJson(json, type)
        } catch (e: Exception) {
            coroutine.resume(ResultEvent.Failure(-1, "Parse PIMS Response failed : ${e.message}"))
            // Returning here keeps the code below from reading an unset result or resuming a
            // second time.
            return
        }
        if (result.status.isPimsSuccess()) {
            // A success status alone is not enough; a null result or null token falls through to
            // Failure(-1, ...).
            result.result?.token?.let {
                coroutine.resume(ResultEvent.Success(it))
            } ?: coroutine.resume(ResultEvent.Failure(-1, "PIMS Response cannot be determined"))
        } else {
            result.error?.let {
                coroutine.resume(
                    ResultEvent.Failure(
                        it.code, it.label
                    )
                )
            } ?: coroutine.resume(ResultEvent.Failure(-1, "PIMS Response cannot be determined"))
        }
    }
}
