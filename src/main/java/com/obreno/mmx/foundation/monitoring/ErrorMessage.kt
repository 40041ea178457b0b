/*
 * Supplies the text that goes with ErrorCode entries. Fixed messages are constants, and
 * parameterised ones are small functions that put a name into a template.
 */
package com.obreno.mmx.foundation.monitoring

open class ErrorMessage {
    companion object {
        const val unknownError = "Unknown error"
        const val apiNotSupported = "API not supported"
        const val facadeNotInitialized = "Facade not initialized"
        const val certificatePinningFailed = "Certificate pinning failed"

        /**
         * For example, missingParams("id") gives "Missing id parameter". The argument is inserted
         * exactly as given.
         */
        fun missingParams(param: String) = "Missing $param parameter"
        fun invalidParams(param: String) = "Invalid $param parameter"

        const val timeout = "Timeout"
        const val networkProblem = "Network problem : No internet"
        fun invalidReturn(param: String) = "Invalid return $param"
        /**
         * Has no same-named code in ErrorCode; it is a fixed-text form of invalidReturn.
         */
        const val parsingError = "Invalid return: parsing error"
        const val serverError = "Server Error"
        const val ceaError = "CEA Error"
        const val altranError = "Altran Error"
        const val logoutNeeded = "logout needed before change configuration"

        /**
         * Named cannotImportTable here but cannotImportDBTable in ErrorCode, so match the two by
         * meaning, not by name.
         */
        fun cannotImportTable(table: String) = "Can't import $table from file"
        fun cannotExportTable(table: String) = "Can't export $table"

        fun componentNotConfigured(param: String) = "$param not configured"

        const val noDataSaved = "No data saved"
    }
}
