/*
 * Validates VIN strings against the shared pattern, compiled once; null input is always rejected.
 */
package com.obreno.mmx.hutokenmanager.utils

import java.util.regex.Pattern

class VINHelper {

    companion object {
        private val pattern = Pattern.compile(VIN_REGEX_PATTERN)

        fun isValidVin(vin: String?): Boolean {
            return vin != null && pattern.matcher(vin).find()
        }
    }

}
