/*
 * Turns a Retrofit response into a ResultEvent.Failure, or null when it reports no error: a
 * successful response is checked for an errors map in its body, and an unsuccessful one has its
 * error body parsed by Gson as an Error. Any case without a usable server code gets -999.
 */
@file:JvmName("BOBaseDataSourceKt")

package com.base.data.datasources.boModels

import com.base.domain.entities.ResultEvent
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.peldeto.bouser.mym.rest.mapping.Error
import com.peldeto.logger.MyMLogger

import retrofit2.Response

fun <T> getBOError(response: Response<com.peldeto.bouser.mym.rest.mapping.BOResponse<T>>): ResultEvent.Failure? {
    if (response.isSuccessful) {
        val errors = response.body()?.errors
        return if (errors.isNullOrEmpty()) {
            null
        } else {
            // Only the first reported error is turned into a failure
            errors.entries.first().let {
                try {
                    // Keys hold error codes as text, so "403" to "Forbidden" gives Failure(403,
                    // "Forbidden"), while a key such as "E1" fails toInt and lands in the catch
                    // below.
                    ResultEvent.Failure(it.key.toInt(), it.value)
                } catch (e: NumberFormatException) {
                    ResultEvent.Failure(-999, "Response does not contain 'errors' with valid error code")
                }

            }
        }

    } else if (response.errorBody() != null && response.errorBody()!!.charStream() != null) {
        val error: Error?
        try {
            error = Gson().fromJson<Error>(response.errorBody()!!.charStream(), Error::class.java)
        } catch (e: JsonSyntaxException) {
            return ResultEvent.Failure(-999, "Unexpected error")
        }

        // Gson yields null for an empty error body, so this branch catches it.
        if (error != null) {
            MyMLogger.e(error.code.toString() + " - " + error.message)
            return ResultEvent.Failure(error.code, error.message)
        } else {
            MyMLogger.e("Unexpected error : error null")
            return ResultEvent.Failure(-999, "Unexpected error")
        }
    } else {
        MyMLogger.e("Unexpected error : error body null")
        return ResultEvent.Failure(-999, "Unexpected error")
    }

}
