/*
 * True only when the keystore key exists and a credential is stored under keyName. The disable use
 * case and a failed fetch both remove these, so it then returns false.
 */
package com.base.domain.usecases.biometric

import com.base.domain.repository.biometric.CredentialsStoreRepository
import com.base.domain.repository.biometric.KeyStoreRepository

class IsUserBiometricsPresentOnMymUseCase constructor(
    private val keyStoreRepository: KeyStoreRepository,
    private val credentialsStoreRepository: CredentialsStoreRepository
) {

    operator fun invoke(keyName: String) =
        keyStoreRepository.containsKey() && credentialsStoreRepository.contains(keyName)

}
