/*
 * Backs biometric login settings for the signed-in user: every call is keyed by the e-mail read
 * from UserRepository and handed to a biometric use case. The caller sets pin before
 * enableBiometric, which saves the username, pin and a Cipher through the save-credentials use
 * case.
 */
package com.base.view.viewmodel

import com.base.domain.repository.UserRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.domain.usecases.biometric.BiometricDisableUseCase
import com.base.domain.usecases.biometric.BiometricSaveCredentialsUseCase
import com.base.domain.usecases.biometric.GetEncryptorUseCase
import com.base.domain.usecases.biometric.IsBiometricConfiguredUseCase
import com.base.domain.usecases.biometric.dataModel.CryptoObject
import com.base.view.fragments.BaseFragmentViewModel

import javax.crypto.Cipher

class BiometricViewModel(
    private val biometricSaveCredentialsUseCase: BiometricSaveCredentialsUseCase,
    private val biometricDisableUseCase: BiometricDisableUseCase,
    private val isBiometricConfiguredUseCase: IsBiometricConfiguredUseCase,
    private val getEncryptorUseCase: GetEncryptorUseCase,
    private val brandUseCase: GetCurrentBrandUseCase,
    private val userRepository: UserRepository
) : BaseFragmentViewModel() {

    /**
     * Held until enableBiometric reads it; if it is left at its default, an empty string is passed
     * to the save use case.
     */
    var pin = ""

    /**
     * Read again on each access, so a change of user in the repository applies to the next call.
     */
    private val username: String
        get() = userRepository.getUserEmail()

    fun isVauxhall() = brandUseCase.isVauxhall()

    fun isBiometricConfigured() = isBiometricConfiguredUseCase.invoke(username)

    fun enableBiometric(cipher: Cipher) {
        biometricSaveCredentialsUseCase.invoke(username, pin, cipher)
    }

    fun disableBiometric() {
        biometricDisableUseCase.invoke(username)
    }

    fun getEncryptorObject(): CryptoObject<Cipher> = getEncryptorUseCase.invoke()

}
