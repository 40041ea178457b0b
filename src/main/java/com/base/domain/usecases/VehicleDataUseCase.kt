/*
 * Answers the vehicle screen's questions about the selected car: compatibility and eligibility
 * flags, the BTA contract, trip history and support contacts. It also builds the secure-code URL
 * from the stored user. Car lookups go through the car repository, and each car-based flag is
 * false when no car is selected. The earliest-trip lookup is asynchronous through a
 * CallBackListener. hasTrips and isConnectPackActivitate only combine values the caller already
 * holds.
 */
package com.base.domain.usecases

import android.net.Uri
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.repository.BTACodeSecureUtilsRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.ParametersRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.utils.CallBackListener

class VehicleDataUseCase(
    private val carRepository: CarRepository,
    private val btaCodeSecureUtilsRepository: BTACodeSecureUtilsRepository,
    private val userRepository: UserRepository,
    private val parametersRepository : ParametersRepository,
    private val mymUserCarBOEligibilityRepository: MymUserCarBOEligibilityRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val pimsTripNDriveRepository: PIMSTripNDriveRepository
) {
    fun isBTACompatible() : Boolean {
        return carRepository.getSelectedCar()?.isBTACompatible() ?: false
    }

    fun isCodeSecureOk(): Boolean {
        return btaCodeSecureUtilsRepository.isCodeSecureOK()
    }

    /**
     * Looks up the user's contract of kind bta for the selected car's VIN.
     */
    fun getBtaContract() : UserContractBOMyM? {
        val vin = carRepository.getSelectedCarVin()
        return userRepository.getUserContract(vin, "bta")
    }

    fun getUrlCodeSecure() : String {
        val user = userRepository.getUserData()
        // The middleware URL is followed directly by the secure-code path; with no stored user
        // this base is returned as it is.
        val urlBase = parametersRepository.urlMiddleware() + parametersRepository.getUrlCodeSecure()
        var urlWithParams = ""

        if (user != null) {
            val vin = carRepository.getSelectedCarVin()
            val mail = user.email
            val lastName = user.lastName
            val firstName = user.firstName
            // Mobile, city and zip code each fall back to an empty string when null or empty, so
            // their parameters are still sent, just blank.
            val phone: String? = if (user.mobile != null && !user.mobile!!.isEmpty()) {
                user.mobile
            } else {
                ""
            }
            val city: String? = if (user.city != null && !user.city!!.isEmpty()) {
                user.city
            } else {
                ""
            }
            val zipCode: String? = if (user.zipCode != null && !user.zipCode!!.isEmpty()) {
                user.zipCode
            } else {
                ""
            }
            // Civility is optional: it is appended only when a title exists, and unlike the other
            // values it is not percent-encoded.
            var title = ""
            if (user.title != null)
                title = "&civility=" + user.title

            // The user's and car's values follow the path's own query, each percent-encoded.
            urlWithParams += urlBase + "&vin=" + Uri.encode(vin) + "&email=" + Uri.encode(mail) +
                "&lastname=" + Uri.encode(lastName) + "&firstname=" + Uri.encode(firstName) +
                "&phone=" + Uri.encode(phone) + "&city=" + Uri.encode(city) + "&postalcode=" + Uri.encode(zipCode) + title


        } else {
            // With no user, the URL carries no query parameters from this method.
            urlWithParams = urlBase
        }

        return urlWithParams
    }

    fun isSmartAppsV1Compatible(): Boolean {
        return carRepository.getSelectedCar()?.isSmartAppsV1Compatible() ?: false
    }

    /**
     * The eligibility rules live in the eligibility repository; only the missing-car case is
     * decided here.
     */
    fun isCEAEligible(): Boolean {
        val selectedCar = carRepository.getSelectedCar()
        return if (selectedCar == null) {
            false
        } else mymUserCarBOEligibilityRepository.isCEAEligible(selectedCar)
    }

    /**
     * True only when the selected car's protocols contain update_software_rcc.
     */
    fun isEligibleRccUpdateSoftware(): Boolean {
        return carRepository.getSelectedCar()?.protocolsEligibility?.contains("update_software_rcc") ?: false
    }

    fun isSamsEnabled(): Boolean {
        return sharedPreferenceRepository.isSamsEnabled()
    }

    fun customerHelpTel(): String {
        return sharedPreferenceRepository.customerHelpTel()
    }

    fun customerHelpEmail(): String {
        return sharedPreferenceRepository.customerHelpEmail()
    }

    /**
     * The VIN is read at call time; the trip arrives through the callback, which may itself be
     * null.
     */
    fun getEarliestTrip(callback: CallBackListener<TripBOMyM?>?) {
        val vin = carRepository.getSelectedCarVin()
        pimsTripNDriveRepository.getEarliestTrip(vin, callback)
    }

    /**
     * Any earliest trip at all means the car has trips, and null means none.
     */
    fun hasTrips(oldestTrip: TripBOMyM?): Boolean {
        return oldestTrip != null
    }

    /**
     * Takes values like those from isBTACompatible and isCodeSecureOk rather than calling them;
     * both must be true, so compatible with a failed code gives false.
     */
    fun isConnectPackActivitate(isbtaCompatible: Boolean, isCodeSecureOk: Boolean): Boolean {
        return isbtaCompatible && isCodeSecureOk
    }
}
