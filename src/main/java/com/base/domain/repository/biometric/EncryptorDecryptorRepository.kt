package com.base.domain.repository.biometric

import com.base.domain.usecases.biometric.dataModel.CryptoObject

import javax.crypto.SecretKey

/**
 * Wraps ciphers of type T in CryptoObject; either getter may return null.
 */
interface EncryptorDecryptorRepository<T> {
    /* Get encryptor for secretKey */
    fun getEncryptor(secretKey: SecretKey): CryptoObject<T>

    /* Get decryptor for secretKey and associated initializationVector */
    fun getDecryptor(secretKey: SecretKey, initializationVector: ByteArray?= null): CryptoObject<T>
}
