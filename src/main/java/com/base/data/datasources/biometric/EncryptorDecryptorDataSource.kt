/*
 * Yields a CryptoObject from a SecretKey for either direction, and the decryptor's initialization
 * vector is optional, defaulting to null.
 */
package com.base.data.datasources.biometric

import com.base.domain.usecases.biometric.dataModel.CryptoObject

import javax.crypto.SecretKey

interface EncryptorDecryptorDataSource<T> {

    fun getEncryptor(secretKey: SecretKey): CryptoObject<T>

    fun getDecryptor(secretKey: SecretKey, initializationVector: ByteArray? = null): CryptoObject<T>
}
