/*
 * Turns a raw token refresh response map into a ResultEvent carrying the token, then resumes the
 * waiting coroutine with it. The map, minus its parameters entry, goes through JSON into a
 * PimsResponse<TokenResult>. A successful status yields Success with result.token, and other
 * statuses yield Failure built from the error object.
 */
package com.base.authentication.framework.datasources.impl

import com.base.domain.entities.ResultEvent
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.framework.datasources.impl.pims.models.TokenResult
import com.base.utils.SubError
import com.base.utils.isPimsSuccess
import com.google.gson.Gson
import com.peldeto.logger.MyMLogger
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Handle the refresh cvs token response
 */
internal class RefreshCvsTokenResponseHandler(private val continuation: CancellableContinuation<ResultEvent<String?>>,
                                        private val dataSource: PimsAuthentManagerDataSourceImpl) : (Map<String, Any?>) -> Unit {
    override fun invoke(response: Map<String, Any?>) {
        val resultEvent = try {
            val responseMap = response.toMutableMap().apply { remove("parameters") }
            val json = Gson().toJson(responseMap)
            val type = TokenResultResponseTypeToken().type
            val parsedResponse = Gson().fromJson<Any>(json, type) as PimsResponse<TokenResult>
            if (parsedResponse.status.isPimsSuccess()) {
                ResultEvent.Success(parsedResponse.result.token)
            } else {
                // A failed status with error code 12 and no subCode gives Failure(12, label) with
                // SubError(null, null). With no error object, the code is -1.
                parsedResponse.error?.let { error ->
                    ResultEvent.Failure(error.code, error.label, subError = SubError(error.subCode?.code, error.subCode?.label))
                } ?: ResultEvent.Failure(-1, "PIMS Response cannot be determined")
            }
        } catch (e: Exception) {
            MyMLogger.e(e, e.message)
            ResultEvent.Failure(-1, "Parse PIMS Response failed : ${e.message}")
        }

        // This call runs after the try/catch, so every outcome, including a parse exception,
        // resumes the continuation once per invocation.
        continuation.resume(resultEvent)
    }
}
