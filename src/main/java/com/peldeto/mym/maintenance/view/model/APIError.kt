/*
 * Describes a failed request with the vin, one main error code, a label, and optional lists of
 * error and warning codes. Each is... check compares errorCode with one companion constant;
 * ERROR_VEHICLE_DS has no check.
 */
package com.peldeto.mym.maintenance.view.model

/**
 *
 * The model object representing an error returned, in case of failure be it Network,Server or Unknown
 */

data class APIError (

        var vin : String?,
        var errorCode : Int ,
        var errorLabel: String?,
        var errorCodes : List<Int>?,
        var warningCodes : List<Int>? ){

    companion object {

        val ERROR_NO_NETWORK  = -1
        val ERROR_UNEXPECTED  = -999
        val ERROR_SERVER      = 500
        val ERROR_VEHICLE_DS  = 106

    }
    /**
     * Leaves errorLabel unchanged when t is null; otherwise it replaces the label with the
     * throwable's message, which can itself be null.
     */
    fun setErrorCause(t: Throwable?) {
        if (t != null) {
            errorLabel = t.message;

        }

      }

    fun isNetworkError():Boolean{

        return ERROR_NO_NETWORK==errorCode
    }

    fun isUnexpectedError():Boolean{
        return ERROR_UNEXPECTED==errorCode
    }

    fun isServerError():Boolean{
        return ERROR_SERVER==errorCode
    }
}
