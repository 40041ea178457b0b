package com.obreno.mmx.bigdataconnector.utils

import java.util.regex.Pattern

class VINHelper {

    companion object {

        /**
         * Exactly 17 uppercase letters or digits, never I, O or Q; the anchors make find() a
         * whole-string match.
         */
        private const val VIN_REGEX_PATTERN = "^[A-HJ-NPR-Z0-9]{17}$"
        private val pattern = Pattern.compile(VIN_REGEX_PATTERN)

        /**
         * isValidVIN check if the given vin respects the VIN Regex pattern
         * @param vin the vin number to be checked
         * @return true or false depending on the result
         */
        fun isValidVin(vin: String?): Boolean {
            if (vin == null) return false
            val matcher = pattern.matcher(vin)
            return matcher.find()
        }

    }

}
