/*
 * Reads a raw response map as PimsResponse<TokenResult> and resumes a suspended caller with the
 * token it holds. The "parameters" entry is removed before a Gson round trip, a success status
 * gives Success(token), and an error object becomes a Failure with code, label and sub-error. A
 * missing error object, or any exception during parsing or field access, gives Failure(-1,
 * message) after logging.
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

internal class CvsTokenResponseHandler(
    private val cont: CancellableContinuation<ResultEvent<String?>>,
    private val dataSource: PimsAuthentManagerDataSourceImpl
) : (Map<String, Any?>) -> Unit {

    override fun invoke(response: Map<String, Any?>) {
        // parse response to check success or error
        val fromJson: ResultEvent<String?> = try {
            val responseMap: MutableMap<String, Any?> = response.toMutableMap()
            responseMap.remove("parameters")
            val json = Gson().toJson(responseMap)
            val type = CvsTokenResponseType().type
            // The type comes from CvsTokenResponseType so Gson builds a TokenResult instead of a
            // generic map for the result field.
            val pimsResponse = Gson().fromJson<PimsResponse<TokenResult>>(json, type)
            if (pimsResponse.status.isPimsSuccess()) {
                val token = pimsResponse.result.token
                // The event's String? type lets a null token pass as a Success rather than a
                // Failure.
                ResultEvent.Success(token)
            } else {
                val error = pimsResponse.error
                if (error != null) {
                    ResultEvent.Failure(
                        error.code,
                        error.label,
                        null,
                        SubError(error.subCode?.code, error.subCode?.label)
                    )
                } else {
                    ResultEvent.Failure(-1, "PIMS Response cannot be determined")
                }
            }
        } catch (e: Exception) {
            MyMLogger.e(e, e.message)
            // -1 marks failures produced here rather than reported by the server.
            ResultEvent.Failure(-1, "Parse PIMS Response failed : " + e.message)
        }

        cont.resume(fromJson)
    }
}
