/*
 * Validates a new PIN and its confirmation: their length, whether they match, and whether all
 * digits are the same.
 */
package com.base.domain.usecases

import com.base.domain.repository.PimsRepository

class PinCodeUseCase(private val pimsRepository: PimsRepository) {

    fun checkPinDigitCount(newPinCode: String?, confirmPinCode: String?): Boolean {
        // True only when both values are non-null and exactly 4 characters long.
        return (newPinCode?.toCharArray()?.size == 4 && confirmPinCode?.toCharArray()?.size == 4)
    }

    fun checkPinCodeEquality(newPinCode: String?, confirmPinCode: String?): Boolean {
        // Compares ignoring case; two nulls count as equal.
        return (newPinCode.equals(confirmPinCode, true))
    }

    /**
     * True if any two neighbouring characters differ: "1111" gives false, while "1121" gives true.
     * Null, empty and single-character input give false.
     */
    fun isPinCodeValid(pinCode: String?): Boolean {
        return pinCode?.toCharArray()?.let { chars ->
            for (i in 0 until chars.size - 1) {
                if (chars[i] != chars[i + 1]) {
                    return true
                }
            }
            false
        }?: false
    }
}
