/*
 * Encrypts a string with a caller-supplied cipher. It saves the ciphertext under keyName and the
 * IV under keyName plus a fixed suffix, the names that the fetch, decryptor and disable use cases
 * read or delete.
 */
package com.base.domain.usecases.biometric

import com.base.domain.repository.biometric.CredentialsStoreRepository
import com.base.domain.usecases.biometric.dataModel.CryptoObjectImpl
import javax.crypto.Cipher

class BiometricSaveCredentialsUseCase constructor(
    private val credentialsStoreRepository: CredentialsStoreRepository
) {

    operator fun invoke(keyName: String, data: String, cipher: Cipher) {
        val cryptoObject = CryptoObjectImpl(cipher)
        val encryptedSecretData = cryptoObject.encryptData(data)
        val keyOfInitializationVector = keyName+"keyOfInitializationVectorToDecrypt"

        credentialsStoreRepository.save(encryptedSecretData.ciphertext, keyName)
        credentialsStoreRepository.save(encryptedSecretData.initializationVector, keyOfInitializationVector)
    }

}
