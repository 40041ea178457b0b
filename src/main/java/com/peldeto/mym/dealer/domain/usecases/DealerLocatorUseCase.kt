/*
 * Supports the dealer locator screen by filtering dealer lists, choosing map marker icons,
 * building distance text, and passing yes/no checks through to the injected repositories. The
 * class keeps no mutable state of its own, and each call reads the repositories fresh.
 * filterByServices runs filterDSDealers first when the brand is DS, then keeps dealers that match
 * any active filter. getMarkerIconResourceId applies its icon rules in a fixed order, so a later
 * matching rule replaces an earlier one.
 */
package com.peldeto.mym.dealer.domain.usecases

import android.location.Location
import com.base.domain.entities.DealerMYM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.MapRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository
import com.base.domain.repository.NetworkRepository
import com.base.domain.repository.ParametersRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.usecases.CarUseCase
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.peldeto.mym.DealerFilterParam
import com.peldeto.mym.dealer.domain.repository.DealerLocatorRepository
import com.peldeto.mym.utilities.DealerHelper

class DealerLocatorUseCase(
    private val dealerLocatorRepository: DealerLocatorRepository,
    private val carUseCase: CarUseCase,
    private val carRepository: CarRepository,
    private val mymUserCarBOEligibilityRepository: MymUserCarBOEligibilityRepository,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase,
    private val resourcesRepository: ResourcesRepository,
    private val unitServiceRepository: UnitServiceRepository,
    private val parametersRepository: ParametersRepository,
    private val mapRepository: MapRepository,
    private val networkRepository: NetworkRepository
) {

    companion object {
        /**
         * A dealer counts as DS when any of its business codes is in this list, or when a business
         * has code H with type L.
         */
        private val DS_CODE_BUSINESSES = listOf("DS1", "DS2", "DS3", "DS4", "DS5")
        private const val DS_PREFIX = "DS"
        private const val CODE_H = "H"
        private const val TYPE_L = "L"
    }

    /**
     * Filter DS dealers from dealers list
     */
    fun filterDSDealers(dealers: List<DealerMYM>?): List<DealerMYM> {
        // Input order is kept, and the break stops a dealer being added more than once. A null
        // list gives an empty result.
        val dsList = mutableListOf<DealerMYM>()
        dealers?.forEach { dealer ->
            for (business in dealer.businesses.orEmpty()) {
                // For example, businesses [DS3] or [H with type L] keep the dealer, while [H with
                // any other type] does not.
                if (DS_CODE_BUSINESSES.contains(business.code) || (CODE_H == business.code && TYPE_L == business.type)) {
                    dsList.add(dealer)
                    break
                }
            }
        }
        return dsList
    }

    fun getUserDealerAPVIds(): String? {
        return dealerLocatorRepository.getUserDealerAPVIds()
    }

    fun isExistO2XVIN(): Boolean {
        return carUseCase.isExistVINO2X()
    }

    /**
     * Get marker icon resource ID based on dealer state and brand
     */
    fun getMarkerIconResourceId(dealerBO: DealerMYM?, isSelected: Boolean, isFavorite: Boolean): Int {
        // The unselected icon is the default. Rules then override it in order: selected or
        // favorite state, then DS business, then RI or ERCS.
        var markerIcon = resourcesRepository.getDealerLocatorUnSel()

        if (isSelected && isFavorite) {
            markerIcon = resourcesRepository.getDealerLocatorFavSele()
        } else if (isSelected) {
            markerIcon = resourcesRepository.getDealerLocatorSel()
        } else if (isFavorite) {
            markerIcon = resourcesRepository.getDealerLocatorFavUnSel()
        }

        // Only for the DS brand. The first business whose code starts with DS sets the icon and
        // ends the loop. An H/L business also sets the icon, but the loop continues, so a later
        // DS-prefixed business replaces it.
        if (getCurrentBrandUseCase.isDS()) {
            for (business in dealerBO?.businesses.orEmpty()) {
                if (business.code?.startsWith(DS_PREFIX) == true) {
                    markerIcon = dealerLocatorRepository.getDSMarkerResId(
                        business.code ?: "",
                        isSelected,
                        isFavorite
                    )
                    break
                } else if (CODE_H == business.code && TYPE_L == business.type) {
                    markerIcon = dealerLocatorRepository.getDSMarkerResId(
                        business.code ?: "",
                        isSelected,
                        isFavorite
                    )
                }
            }
        }

        // The RI and ERCS rules run last and override any favorite or DS icon. Their icons ignore
        // isFavorite, and RI is checked before ERCS.
        if (DealerHelper.isDealerRI(dealerBO?.toMMX())) {
            markerIcon = if (isSelected) {
                resourcesRepository.getDealerLocatorRiSel()
            } else {
                resourcesRepository.getDealerLocatorRiUnSel()
            }
        } else if (DealerHelper.isDealerERCS(dealerBO?.toMMX())) {
            markerIcon = if (isSelected) {
                resourcesRepository.getDealerLocatorErcsSel()
            } else {
                resourcesRepository.getDealerLocatorErcsUnSel()
            }
        }

        return markerIcon
    }

    fun getParameters(): Boolean {
        // Returns true when the parameters repository holds no dealer filters.
        return parametersRepository.getDealerFiltersList().isEmpty()
    }

    fun checkExistO2XVIN(): Boolean {
        // Both conditions must hold: an O2X VIN exists and the selected car has "o2x" eligibility.
        return isExistO2XVIN() && mymUserCarBOEligibilityRepository.hasEligibility(carRepository.getSelectedCar(), "o2x")
    }

    fun isPDVFavoriteNotO2X(dealerBOFavorite: DealerMYM?): Boolean {
        // True when there is no favorite, or when the favorite is not O2X.
        return (dealerBOFavorite == null || !isO2X(dealerBOFavorite))
    }

    fun isO2X(dealerBOFavorite: DealerMYM?): Boolean {
        // A null dealer or a null flag both give false.
        return dealerBOFavorite?.o2X ?: false
    }

    fun isNetworkOnline(): Boolean {
        return networkRepository.isOnline()
    }

    fun isDealerFavorite(dealerBO: DealerMYM?, dealerBOFavorite: DealerMYM?): Boolean {
        return dealerLocatorRepository.isDealerFavorite(dealerBO, dealerBOFavorite)
    }

    /**
     * Filter dealers by services and DS business
     */
    fun filterByServices(results: List<DealerMYM>?, activeFilters: List<DealerFilterParam>): List<DealerMYM> {
        // Works on a copy of the results. Null or empty input returns a new empty list.
        var newDealersList: List<DealerMYM> = ArrayList(results.orEmpty())

        if (newDealersList.isEmpty()) {
            return mutableListOf()
        }

        if (getCurrentBrandUseCase.isDS()) {
            newDealersList = filterDSDealers(newDealersList)
        }

        // With no active filters, the whole list is returned, already DS-filtered if the brand is
        // DS.
        if (activeFilters.isEmpty()) {
            return newDealersList
        }

        val dealersList = mutableListOf<DealerMYM>()
        // A dealer is kept when it matches any single active filter. The break stops it being
        // added twice.
        newDealersList.forEach { dealer ->
            for (filter in activeFilters) {
                if (filter.matchesDealer(dealer.toMMX())) {
                    dealersList.add(dealer)
                    break
                }
            }
        }

        return dealersList
    }

    fun setDealerBOFavorite(): DealerMYM? {
        return dealerLocatorRepository.setDealerFavorite()
    }

    /**
     * Update info box text with distance
     */
    fun updateInfoBox(lastLocation: Location?, dealer: DealerMYM?): String {
        var infoBox = ""

        // When the location is null, the result is an empty string and the dealer's distance is
        // left unchanged.
        lastLocation?.let { location ->
            val dealerLocation = Location("")
            // Missing coordinates default to 0.0, so the distance is then measured to that point.
            dealerLocation.latitude = dealer?.latitude?.toDouble() ?: 0.0
            dealerLocation.longitude = dealer?.longitude?.toDouble() ?: 0.0

            // distanceTo gives metres, so 2500 m becomes 2.5 km. This value is also written back
            // onto the dealer as a side effect.
            val distanceInKm = location.distanceTo(dealerLocation) / 1000
            dealer?.distance = distanceInKm

            infoBox = unitServiceRepository.getDistanceWithUnit(distanceInKm)
        }

        return infoBox
    }

    fun isMatchesFilter(isMarkerNotVisible: Boolean, activeFilters: List<DealerFilterParam>, dealerBOFavorite: DealerMYM?): Boolean {
        var isMatches = false

        // Returns true only when the marker is not visible and the favorite matches at least one
        // filter. An empty filter list gives false.
        if (isMarkerNotVisible) {
            if (activeFilters.isNotEmpty()) {
                activeFilters.forEach { filter ->
                    if (filter.matchesDealer(dealerBOFavorite?.toMMX())) {
                        isMatches = true
                        // return@forEach ends only the current iteration, so the remaining filters
                        // are still checked. Once isMatches is true, it stays true.
                        return@forEach
                    }
                }
            }
        }

        return isMatches
    }

    fun isDS(): Boolean {
        return getCurrentBrandUseCase.isDS()
    }

    /**
     * Check if dealer supports PRDV
     */
    fun isDealerPRDV(dealer: DealerMYM): Boolean {
        return dealerLocatorRepository.isDealerPRDV(dealer)
    }

    /**
     * Check if dealer is in the same country
     */
    fun isDealerSameCountry(dealer: DealerMYM): Boolean {
        return dealerLocatorRepository.isDealerSameCountry(dealer)
    }

    /**
     * Check if dealer is an RI dealer
     */
    fun isDealerRI(dealer: DealerMYM): Boolean {
        return dealerLocatorRepository.isDealerRI(dealer)
    }

    /**
     * Check if dealer is an ERCS dealer
     */
    fun isDealerERCS(dealer: DealerMYM): Boolean {
        return dealerLocatorRepository.isDealerERCS(dealer)
    }
    fun geoUtil(lat: Float,long: Float):Boolean {
        return mapRepository.isValidCoordinates(lat, long)

    }
}
