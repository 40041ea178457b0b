/*
 * Pairs the ciphertext with its IV, and compares and hashes both arrays by content so that equal
 * bytes give equal objects in sets and maps.
 */
package com.base.domain.usecases.biometric.dataModel

data class EncryptedData(
    val ciphertext: ByteArray,
    val initializationVector: ByteArray
) {
    // Arrays are compared by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EncryptedData

        if (!ciphertext.contentEquals(other.ciphertext)) return false
        if (!initializationVector.contentEquals(other.initializationVector)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ciphertext.contentHashCode()
        // Mixes the two content hashes with factor 31, which keeps it consistent with the
        // content-based equals.
        result = 31 * result + initializationVector.contentHashCode()
        return result
    }
}
