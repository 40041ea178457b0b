/*
 * Decrypts a stored credential with a caller-supplied cipher and wraps the outcome in a Result.
 * When the tag check fails, every stored credential and the keystore key are deleted before a
 * failure is returned.
 */
package com.base.domain.usecases.biometric

import com.base.domain.repository.biometric.CredentialsStoreRepository
import com.base.domain.repository.biometric.KeyStoreRepository
import com.base.domain.usecases.biometric.dataModel.CryptoObjectImpl
import com.base.utils.Result
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher

class BiometricFetchCredentialsUseCase constructor(
    private val credentialsStoreRepository: CredentialsStoreRepository,
    private val keyStoreRepository: KeyStoreRepository
) {

    operator fun invoke(
        cipher: Cipher,
        keyName: String
    ): Result<String> {
        // The fetch runs before the try, so its exceptions are not caught here.
        val encryptedSecretData = credentialsStoreRepository.fetch(keyName)
        val cryptoObject = CryptoObjectImpl(cipher)
        return try {
            val fetchedSecretData = cryptoObject.decryptData(encryptedSecretData)
            Result.Success<String>(fetchedSecretData)
        } catch (badTagException: AEADBadTagException) {
            credentialsStoreRepository.deleteAll()
            keyStoreRepository.deleteKey()
            return Result.Failure<String>(
                1995,
                "Biometric changed on the device / you didnt use the same SecretKey"
            )
        }
    }

}
