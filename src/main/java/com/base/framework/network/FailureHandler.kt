/*
 * Turns Retrofit responses into ResultEvent.Failure values, or null when there is nothing to
 * report. It reads codes from Gson-parsed error bodies and from a successful body's errors map.
 * When a parsed error-body code equals the expired-token code, a BOTokenInvalidEvent is posted on
 * the injected EventBus before the failure is returned, so subscribers hear of it from any caller.
 * Warning maps are reduced to their numeric codes.
 */
package com.base.framework.network

import com.base.data.datasources.boModels.BOResponse
import com.base.domain.entities.ResultEvent
import com.google.gson.Gson
import com.peldeto.bouser.mym.rest.mapping.Error as BoError
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.user.iuser.event.BOTokenInvalidEvent
import de.greenrobot.event.EventBus
import retrofit2.Response

class FailureHandler(private val bus: EventBus) {

    fun <T> getBOError(response: Response<BOResponse<T>>): ResultEvent.Failure? {
        // The error body is read before the success check, and a response body can be read only
        // once.
        val message = response.errorBody()?.string()
        return if (!response.isSuccessful) {
            message?.let {
                try {
                    // Two error shapes are tried in turn: this package's Error when its error
                    // field is set, otherwise the library's Error with code and message. Any
                    // exception while parsing falls through to the generic failure below.
                    val errorContent = Gson().fromJson(it, Error::class.java)
                    if (errorContent != null && errorContent.error != null) {
                        checkErrorCode(errorContent.status)
                        return ResultEvent.Failure(
                            errorContent.status,
                            errorContent.error.message
                        )
                    }
                    else{
                        val errorContentBo = Gson().fromJson(it, BoError::class.java)
                        checkErrorCode(errorContentBo.code)
                        return ResultEvent.Failure(
                            errorContentBo.code,
                            errorContentBo.message
                        )
                    }
                } catch (e: Exception) {
                    // Unparsable error body: fall back to the generic failure below
                }
            }
            ResultEvent.Failure(
                AbstractErrorEvent.ERROR_UNEXPECTED,
                "Unexpected error"
            )
        } else {
            // A successful response can still carry errors keyed by numeric code: {"1203":
            // "Invalid date"} gives Failure(1203, "Invalid date"). Only the first entry the map
            // yields is used, and a null or empty map means no failure.
            val errors = response.body()?.errors
            if (errors.isNullOrEmpty()) {
                return null
            } else {
                val errorEntry = errors.entries.first()
                return try {
                    ResultEvent.Failure(errorEntry.key.toInt(), errorEntry.value)
                } catch (e: NumberFormatException) {
                    ResultEvent.Failure(
                        AbstractErrorEvent.ERROR_UNEXPECTED,
                        "Response does not contain 'errors' with valid error code"
                    )
                }
            }
        }
    }

    private fun checkErrorCode(errorCode: Int) {
        if (errorCode == AbstractErrorEvent.ERROR_TOKEN_EXPIRED) {
            bus.post(BOTokenInvalidEvent())
        }
    }

    fun <T> getError(response: Response<T>): ResultEvent.Failure? {
        return if (!response.isSuccessful) {
            val message = response.errorBody()?.string()
            message?.let {
                // Only the Error shape is tried here, with no catch, so a parse exception reaches
                // the caller; a successful response always yields null, whatever its body.
                val errorContent = Gson().fromJson(it, Error::class.java)
                checkErrorCode(errorContent.status)
                return ResultEvent.Failure(errorContent.status, errorContent.error.message)
            }
            ResultEvent.Failure(
                AbstractErrorEvent.ERROR_UNEXPECTED,
                "Unexpected error"
            )
        } else {
            null
        }
    }

    fun getBoWarnings(boWarnings: Map<String, String>?): ArrayList<Int>? {
        // Null and empty maps give null, but a map whose keys all fail to parse gives an empty
        // list. For example, {"12": "a", "x": "b"} yields [12] and logs "b".
        return if (boWarnings.isNullOrEmpty()) null
        else {
            val res = ArrayList<Int>(boWarnings.size)
            for ((key, value) in boWarnings) {
                try {
                    res.add(key.toInt())
                } catch (e: NumberFormatException) {
                    MyMLogger.e(e, "Invalid code for warning =>$value")
                }
            }
            return res
        }
    }

}
