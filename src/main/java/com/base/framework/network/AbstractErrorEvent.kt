/*
 * Describes a failed request as an event: each is... check compares only errorCode with one
 * companion constant, so a default event (code 0) matches none of them.
 */
package com.base.framework.network

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent

class AbstractErrorEvent : AbstractEvent() {
    var errorCode: Int = 0

    var errorLabel: String? = null

    var errorCodes: MutableList<Int>? = null

    /**
     *
     * @param t Error cause
     */
    fun setErrorCause(t: Throwable?) {
        // A null cause keeps any earlier label, while a cause without a message clears the label
        // to null.
        if (t != null) {
            errorLabel = t.message
        }
    }

    fun isNetworkError(): Boolean {
        return ERROR_NO_NETWORK == this.errorCode
    }

    fun isUnexpectedError(): Boolean {
        return ERROR_UNEXPECTED == this.errorCode
    }

    fun isServerError(): Boolean {
        return ERROR_SERVER == this.errorCode
    }

    fun isTokenExpired(): Boolean {
        return ERROR_TOKEN_EXPIRED == this.errorCode
    }

    companion object {

        val ERROR_NO_NETWORK = -1

        val ERROR_UNEXPECTED = -999

        val ERROR_SERVER = 500

        val ERROR_TOKEN_EXPIRED = 401
    }
}
