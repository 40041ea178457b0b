/*
 * Removes a user's biometric login data: the encrypted credential, its initialization vector and
 * the keystore key.
 */
package com.base.domain.usecases.biometric

import com.base.domain.repository.biometric.CredentialsStoreRepository
import com.base.domain.repository.biometric.KeyStoreRepository

class BiometricDisableUseCase constructor(
    private val credentialsStoreRepository: CredentialsStoreRepository,
    private val keyStoreRepository: KeyStoreRepository
) {

    operator fun invoke(keyName: String) {
        credentialsStoreRepository.delete(keyName)
        // This suffix must match the one used when saving the IV and building the decryptor.
        val keyOfInitializationVector = keyName+"keyOfInitializationVectorToDecrypt"
        credentialsStoreRepository.delete(keyOfInitializationVector)
        keyStoreRepository.deleteKey()
    }

}
