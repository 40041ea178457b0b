/*
 * Validates VIN strings against one precompiled pattern.
 */
package com.obreno.mmx.mmxceanavigation.util

import java.util.regex.Pattern

class VINHelper {
    companion object {
        /**
         * Exactly 17 characters, each an uppercase letter other than I, O or Q, or a digit; the
         * anchors make find() match only the whole string.
         */
        private const val VIN_REGEX_PATTERN = "^[A-HJ-NPR-Z0-9]{17}\$"
        private val pattern = Pattern.compile(VIN_REGEX_PATTERN)

        fun isValidVin(vin: String?): Boolean {
            return vin != null && pattern.matcher(vin).find()
        }
    }
}
