/*
 * Encrypts strings into bytes and decrypts them back, and exposes its wrapped value.
 */
package com.base.domain.usecases.biometric.dataModel

interface CryptoObject<T> {
    fun decryptData(encryptedData: ByteArray): String
    fun encryptData(data: String): EncryptedData?
    fun value(): T
}
