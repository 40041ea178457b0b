/*
 * Supplies the user profile screen with the stored user, the selected car, culture and parameter
 * settings, and account status. Each of these is delegated to one repository or to the brand use
 * case. Account lock status and the trusted phone number are asynchronous, so their results go to
 * the given CallBackListener rather than being returned. getLocalizedName takes the reversed-name
 * flag as an argument instead of reading isFullNameReversed itself, so the caller must supply it.
 */
package com.base.domain.usecases

import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.UserMyM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.CultureConfigurationRepository
import com.base.domain.repository.ParametersRepository
import com.base.domain.repository.PimsRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.repository.UserProfileRepository
import com.base.domain.repository.UserRepository
import com.base.utils.CallBackListener

class UserProfileUseCase(
    private val userRepository: UserRepository,
    private val pimsRepository: PimsRepository,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase,
    private val carRepository: CarRepository,
    private val parametersRepository: ParametersRepository,
    private val cultureConfigurationRepository: CultureConfigurationRepository,
    private val userProfileRepository: UserProfileRepository,
    private val unitServiceRepository: UnitServiceRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository
) {

    /**
     * Returns null when the repository has no user data; otherwise it returns the result of a
     * second read.
     */
    fun getUser(): UserMyM? {
        return if (userRepository.getUserData() == null) {
            null
        } else {
            userRepository.getUserData()
        }
    }

    fun getSelectedCar(): UserCarMYM? {
        return carRepository.getSelectedCar()
    }

    fun isFullNameReversed(): Boolean {
        return parametersRepository.isFullNameReversed()
    }

    fun isChangeEmailEnabled(): Boolean {
        return parametersRepository.isChangeEmailEnabled()
    }

    fun urlCGU(): String {
        return sharedPreferenceRepository.urlCGU()
    }

    fun getSavedCountry(): String {
        return cultureConfigurationRepository.getSavedCountry()
    }

    /**
     * Despite the name, this asks the repository whether the account is locked, and the answer
     * reaches the listener as a String.
     */
    fun accountActivationStatus(amLockedStatus: CallBackListener<String>) {
        pimsRepository.isAccountLocked(amLockedStatus)
    }

    /**
     * Fetches the trusted phone number asynchronously; only the listener receives it.
     */
    fun initFieldsAccountSecure(phoneNumber: CallBackListener<String>) {
        pimsRepository.getTrustedPhoneNumber(phoneNumber)
    }

    fun isDs() : Boolean {
        return getCurrentBrandUseCase.isDS()
    }

    /**
     * All address parts are non-null Strings; the order and format for each country are left to
     * the unit service repository.
     */
    fun getLocalizedAddress(countryCode: String, street: String, zipCode: String, city: String, state: String): String {
        return unitServiceRepository.getLocalizedAddress(countryCode, street, zipCode, city, state)
    }

    fun isConnectedWifiOrMobileFast(): Boolean {
        return userProfileRepository.isConnectedWifiOrMobileFast()
    }

    /**
     * The flag is passed through unchanged, so a caller that skips isFullNameReversed gets
     * whatever order its own flag picks.
     */
    fun getLocalizedName(firstName: String, lastName: String, fullNameReversedFlag: Boolean): String {
        return cultureConfigurationRepository.getLocalizedName(firstName, lastName, fullNameReversedFlag)
    }
}
