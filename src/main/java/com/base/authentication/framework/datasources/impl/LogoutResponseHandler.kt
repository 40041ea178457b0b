/*
 * Turns a raw logout response map into a ResultEvent<Unit> and resumes a suspended coroutine with
 * it. The map is serialized to JSON and parsed by Gson into a PimsResponse<Unit>. A successful
 * status becomes Success, and any other status becomes Failure. Parsing problems are logged and
 * also become Failure, so the continuation is resumed on every path.
 */
package com.base.authentication.framework.datasources.impl

import com.base.domain.entities.ResultEvent
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.utils.SubError
import com.base.utils.isPimsSuccess
import com.google.gson.Gson
import com.peldeto.logger.MyMLogger
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Handle the logout response
 */
internal class LogoutResponseHandler(private val continuation: CancellableContinuation<ResultEvent<Unit>>,
                                     private val dataSource: PimsAuthentManagerDataSourceImpl) : (Map<String, Any?>) -> Unit {
    override fun invoke(response: Map<String, Any?>) {
        val resultEvent = try {
            // Works on a copy, so the caller's map keeps its parameters entry.
            val responseMap = response.toMutableMap().apply { remove("parameters") }
            val json = Gson().toJson(responseMap)
            val type = LogoutResponseTypeToken().type
            val parsedResponse = Gson().fromJson<Any>(json, type) as PimsResponse<Unit>
            if (parsedResponse.status.isPimsSuccess()) {
                ResultEvent.Success(parsedResponse.result)
            } else {
                // With no error object, the code falls back to -1.
                parsedResponse.error?.let { error ->
                    ResultEvent.Failure(error.code, error.label, subError = SubError(error.subCode?.code, error.subCode?.label))
                } ?: ResultEvent.Failure(-1, "PIMS Response cannot be determined")
            }
        } catch (e: Exception) {
            MyMLogger.e(e, e.message)
            ResultEvent.Failure(-1, "Parse PIMS Response failed : ${e.message}")
        }

        continuation.resume(resultEvent)
    }
}
