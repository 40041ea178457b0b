/*
 * Drives the dashboard's teasing bubble. initTeasingMessageView picks the first stored promoted
 * service that passes its per-service-code check in isPromotedServiceDisplayed, and callToAction
 * writes per-VIN markers that those checks later read to hide a service already acted on. The
 * checks combine car eligibility helpers, user contracts, loyalty data and shared-preference flags
 * such as discover-button clicks and feature toggles. The other members delegate to the car,
 * dealer, dashboard and preference repositories, including registering and unregistering the
 * dashboard event bus.
 */
package com.base.domain.usecases.dashboard

import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.DashboardTeasingData
import com.base.domain.repository.CarHelperRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.DashboardRepository
import com.base.domain.repository.DealerRepository
import com.base.domain.repository.LoyaltyRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.EventBusUseCase
import com.base.utils.CallBackListener
import com.base.utils.getVideoPlayList
import com.base.utils.hasEligibility
import com.base.utils.isCEAEligible
import com.base.utils.isConnectedCar
import com.base.utils.isNavCoZarEligible
import com.base.utils.isO2XEligible
import com.base.utils.isRaccessEligible
import com.base.utils.isRemoteLevEligible
import com.base.utils.isTmTsEligible
import com.peldeto.bouser.mym.bo.PromotedService
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class DashboardUseCase(
    private val carRepository: CarRepository,
    private val carHelperRepository: CarHelperRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val dealerRepository: DealerRepository,
    private val userRepository: UserRepository,
    private val dashboardRepository: DashboardRepository,
    private val loyaltyRepository: LoyaltyRepository
) : EventBusUseCase {

    fun getImageUrl() = carRepository.getSelectedCar()?.urlVisuel

    fun getSelectedCarVin(): String = carRepository.getSelectedCarVin()

    //notification preference
    fun initTeasingMessageView(carInfoMyM: CarInfoMyM?): DashboardTeasingData {
        // An empty selected VIN hides the bubble before any preference is read.
        if ((carRepository.getSelectedCarVin().isEmpty())) {
            return DashboardTeasingData(false)
        }

        //first we check if the bubble is still in the 15 days delay period
        val dateCloseConnectedNotificationsBubble =
            sharedPreferenceRepository.getDateCloseConnectedNotificationsBubble(carRepository.getSelectedCarVin())
        if (dateCloseConnectedNotificationsBubble != null) {
            // The absolute gap is used, so a stored date on either side of now counts by its
            // distance. For example, a bubble closed 10 days ago gives days = 10, which is under
            // 15 and keeps it hidden, while 15 or more falls through to the promoted services.
            val diff = Math.abs(dateCloseConnectedNotificationsBubble.time - Date().time)
            val days = TimeUnit.MILLISECONDS.toDays(diff)
            if (days < 15) {
                return DashboardTeasingData(false)
            }
        }
        //otherwise, show the first stored promoted service that can be displayed
        val promotedServices = sharedPreferenceRepository.getPromotedServices()
        if (!promotedServices.isNullOrEmpty()) {
            // The order of the stored list decides priority, because the first service that passes
            // its check is returned. A null or empty list, or no match, yields a hidden bubble.
            for (promotedService in promotedServices) {
                if (isPromotedServiceDisplayed(promotedService, carInfoMyM)) {
                    return DashboardTeasingData(true, promotedService)
                }
            }
        }
        return DashboardTeasingData(false)
    }

    fun getLastCarInfo(vin: String, callback: CallBackListener<CarInfoMyM?>) = carHelperRepository.getLastCarInfo(vin, callback)

    private fun isPromotedServiceDisplayed(promotedService: PromotedService, carInfoMyM: CarInfoMyM?): Boolean {
        // Car specific services
        val selectedCar = carRepository.getSelectedCarMMX()
        // Each branch returns for its own service code, and any code not listed falls to the final
        // false. Branches that look up a user contract require it to be null, so a service already
        // contracted for the selected VIN is not promoted.
        when (promotedService.serviceCode) {
            "myami_play" -> {
                // Shown only when the car is O2X eligible, the MyAmi Play toggle is on and its
                // discover button has not been clicked.
                if (!carRepository.getSelectedCar()?.toMMX().isO2XEligible() || !sharedPreferenceRepository.isMyAmiPlayEnabled()) return false
                return !sharedPreferenceRepository.isDiscoverButtonClicked("PREF_MYAMI_PLAY_DISCOVER_BUTTON_CLICKED")
            }
            "videos" -> {
                carRepository.getSelectedCar()?.let { car ->
                    val servicePromoted = sharedPreferenceRepository.getNotificationBubbleVideos(car.vin)
                    // Shown when the stored videos marker for this VIN is absent or differs from
                    // this service, the car has a non-empty video playlist, and the discover
                    // button is unclicked. With no selected car it is hidden.
                    if ((servicePromoted == null || servicePromoted != promotedService) && !getVideoPlayList(car).isNullOrEmpty()
                        && !sharedPreferenceRepository.isDiscoverButtonClicked("PREF_VIDEOS_DISCOVER_BUTTON_CLICKED")
                    ) return true
                }
                return false
            }
            "oly_no_member" -> {
                if(!sharedPreferenceRepository.isOnlyYouEnabled()) return false
                val loyaltyData = loyaltyRepository.getLoyaltyData()
                // isOnlyYouMember is compared as a string: "0" selects this non-member branch and
                // "1" the member branch below. Null loyalty data fails both.
                if (loyaltyData?.isOnlyYouMember == "0" && !sharedPreferenceRepository.isDiscoverButtonClicked("PREF_OLY_NO_MEMBER_DISCOVER_BUTTON_CLICKED")) {
                    return true
                }
                return false
            }
            "o2x_dongle" -> {
                if (!carRepository.getSelectedCar()?.toMMX().isO2XEligible() || !sharedPreferenceRepository.isShowOnBoardingO2X(getSelectedCarVin())) return false
                return !sharedPreferenceRepository.isDiscoverButtonClicked("PREF_O2X_DONGLE_DISCOVER_BUTTON_CLICKED")
            }
            "oly_member" -> {
                if(!sharedPreferenceRepository.isOnlyYouEnabled()) return false
                if (!sharedPreferenceRepository.isDiscoverButtonClicked("PREF_OLY_MEMBER_DISCOVER_BUTTON_CLICKED")) {
                    val loyaltyData = loyaltyRepository.getLoyaltyData()
                    return loyaltyData?.isOnlyYouMember == "1"
                }
                return false
            }
            "smartappsv1" -> {
                // Because && binds tighter than ||, this passes when the car is non-null and
                // SmartAppsV1 compatible, or when the CEA check passes. In either case the
                // discover button must be unclicked.
                return (selectedCar != null && selectedCar.isSmartAppsV1Compatible() || selectedCar.isCEAEligible()) && !sharedPreferenceRepository.isDiscoverButtonClicked("PREF_SMARTAPPS_DISCOVER_BUTTON_CLICKED")
            }
            "nac" -> {
                val userContract = userRepository.getUserContract(carRepository.getSelectedCarVin(), "NAVCO")
                // nac, tmts and remotelev share one discover-button preference, so a click
                // recorded under it hides all three.
                return (selectedCar.hasEligibility("nac".toUpperCase(Locale.getDefault())) && userContract == null && !sharedPreferenceRepository.isDiscoverButtonClicked("PREF_CONNECTED_SERVICES_DISCOVER_BUTTON_CLICKED"))
            }
            "tmts" -> {
                val userContract = userRepository.getUserContract(carRepository.getSelectedCarVin(), "TMTS")
                return selectedCar.hasEligibility("tmts") && userContract == null && !sharedPreferenceRepository.isDiscoverButtonClicked("PREF_CONNECTED_SERVICES_DISCOVER_BUTTON_CLICKED")
            }
            "remoteaccess" -> {
                val userContract = userRepository.getUserContract(carRepository.getSelectedCarVin(), "RACCESS")
                return selectedCar.isRaccessEligible() && userContract == null && !sharedPreferenceRepository.isDiscoverButtonClicked("PREF_RACCESS_DISCOVER_BUTTON_CLICKED")
            }
            "serviceslist" -> {
                // The list is hidden only when none of the connected, zar, NAC, TmTs and NavCo-Zar
                // checks hold and remote-lev is not both active and eligible. No discover-button
                // flag is consulted for this service.
                if (!selectedCar.isConnectedCar() && !selectedCar.hasEligibility("zar") && !selectedCar.hasEligibility("nac".toUpperCase(Locale.getDefault())) && !selectedCar.isTmTsEligible() && !selectedCar.isNavCoZarEligible() && (!userRepository.isServiceActive("REMOTELEV") || !selectedCar.isRemoteLevEligible())) {
                    return false
                }
                val servicePromoted = sharedPreferenceRepository.getNotificationBubbleServicesList(carRepository.getSelectedCarVin())
                // Once callToAction stores this service for the VIN, the marker matches and the
                // list stops showing.
                return servicePromoted == null || servicePromoted != promotedService
            }
            "remotelev" -> {
                val userContract = userRepository.getUserContract(carRepository.getSelectedCarVin(), "REMOTELEV")
                return selectedCar.hasEligibility("remotelev") && userContract == null && !sharedPreferenceRepository.isDiscoverButtonClicked("PREF_CONNECTED_SERVICES_DISCOVER_BUTTON_CLICKED")
            }
            "dimbo_discover" -> {
                // days stays 0 when no close date is stored, so a stored marker equal to this
                // service with no date keeps it hidden. With a date 4 days ago, days = 4 passes
                // the 3-day threshold.
                var days: Long = 0
                val servicePromoted = sharedPreferenceRepository.getNotificationBubbleDimboDiscover(carRepository.getSelectedCarVin())
                val dateCloseConnectedNotificationsBubbleDimboDiscover =
                    sharedPreferenceRepository.getDateCloseConnectedNotificationsBubbleDimboDiscover(carRepository.getSelectedCarVin())
                if (dateCloseConnectedNotificationsBubbleDimboDiscover != null) {
                    val diff = Math.abs(dateCloseConnectedNotificationsBubbleDimboDiscover.time - Date().time)
                    days = TimeUnit.MILLISECONDS.toDays(diff)
                }
                if (servicePromoted == null || servicePromoted != promotedService || servicePromoted == promotedService && days >= 3) {
                    val car = carRepository.getSelectedCar()?.toMMX()
                    // Discovery is offered only to cars without dimbo eligibility, whereas
                    // dimbo_lead below requires it.
                    return !car.hasEligibility("dimbo") && !sharedPreferenceRepository.isDiscoverButtonClicked(
                        "PREF_DIMBO_DISCOVER_DISCOVER_BUTTON_CLICKED"
                    )
                }
                return false
            }
            "dimbo_lead" -> {
                val userContract = userRepository.getUserContract(carRepository.getSelectedCarVin(), "dimbo_lead".toUpperCase(Locale.ROOT))
                // No discover-button flag applies here, and the contract is looked up under the
                // upper-cased code "DIMBO_LEAD".
                return selectedCar.hasEligibility("dimbo") && userContract == null
            }
        }
        return false
    }

    /**
     * Keyed by the selected car's VIN, like the close date that initTeasingMessageView reads.
     */
    fun setCloseConnectedNotificationsBubble() = sharedPreferenceRepository.setCloseConnectedNotificationsBubble(carRepository.getSelectedCarVin())

    /**
     * Records the action only for videos, dimbo_discover and serviceslist, writing the markers
     * their checks read, and any other code changes nothing. dimbo_discover also stores a close
     * date, which starts its 3-day wait.
     */
    fun callToAction(promotedService: PromotedService) {
        when (promotedService.serviceCode) {
            "videos" -> sharedPreferenceRepository.setNotificationBubbleVideos(
                promotedService,
                carRepository.getSelectedCarVin()
            )
            "dimbo_discover" -> {
                sharedPreferenceRepository.setNotificationBubbleDimboDiscover(
                    promotedService,
                    carRepository.getSelectedCarVin()
                )
                sharedPreferenceRepository.setCloseConnectedNotificationsBubbleDimboDiscover(carRepository.getSelectedCarVin())
            }
            "serviceslist" -> sharedPreferenceRepository.setNotificationBubbleServicesList(
                promotedService,
                carRepository.getSelectedCarVin()
            )
        }
    }

    fun getDealerPhoneNumberAPV(): String? = dealerRepository.getDealerPhoneNumberAPV()

    /**
     * register and unregister fulfil EventBusUseCase by delegating to the dashboard repository's
     * bus.
     */
    override fun register() = dashboardRepository.registerBus()

    override fun unregister() = dashboardRepository.unregisterBus()

    fun observeCarScanDownload(callback: (Boolean) -> Unit) {
        // Wraps the caller's lambda so that the repository's scan-download callback forwards its
        // Boolean unchanged.
        dashboardRepository.addScanMyCarDownloadCallback { callback(it) }
    }

    fun setPrefScanMyCarVehicleDownloadAction(isSet: Boolean) = sharedPreferenceRepository.setPrefScanMyCarVehicleDownloadAction(isSet)

    fun customerHelpTel() = sharedPreferenceRepository.customerHelpTel()
}
