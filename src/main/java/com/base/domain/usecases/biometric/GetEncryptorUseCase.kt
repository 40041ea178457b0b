/*
 * Builds an encrypting crypto object from the keystore secret key, retrying once after deleting
 * the key when it has been permanently invalidated.
 */
package com.base.domain.usecases.biometric

import android.security.keystore.KeyPermanentlyInvalidatedException
import com.base.domain.repository.biometric.EncryptorDecryptorRepository
import com.base.domain.repository.biometric.KeyStoreRepository
import com.base.domain.usecases.biometric.dataModel.CryptoObject
import javax.crypto.Cipher

class GetEncryptorUseCase constructor(
    private val encryptorDecryptorRepository: EncryptorDecryptorRepository<Cipher>,
    private val keyStoreRepository: KeyStoreRepository
) {

    operator fun invoke(): CryptoObject<Cipher> {
        return try {
            encryptorDecryptorRepository
                .getEncryptor(keyStoreRepository.getSecretKey())
        } catch (keyException: KeyPermanentlyInvalidatedException) {
            keyStoreRepository.deleteKey()
            encryptorDecryptorRepository
                .getEncryptor(keyStoreRepository.getSecretKey())
        }
    }
}
