/*
 * Holds a failed request's vin, numeric code, optional message and code lists; the companion
 * constants give known code values, and the is… checks compare errorCode against them.
 */
package com.base.domain.entities

data class APIError(var vin: String, var errorCode: Int,
                    var errorLabel: String? = null,
                    var errorCodes: MutableList<Int?>? = null,
                    var warningCodes: MutableList<Int?>? = null) {

    fun setErrorCause(e: Throwable?) {
        // A null cause leaves any existing label untouched rather than clearing it.
        if (e != null) {
            errorLabel = e.message
        }
    }

    companion object {
        val ERROR_NO_NETWORK = -1
        val ERROR_UNEXPECTED = -999
        val ERROR_SERVER = 500
        val ERROR_VEHICLE_DS = 106
    }

    fun isNetworkError(): Boolean {
        return ERROR_NO_NETWORK == errorCode
    }

    fun isUnexpectedError(): Boolean {
        return ERROR_UNEXPECTED == errorCode
    }

    fun isServerError(): Boolean {
        return ERROR_SERVER == errorCode
    }
}
