package com.obreno.mmx.foundation.tools

import android.util.Patterns
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import java.util.regex.Pattern

object DataValidation {
    private val pattern: Pattern = Pattern.compile(Constants.VIN_REGEX_PATTERN)
    private val commandNamPattern: Pattern = Pattern.compile(Constants.COMMAND_NAME_REGEX_PATTERN)

    /**
     * Checks if a vin is valid or not.
     *
     * @param vin The vin to validate.
     * @return True if the vin is valid, else false.
     */
    fun isValidVIN(vin: String?): Boolean {
        if (vin.isNullOrEmpty()) {
            return false
        }
        // find behaves as a full match because the pattern is anchored with ^ and $.
        val result = pattern.matcher(vin).find()
        PIMSLogger.d("vin: $vin, result: $result")
        return result
    }

    /**
     * Validates the given PIN code.
     *
     * @return true if valid, false otherwise.
     */
    fun isValidPIN(pin: String?): Boolean {
        // Exactly four digit characters, e.g. "0420" passes while "42" and "12a4" fail.
        val result = pin != null && pin.length == 4 && isNumber(pin)
        // The PIN is masked so its value never reaches the log.
        PIMSLogger.d("pin: ****, result: $result")
        return result
    }

    /**
     * Validates the given URL.
     *
     * @param url The URL.
     * @return true if valid, false otherwise.
     */
    fun isValidUrl(url: String): Boolean {
        // matches requires the whole string to be a URL, not just a URL inside it.
        val result: Boolean = Patterns.WEB_URL.matcher(url).matches()
        PIMSLogger.d("url:$url, result: $result")
        return result
    }

    private fun isNumber(s: String?): Boolean {
        if (s.isNullOrEmpty()) {
            return false
        }
        return s.all { Character.isDigit(it) }
    }

    fun isCommandNameValid(api: String): Boolean {
        // Empty names are rejected before matching; CommandName uses this result to keep or
        // replace a name.
        val result = api.isNotEmpty() && commandNamPattern.matcher(api).matches()
        PIMSLogger.d("api: $api, result: $result")
        return result
    }
}
