/*
 * Holds the library's numeric error codes as compile-time constants, loosely grouped by range:
 * 20xx general, 21xx parameters, 22xx network and server, and 23xx for the remaining cases.
 */
package com.obreno.mmx.foundation.monitoring

open class ErrorCode {
    companion object {
        const val unknownError = 2000
        const val apiNotSupported = 2002
        const val facadeNotInitialized = 2001

        const val missingParams = 2101
        const val invalidParams = 2102

        const val timeout = 2201
        const val networkProblem = 2202
        const val invalidReturn = 2203
        const val serverError = 2204
        const val ceaError = 2205
        const val altranError = 2209
        /**
         * This entry sits after altranError but is numbered lower, so the order of this list does
         * not follow the numbers.
         */
        const val certificatePinningFailed = 2208
        const val logoutNeeded = 2385

        const val cannotImportDBTable = 2373
        const val cannotExportDBTable = 2374

        const val componentNotConfigured = 2344

        const val noDataSaved = 2345
    }
}
