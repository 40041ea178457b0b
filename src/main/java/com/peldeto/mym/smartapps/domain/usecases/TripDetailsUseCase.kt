/*
 * Supplies a trip-details screen with display-ready values for one trip and with edits to it.
 * Readers take a nullable TripBOMyM and fall back to sentinel values such as -1F or 0F when the
 * trip or a field is missing, then let UnitServiceRepository convert and format them. Selected-car
 * checks read CarRepository and the user's "bta" contract from UserRepository. Edits change the
 * trip object in place, persist it through PIMSTripNDriveRepository, and register it with
 * TripsProviderRepository, whose shared trips list is also indexed by position.
 */
package com.peldeto.mym.smartapps.domain.usecases

import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.TripPositionBOMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.repository.UserRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.MapUtils
import com.peldeto.mym.smartapps.domain.entities.ElaspedTime
import com.peldeto.mym.smartapps.domain.entities.TripPositionsData
import com.peldeto.mym.smartapps.domain.repository.TripDetailsRepository
import com.peldeto.mym.smartapps.domain.repository.TripsListRepository

class TripDetailsUseCase(
    private val mapUtils: MapUtils,
    private val userRepository: UserRepository,
    private val carRepository: CarRepository,
    private val tripCategoryRepository: TripCategoryRepository,
    private val tripsProviderRepository: TripsProviderRepository,
    private val unitServiceRepository: UnitServiceRepository,
    private val tripDetailsRepository: TripDetailsRepository,
    private val tripsListRepository: TripsListRepository,
    private val pimsTripNDriveRepository: PIMSTripNDriveRepository
) {

    /**
     * Both ends must be valid; a null trip or a missing end is checked as coordinates 0F, 0F.
     */
    fun hasNavigation(tripBOWrapper: TripBOMyM?): Boolean {
        return isStartCoordinatesValid(tripBOWrapper) && isEndCoordinatesValid(tripBOWrapper)
    }

    /**
     * False when there is no selected car or it is not BTA-compatible; otherwise true only if the
     * car's "bta" contract reports isBTAActive.
     */
    fun isCarUsingBTA(): Boolean {
        userRepository.getUserEmail()
        val carBO: UserCarMYM? = carRepository.getSelectedCar()
        if (carBO?.isBTACompatible() == true) {
            val contractList = userRepository.getUserContract(carBO.vin, "bta")
            return contractList?.isBTAActive == true
        }
        return false
    }

    fun isStartCoordinatesValid(tripBOWrapper: TripBOMyM?): Boolean {
        return mapUtils.isValidCoordinates(
            tripBOWrapper?.carInfoStart?.latitude ?: 0F,
            tripBOWrapper?.carInfoStart?.longitude ?: 0F
        )
    }

    fun isEndCoordinatesValid(tripBOWrapper: TripBOMyM?): Boolean {
        return mapUtils.isValidCoordinates(
            tripBOWrapper?.carInfoEnd?.latitude ?: 0F,
            tripBOWrapper?.carInfoEnd?.longitude ?: 0F
        )
    }

    fun getCategory(tripBOWrapper: TripBOMyM?): String {
        return tripsProviderRepository.getCategoryLabel(tripBOWrapper)
    }

    /**
     * A missing distance becomes -1F and is returned unconverted, as is any negative value; only
     * values of zero or more go through the unit conversion.
     */
    fun getDistance(tripBOWrapper: TripBOMyM?): Float {
        var distance = tripBOWrapper?.distance ?: -1F
        if (distance >= 0) distance =
            unitServiceRepository.getDistance(distance)
        return distance
    }

    fun getDistanceUnit(): String {
        return unitServiceRepository.getDistanceUnit()
    }

    /**
     * True only when the selected car's typeVehicle is 4; no selected car gives false.
     */
    fun isSelectedCarBEV(): Boolean {
        val carBO: UserCarMYM? = carRepository.getSelectedCar()
        return carBO?.typeVehicle == 4
    }

    /**
     * True only when the selected car's typeVehicle is 3; no selected car gives false.
     */
    fun isSelectedCarPHEV(): Boolean {
        val carBO: UserCarMYM? = carRepository.getSelectedCar()
        return carBO?.typeVehicle == 3
    }

    /**
     * A missing distance is passed as -1F and a missing consumption as 0F, so the repository
     * decides what those sentinels yield.
     */
    fun getAverageConsumption(tripBOWrapper: TripBOMyM?): Float {
        return unitServiceRepository.getAverageConso(
            tripBOWrapper?.distance ?: -1F,
            tripBOWrapper?.consumption ?: 0F
        )
    }

    fun getConsumption(tripBOWrapper: TripBOMyM?): Float {
        // A missing consumption is passed as -1F, unlike getAverageConsumption, which uses 0F.
        return unitServiceRepository.getConsumption(tripBOWrapper?.consumption ?: -1F)
    }

    fun getConsumptionUnitLabel(): String {
        return unitServiceRepository.getConsumptionUnitLabel()
    }

    fun getAverageConsumptionUnit(): String {
        return unitServiceRepository.getAverageConsumptionUnit()
    }

    fun getTripFuelCost(tripBOWrapper: TripBOMyM?): String {
        val price = unitServiceRepository.getTripFuelCost(
            tripBOWrapper?.pricePerLiter ?: 0F,
            tripBOWrapper?.consumption ?: 0F
        )
        // A cost of zero or less, including when price or consumption is missing, is shown as "-"
        // rather than as a formatted amount.
        return if (price > 0) {
            unitServiceRepository.currencyFormat.format(price)
        } else {
            "-"
        }
    }

    fun getPriceUnit(): String {
        return unitServiceRepository.getPriceUnit()
    }

    /**
     * Converts the per-litre price to the user's consumption unit before applying the currency
     * format.
     */
    fun getPricePerLiterInPriceFormat(pricePerLiter: Float): String {
        return unitServiceRepository.currencyFormat.format(
            unitServiceRepository.getConvertedPricePerConsumptionUnit(
                pricePerLiter
            )
        )
    }

    fun getFuelPriceUnit(): String {
        return unitServiceRepository.getFuelPriceUnit()
    }

    fun getSelectedCarPricePerLitre(): Float? {
        val carBO: UserCarMYM? = carRepository.getSelectedCar()
        return carBO?.pricePerLiter
    }

    fun getUnitPricePerConsumption(): String {
        return unitServiceRepository.getUnitPricePerConsumption()
    }

    fun getAverageSpeed(tripBOWrapper: TripBOMyM?): Float {
        return unitServiceRepository.getAverageSpeed(
            tripBOWrapper?.distance ?: -1F,
            tripBOWrapper?.length ?: -1L
        )
    }

    fun getAverageSpeedUnit(): String {
        return unitServiceRepository.getAverageSpeedUnit()
    }

    /**
     * Reads the odometer at the trip's end; a missing value is formatted as 0F.
     */
    fun getMilage(tripBOWrapper: TripBOMyM?): String {
        return unitServiceRepository.getRoundedDistanceWithUnit(
            tripBOWrapper?.carInfoEnd?.mileage ?: 0F
        )
    }

    fun isTripBOSourceBTA(tripBOWrapper: TripBOMyM?): Boolean {
        userRepository.getUserEmail()
        val carBO: UserCarMYM? = carRepository.getSelectedCar()
        var btaMinLevel = -1
        var isBTAActive = false
        // Without a selected car, or without a contract, the level stays -1 and the flag false.
        if (carBO != null) {
            val contractList = userRepository.getUserContract(carBO.vin, "bta")
            btaMinLevel = contractList?.level ?: -1
            isBTAActive = contractList?.isBTAActive == true
        }
        // The flag is true only when the contract is active and its level is at least 2; for
        // example, an active level-1 contract passes false.
        return tripDetailsRepository.isTripBOSourceBTA(
            tripBOWrapper,
            isBTAActive && btaMinLevel >= 2
        )
    }

    fun getCarProtocolStrategyTripPosition(
        tripBOWrapper: TripBOMyM?,
        callbackViewModel: (tripPositionsData: TripPositionsData) -> Unit
    ) {
        val carId = tripBOWrapper?.carID ?: ""
        val cPOTripId = tripBOWrapper?.idTrip ?: 0L
        // When the car id is empty or the trip id is not positive, nothing is fetched and the
        // callback is never called.
        if (carId.isNotEmpty() && cPOTripId > 0) {
            val data = TripPositionsData()
            pimsTripNDriveRepository.getTripPositions(carId, cPOTripId, object : CallBackListener<List<TripPositionBOMyM>> {
                override fun invoke(result: List<TripPositionBOMyM>) {
                    // Success and error both deliver the same fresh TripPositionsData, so the
                    // caller gets either the positions or the error fields, left at their defaults
                    // otherwise.
                    data.tripPositionBOMyMList = result
                    callbackViewModel(data)
                }

                override fun onError(error: Failure) {
                    // A null error code or label is stored as 0 or "" instead.
                    data.errorCode = error.errorCode ?: 0
                    data.errorLabel = error.errorLabel ?: ""
                    callbackViewModel(data)
                }
            })
        }
    }

    fun decodeEndAddress(tripBOWrapper: TripBOMyM?): String {
        // Missing end coordinates are looked up as 0.0, 0.0.
        val address = mapUtils.findAddressFromLocation(
            tripBOWrapper?.carInfoEnd?.latitude?.toDouble() ?: 0.0,
            tripBOWrapper?.carInfoEnd?.longitude?.toDouble() ?: 0.0
        )
        return address.address
    }

    fun decodeStartAddress(tripBOWrapper: TripBOMyM?): String {
        val address = mapUtils.findAddressFromLocation(
            tripBOWrapper?.carInfoStart?.latitude?.toDouble() ?: 0.0,
            tripBOWrapper?.carInfoStart?.longitude?.toDouble() ?: 0.0
        )
        return address.address
    }

    fun setTripProviderStartAddress(position: Int, address: String) {
        // Indexes the shared trips list with no size check, unlike getTripBOMyMFromTripProvider,
        // and changes that trip in place; a trip with no start info is left unchanged.
        val tripBO: TripBOMyM = tripsProviderRepository.trips[position]
        tripBO.carInfoStart?.address = address
    }

    fun setTripProviderEndAddress(position: Int, address: String) {
        val tripBO: TripBOMyM = tripsProviderRepository.trips[position]
        tripBO.carInfoEnd?.address = address
    }

    fun getTripPosition(tripBO: TripBOMyM?): Int {
        return tripsProviderRepository.getTripPosition(tripBO)
    }

    fun saveDecodedAddress(tripBOWrapper: TripBOMyM?) {
        // The trip is stored through the PIMS repository before being recorded as updated in the
        // provider; a null trip does nothing.
        tripBOWrapper?.let {
            pimsTripNDriveRepository.updateTrip(it)
            tripsProviderRepository.addUpdatedTrip(it)
        }
    }

    fun getTripBOMyMFromTripProvider(position: Int): TripBOMyM? {
        // Any position at or past the list size returns null.
        return if (tripsProviderRepository.trips.size > position) {
            tripsProviderRepository.trips[position]
        } else {
            null
        }
    }

    fun getModel(): String {
        return carRepository.getSelectedCar()?.shortModel ?: ""
    }

    // Splits the trip length (in seconds) into whole hours and remaining whole minutes
    fun getElapsedTime(tripBOWrapper: TripBOMyM?): ElaspedTime {
        var time: Long = tripBOWrapper?.length ?: 0L
        var hour: Long = 0
        var minute: Long = 0
        // Example: 3725 s gives 1 hour, then 125 s remain and give 2 minutes; the last 5 s are
        // dropped.
        if (time >= 3600) {
            hour = time / 3600
            time -= hour * 3600
        }
        if (time >= 60) {
            minute = time / 60
        }
        return ElaspedTime(hour, minute)
    }

    fun deleteTrip(tripBOMyM: TripBOMyM?, position: Int) {
        // Removal from the provider list at position happens even when the trip is null and
        // nothing is deleted through the PIMS repository.
        tripBOMyM?.let {
            pimsTripNDriveRepository.deleteTrip(
                it.carID,
                it.idTrip
            )
        }
        tripsProviderRepository.deleteTrip(position)
    }

    fun getFormattedFuelPriceWithUnit(pricePerLiter: Float): String {
        return unitServiceRepository.getFormattedFuelPriceWithUnit(pricePerLiter)
    }

    suspend fun setFuelPrice(
        inputValue: String, tripBOWrapper: TripBOMyM?,
        callbackViewModel: (price: Boolean) -> Unit
    ) {
        // A non-numeric input throws NumberFormatException before the callback runs.
        val price = inputValue.toFloat()
        // Only a positive price on a non-null trip is stored and persisted.
        if (price > 0 && tripBOWrapper != null) {
            tripBOWrapper.pricePerLiter = price
            pimsTripNDriveRepository.updateTrip(tripBOWrapper)
            tripsProviderRepository.addUpdatedTrip(tripBOWrapper)
        }
        // Called with true whether or not the price was stored.
        callbackViewModel(true)
    }

    fun getUserTripCategories(): List<TripCategoryMyM> {
        return tripCategoryRepository.getTripCategoryList(true)
    }

    fun updateTripCategory(trip: TripBOMyM, category: TripCategoryMyM) {
        tripsListRepository.updateTripCategory(trip, category)
    }

    fun addUpdatedTrip(trip: TripBOMyM) {
        tripsProviderRepository.addUpdatedTrip(trip)
    }

    fun getCategoryLabel(category: TripCategoryMyM?): String? {
        return tripDetailsRepository.getCategoryLabel(category)
    }
}
