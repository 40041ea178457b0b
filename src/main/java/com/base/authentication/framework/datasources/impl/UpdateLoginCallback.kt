/*
 * Resumes a coroutine with the ResultEvent<Unit> decoded from a PIMS response map. It drops the
 * "parameters" entry, round-trips the rest through Gson into PimsResponse<Unit>, and maps a
 * success status, a reported error or a missing error to Success or Failure. Each branch,
 * including the catch, only assigns resultEvent, so one invoke ends in exactly one resume call.
 */
package com.base.authentication.framework.datasources.impl

import com.base.domain.entities.ResultEvent
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.utils.SubError
import com.base.utils.isPimsSuccess
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.peldeto.logger.MyMLogger
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class UpdateLoginCallback(
    val cont: CancellableContinuation<ResultEvent<Unit>>,
    val dataSource: PimsAuthentManagerDataSourceImpl
) : (Map<String, Any>) -> Unit {

    override fun invoke(response: Map<String, Any>) {
        val resultEvent: ResultEvent<Unit> = try {
            // toMutableMap works on a copy, so the map handed to invoke keeps its "parameters"
            // entry.
            val mutableMap = response.toMutableMap()
            mutableMap.remove(PARAMETERS)
            val rawJson = Gson().toJson(mutableMap)
            val pimsResponseType = object : TypeToken<PimsResponse<Unit>>() {}.type
            val pimsResponse =
                Gson().fromJson<Any>(rawJson, pimsResponseType) as PimsResponse<Unit>

            if (pimsResponse.status.isPimsSuccess()) {
                ResultEvent.Success(
                    value = pimsResponse.result
                )
            } else {
                // An error with no subCode still yields SubError(null, null); a non-success status
                // with a null error gives code -1.
                pimsResponse.error?.let { error ->
                    ResultEvent.Failure(
                        errorCode = error.code, errorLabel = error.label, subError = SubError(
                            subErrorCode = error.subCode?.code, subErrorLabel = error.subCode?.label
                        )
                    )
                } ?: ResultEvent.Failure(
                    errorCode = -1, errorLabel = "PIMS Response cannot be determined"
                )
            }

        } catch (e: Exception) {
            // A Gson or cast exception is logged and turned into code -1 with its message, so the
            // continuation is resumed on this path as well.
            MyMLogger.e(e, e.message)
            ResultEvent.Failure(
                errorCode = -1, errorLabel = "Parse PIMS Response failed : ${e.message}"
            )
        }
        cont.resume(resultEvent)
    }

}
