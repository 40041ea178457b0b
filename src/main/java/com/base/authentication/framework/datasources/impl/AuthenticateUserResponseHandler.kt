/*
 * Converts a raw response map into a ResultEvent<Unit> and resumes the waiting coroutine with it.
 * The map, minus its "parameters" entry, is written to JSON and read back as PimsResponse<Unit>
 * through AuthenticateUserResponseType. A success status gives Success, an error object gives a
 * Failure with its codes, and a missing error or any thrown exception gives Failure(-1, message).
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

internal class AuthenticateUserResponseHandler(
    private val cont: CancellableContinuation<ResultEvent<Unit>>,
    private val dataSource: PimsAuthentManagerDataSourceImpl
) : (Map<String, Any?>) -> Unit {
    override fun invoke(response: Map<String, Any?>) {

        // parse response to check success or error
        val fromJson: ResultEvent<Unit> = try {
            // Copying lets "parameters" be dropped without touching the caller's read-only map.
            val responseMap: MutableMap<String, Any?> = response.toMutableMap()
            responseMap.remove("parameters")
            val json = Gson().toJson(responseMap)
            // The TypeToken subclass keeps the generic argument at runtime, which a plain class
            // literal would lose to erasure.
            val type = AuthenticateUserResponseType().type
            val pimsResponse = Gson().fromJson<PimsResponse<Unit>>(json, type)
            if (pimsResponse.status.isPimsSuccess()) {
                ResultEvent.Success(pimsResponse.result)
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
            ResultEvent.Failure(-1, "Parse PIMS Response failed : " + e.message)
        }

        // Resuming after the try means each invoke resumes the continuation once, whether parsing
        // succeeded or threw.
        cont.resume(fromJson)
    }
}
