/*
 * Provides Cipher-based crypto objects that the data source builds from a secret key, forwarding
 * each request unchanged.
 */
package com.base.data.repositories.impl.biometric

import com.base.data.datasources.biometric.EncryptorDecryptorDataSource
import com.base.domain.repository.biometric.EncryptorDecryptorRepository
import com.base.domain.usecases.biometric.dataModel.CryptoObject
import javax.crypto.Cipher
import javax.crypto.SecretKey

class EncryptorDecryptorRepositoryImpl(private val encryptorDecryptorDataSource: EncryptorDecryptorDataSource<Cipher>): EncryptorDecryptorRepository<Cipher> {
    override fun getEncryptor(secretKey: SecretKey): CryptoObject<Cipher> {
        return encryptorDecryptorDataSource.getEncryptor(secretKey)
    }

    /**
     * A decryptor generally needs the initialization vector produced at encryption, so callers
     * keep that vector and pass it here; a null vector is forwarded unchanged.
     */
    override fun getDecryptor(
        secretKey: SecretKey,
        initializationVector: ByteArray?,
    ): CryptoObject<Cipher> {
        return encryptorDecryptorDataSource.getDecryptor(secretKey, initializationVector)
    }
}
