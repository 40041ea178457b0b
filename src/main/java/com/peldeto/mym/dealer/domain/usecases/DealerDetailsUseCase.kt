/*
 * Gathers the dealer-details logic a screen needs for the currently selected car. It reads the
 * car, the user email and preference flags from repositories, and forwards operation and
 * review-configuration requests to the back-office service keyed by the selected VIN. The
 * preferred-dealer add and remove calls run on Dispatchers.Default and call the remote
 * dealer-details repository first. They touch the local dealer store only when the remote answer
 * is a true success or one of a few specific error codes. The filter checks compare codes against
 * the parameter repository's dealer filter list, where type "S" marks services and any other type
 * marks businesses.
 */
package com.peldeto.mym.dealer.domain.usecases

import android.location.Location
import android.text.TextUtils
import com.base.domain.entities.AddressMYM
import com.base.domain.entities.BusinessMYM
import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.entities.EnumTypeDealerMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.ServicesMYM
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.BOUserServiceRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.DealerRepository
import com.base.domain.repository.ParametersRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.EventBusUseCase
import com.base.utils.upperCaseFirstLetters
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness
import com.peldeto.mym.DealerFilterParam
import com.peldeto.mym.dealer.domain.entities.BOGetAdvisorReviewConfigInfoData
import com.peldeto.mym.dealer.domain.repository.DealerDetailsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DealerDetailsUseCase(
    private val carRepository: CarRepository,
    private val unitServiceRepository: UnitServiceRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val parametersRepository: ParametersRepository,
    private val dealerDetailsRepository: DealerDetailsRepository,
    private val boUserServiceRepository: BOUserServiceRepository,
    private val userRepository: UserRepository,
    private val dealerRepository: DealerRepository
) : EventBusUseCase {

    /**
     * Codes compared case-insensitively against business type and code in
     * populateAvailableBusinessListView.
     */
    private val letterCodeA = "A"
    private val letterCodeL = "L"
    private val letterCodeE = "E"

    val selectedCar: UserCarMYM?
        get() = carRepository.getSelectedCar()

    val selectedCarVin: String
        get() = carRepository.getSelectedCarVin()


    val isPrdvNative: Boolean
        get() = sharedPreferenceRepository.isPrdvNative()

    val isLcvLantera: Boolean
        get() = sharedPreferenceRepository.isLcvLantera()

    fun resetCacheForCar() {
        boUserServiceRepository.resetCacheForCar(carRepository.getSelectedCarVin())
    }


    /**
     * Removes the stored operations for the current user email and selected VIN; getOperations
     * below requests them for the same pair plus one dealer site geo.
     */
    fun deleteOperations() {
        boUserServiceRepository.deleteOperations(
            userRepository.getUserEmail(),
            carRepository.getSelectedCarVin()
        )
    }

    fun getOperations(dealerSitegeo: String) {
        boUserServiceRepository.getOperations(
            userRepository.getUserEmail(),
            carRepository.getSelectedCarVin(),
            dealerSitegeo
        )
    }

    /**
     * True only when the first character of the car's lcdv is "2", for example "2ABC" gives true.
     * If there is no car or no lcdv, the String? equals gives false.
     */
    val isCommercialVehicle: Boolean
        get() = selectedCar?.lcdv?.substring(0, 1).equals(
            "2",
            ignoreCase = true
        )

    /**
     * Returns "" when there is no last location. Otherwise distanceTo gives metres, which are
     * divided by 1000; for example 2500 m becomes 2.5. That kilometre value is written onto the
     * dealer and formatted by the unit service. Missing dealer coordinates default to 0.0.
     */
    fun getUpdateLocation(lastLocation: Location?, dealer: DealerMYM?): String {
        var distance = ""
        if (lastLocation != null) {
            val endLocation = Location("")
            endLocation.latitude = dealer?.latitude?.toDouble() ?: 0.0
            endLocation.longitude = dealer?.longitude?.toDouble() ?: 0.0
            val result = (lastLocation.distanceTo(endLocation) / 1000F)
            dealer?.distance = (result)
            distance = unitServiceRepository.getDistanceWithUnit(result)
        }
        return distance
    }

    /**
     * True if any business code equals "CV", ignoring case. A null dealer or null businesses list
     * gives false.
     */
    fun isLCVLicenseAvailable(dealerBO: DealerMYM?): Boolean {
        val businesses = dealerBO?.businesses ?: emptyList()
        for (i in businesses.indices) {
            if (businesses[i].code.equals("CV", ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    fun getAdvisorDealerReviewConfiguration() {
        boUserServiceRepository.getAdvisorDealerReviewConfiguration(
            carRepository.getSelectedCarVin(),
            EnumTypeDealerMYM.APV
        )
    }


    /**
     * A null dealer or an empty id returns Success(false) without calling the remote repository. A
     * remote Success(false) skips the local write, but the method still reaches the final
     * Success(true).
     */
    suspend fun addUserPreferredDealer(
        dealer: DealerMYM?
    ): ResultEvent<Boolean> = withContext(Dispatchers.Default) {
        if (dealer == null) return@withContext ResultEvent.Success(false)
        val id: String? = dealer.id
        if (id.isNullOrEmpty()) return@withContext ResultEvent.Success(false)
        val valueRequest = dealerDetailsRepository.addUserPreferredDealer(id)
        when (valueRequest) {
            is ResultEvent.Success -> {
                if (valueRequest.value)
                    dealer.let { addDealerLocally(it) }
            }
            is ResultEvent.Failure -> {
                // Error 151 still stores the dealer locally, and the original failure is then
                // returned to the caller.
                if (valueRequest.errorCode == 151)
                    dealer.let { addDealerLocally(it) }
                return@withContext valueRequest
            }

        }
        return@withContext ResultEvent.Success(true)

    }

    /**
     * Deletes the local preferred dealers of the same business type before inserting, so the new
     * dealer replaces the earlier one of that type. A null business falls back to UNDEFINED.
     */
    private suspend fun addDealerLocally(
        dealer: DealerMYM
    ) {
        dealerRepository.deleteUserPreferredDealersByType(dealer.business ?: EnumBusinessMYM.UNDEFINED)
        dealerRepository.addUserPreferredDealer(dealer)
    }

    /**
     * The remote removal takes no dealer argument. The dealer is only used for the local removal,
     * which runs on a true success or on error codes 153 or 150. A null dealer returns
     * Success(false) before any call.
     */
    suspend fun removeUserPreferredDealer(dealer: DealerMYM?): ResultEvent<Boolean> = withContext(Dispatchers.Default) {
        if (dealer == null) return@withContext ResultEvent.Success(false)
        val valueRequest = dealerDetailsRepository.removeUserPreferredDealer()
        when (valueRequest) {
            is ResultEvent.Success -> {
                if (valueRequest.value)
                    dealer.let { dealerRepository.removeUserPreferredDealer(it) }
            }
            is ResultEvent.Failure -> {
                if (valueRequest.errorCode == 153 || valueRequest.errorCode == 150)
                    dealer.let { dealerRepository.removeUserPreferredDealer(it) }
                return@withContext valueRequest
            }
        }
        return@withContext ResultEvent.Success(true)
    }

    /**
     * Reads the preferred dealers of one business type for the current user email from the
     * dealer-details repository, not from the local dealer store.
     */
    fun listUserPrefererredDealers(dealerType: EnumBusinessMYM): List<DealerMYM> {
        return dealerDetailsRepository.listUserPrefererredDealers(
            userRepository.getUserEmail(),
            dealerType
        )
    }

    /**
     * Returns "" for a null address. Otherwise line1 is followed by line2 and line3, each added on
     * a new line only when non-empty. The country is the segment after "_" in the dealer culture,
     * for example "fr_FR" gives "FR", and it is "" when the culture is empty.
     */
    fun formatAddress(address: AddressMYM?, dealerBO: DealerMYM?): String {
        if (address == null) return ""
        var longAddres = java.lang.StringBuilder(address.line1 ?: "")
        if (!address.line2.isNullOrEmpty()) {
            longAddres.append("\n").append(address.line2)
        }
        if (!address.line3.isNullOrEmpty()) {
            longAddres.append("\n").append(address.line3)
        }

        // Country part of a culture such as "fr_FR"
        var country =
            if (!dealerBO?.culture.isNullOrEmpty()) dealerBO?.culture?.split("_".toRegex())
                ?.toTypedArray()?.get(1) ?: "" else ""

        return unitServiceRepository.getLocalizedAddress(
            country,
            longAddres.toString().upperCaseFirstLetters(),
            address.zipCode ?: "",
            address.city?.upperCaseFirstLetters() ?: "",
            address.region?.upperCaseFirstLetters() ?: ""
        )
    }

    fun getDealerFiltersList(): List<DealerFilterParam>? {
        return parametersRepository.getDealerFiltersList()
    }

    /**
     * Matches only filters whose type is not "S", so service filters never count as businesses.
     */
    fun isBusinessInFilters(businessBo: BusinessMYM): Boolean {
        val dealerFiltersList: List<DealerFilterParam>? = getDealerFiltersList()
        if (dealerFiltersList != null) {
            for (filter in dealerFiltersList) {
                if (!"S".equals(
                        filter.type,
                        ignoreCase = true
                    ) && filter.code.equals(businessBo.code, ignoreCase = true)
                ) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * True when any of the dealer's business codes equals the APV enum name, ignoring case.
     */
    fun businessBO(dealerBO: DealerMYM?) : Boolean {
        (
            dealerBO?.businesses ?: listOf()
        ).forEach {
            if (EnumBusiness.APV.name.equals(
                    it.code,
                    ignoreCase = true
                )
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Because && binds tighter than ||, the non-empty description check applies only to the last
     * group. That group is type L with code A, or a business found in the filters. For example,
     * type "A" with an empty description still returns true.
     */
    fun populateAvailableBusinessListView(businessBO: BusinessMYM) : Boolean {
        return (letterCodeA.equals(businessBO.type, ignoreCase = true)
                || letterCodeL.equals(businessBO.type, ignoreCase = true)
                && letterCodeE.equals(businessBO.code, ignoreCase = true)
                || (letterCodeL.equals(businessBO.type, ignoreCase = true)
                && letterCodeA.equals(businessBO.code, ignoreCase = true)
                || isBusinessInFilters(businessBO))
                && !TextUtils.isEmpty(businessBO.description))
    }

    /**
     * True when a requested kind, APV or VN, has its block note flag set on the dealer. A null
     * dealer gives false.
     */
    fun setRatings(isAPV: Boolean, isVN: Boolean, dealerBO: DealerMYM?) : Boolean {
        return (isAPV && dealerBO?.isBlockNoteAPVExist == true) || (isVN && dealerBO?.isBlockNoteVNExist == true)
    }

    /**
     * Matches only "S" type filters whose code equals the service code.
     */
    fun isServiceInFilters(serviceBO: ServicesMYM) : Boolean {
        val dealerServicesLists: List<DealerFilterParam>? = parametersRepository.getDealerFiltersList()
        if (dealerServicesLists != null) {
            for (filter in dealerServicesLists) {
                if ("S".equals(filter.type, ignoreCase = true)
                ) {
                    if (filter.code.equals(serviceBO.code, ignoreCase = true)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Each repository result builds a fresh info object. A success fills the data field. A failure
     * fills errorCode, defaulting to 0, and errorLabel, defaulting to "". Any other result is
     * passed on empty.
     */
    suspend fun registerCarProtocolBOGetAdvisorReviewConfig(callbackViewModel: (BOGetAdvisorReviewConfigInfoData) -> Unit) {
        dealerDetailsRepository.registerCallbackBOGetAdvisorReviewConfig { result ->
            val value = BOGetAdvisorReviewConfigInfoData()
            if (result is ResultEvent.Success) {
                value.boGetAdvisorReviewConfigData = result.value
            } else if (result is ResultEvent.Failure) {
                value.errorCode = result.errorCode ?: 0
                value.errorLabel = result.errorLabel ?: ""
            }
            callbackViewModel(value)
        }
    }

    /**
     * Bus registration and unregistration are both delegated to the dealer-details repository.
     */
    override fun register() {
        dealerDetailsRepository.registerBus()
    }

    override fun unregister() {
        dealerDetailsRepository.unregisterBus()
    }
}
