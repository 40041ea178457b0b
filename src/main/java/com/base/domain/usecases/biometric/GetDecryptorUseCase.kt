/*
 * Builds a decrypting crypto object from the keystore secret key and the IV saved alongside a
 * credential.
 */
package com.base.domain.usecases.biometric

import android.security.keystore.KeyPermanentlyInvalidatedException
import com.base.domain.repository.biometric.CredentialsStoreRepository
import com.base.domain.repository.biometric.EncryptorDecryptorRepository
import com.base.domain.repository.biometric.KeyStoreRepository
import com.base.domain.usecases.biometric.dataModel.CryptoObject
import javax.crypto.Cipher

class GetDecryptorUseCase constructor(
    private val encryptorDecryptorRepository: EncryptorDecryptorRepository<Cipher>,
    private val keyStoreRepository: KeyStoreRepository,
    private val credentialsStoreRepository: CredentialsStoreRepository
) {

    /**
     * Pass the credential's keyName, not the IV entry's name, because the IV suffix is appended
     * here.
     */
    operator fun invoke(initializationVectorKey: String): CryptoObject<Cipher> {
        val initializationVector =
            credentialsStoreRepository.fetch(initializationVectorKey + "keyOfInitializationVectorToDecrypt")
        return try {
            encryptorDecryptorRepository
                .getDecryptor(keyStoreRepository.getSecretKey(), initializationVector)
        } catch (keyException: KeyPermanentlyInvalidatedException) {
            keyStoreRepository.deleteKey()
            encryptorDecryptorRepository
                .getDecryptor(keyStoreRepository.getSecretKey(), initializationVector)
        }
    }
}
