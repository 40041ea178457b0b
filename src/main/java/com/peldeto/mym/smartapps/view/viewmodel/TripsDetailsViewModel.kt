/*
 * Backs a trip-details screen by picking one trip from the use case's trip provider by position,
 * then deriving most displayed values from that cached trip. Brand flags come from the brand use
 * case instead. Callers must run setTripBO before setHasNevigation, initViews or any other method,
 * because each reads tripBOMyM and position; until then the use case is handed null. initViews
 * fills the LiveData holders once, while consumption, address decoding and fuel price saving run
 * in launched coroutines. Address, fuel price and category edits go back through the use case for
 * the same trip.
 */
package com.peldeto.mym.smartapps.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.TripPositionBOMyM
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.smartapps.domain.entities.AverageConsumptionData
import com.peldeto.mym.smartapps.domain.entities.AverageSpeedData
import com.peldeto.mym.smartapps.domain.entities.DistanceData
import com.peldeto.mym.smartapps.domain.entities.ElaspedTime
import com.peldeto.mym.smartapps.domain.entities.FuelData
import com.peldeto.mym.smartapps.domain.entities.MilageData
import com.peldeto.mym.smartapps.domain.entities.ShareData
import com.peldeto.mym.smartapps.domain.entities.TripDetailsData
import com.peldeto.mym.smartapps.domain.entities.TripPositionsData
import com.peldeto.mym.smartapps.domain.usecases.TripDetailsUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each value is exposed as a read-only LiveData over a private or internal MutableLiveData, so
 * only this class, or code in the same module for the address holders, can publish values.
 */
class TripsDetailsViewModel(
    internal val tripDetailsUseCase: TripDetailsUseCase,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase
) : BaseFragmentViewModel() {

    var hasNavigation: Boolean = false
        private set
    var tripBOMyM: TripBOMyM? = null
        private set
    var isTripBOSourceBTA = false
        private set
    var isStartCoordinatesValid = false
        private set
    var isEndCoordinatesValid = false
        private set
    var isDS = false
        private set
    var isCitroen = false
        private set
    /**
     * Unlike the other flags, this one has a public setter and is never written here, so the
     * screen owns its state.
     */
    var mapHasBeenZoomed = false

    /**
     * Index into the trip provider, set by setTripBO and reused by reloadCategoryForTrips, the
     * address setters and deleteTrip so all of them address the same provider entry.
     */
    private var position: Int = 0
    var averageConsumption = 0f
        private set

    private val _viewData : MutableLiveData<TripDetailsData> = MutableLiveData()
    var viewData : LiveData<TripDetailsData> = _viewData

    private val _averageConsumptionData:MutableLiveData<AverageConsumptionData> = MutableLiveData()
    var averageConsumptionData:LiveData<AverageConsumptionData> = _averageConsumptionData

    private val _averageSpeedData : MutableLiveData<AverageSpeedData> = MutableLiveData()
    var averageSpeedData:LiveData<AverageSpeedData> = _averageSpeedData

    private val _milageData : MutableLiveData<MilageData> = MutableLiveData()
    var milageData:LiveData<MilageData> = _milageData

    private val _carProtocolStrategyGetTripPositionsSuccess: MutableLiveData<List<TripPositionBOMyM>> =
        MutableLiveData()
    val carProtocolStrategyGetTripPositionsSuccess: LiveData<List<TripPositionBOMyM>> =
        _carProtocolStrategyGetTripPositionsSuccess

    private val _carProtocolStrategyGetTripPositionsError: MutableLiveData<TripPositionsData> =
        MutableLiveData()
    val carProtocolStrategyGetTripPositionsError: LiveData<TripPositionsData> =
        _carProtocolStrategyGetTripPositionsError

    internal val _startAddress: MutableLiveData<String> = MutableLiveData()
    val startAddress: LiveData<String> = _startAddress

    internal val _endAddress: MutableLiveData<String> = MutableLiveData()
    val endAddress: LiveData<String> = _endAddress

    private val _category : MutableLiveData<String> = MutableLiveData()
    val category: LiveData<String> = _category

    private val _elapsedTime :MutableLiveData<ElaspedTime> = MutableLiveData()
    val elapsedTime: LiveData<ElaspedTime> = _elapsedTime

    private val _distanceData : MutableLiveData<DistanceData> = MutableLiveData()
    val distanceData: LiveData<DistanceData> = _distanceData

    private val _fuelData : MutableLiveData<FuelData> = MutableLiveData()
    var fuelData:LiveData<FuelData> = _fuelData


    private val _tripCategoryMyM: MutableLiveData<TripCategoryMyM> = MutableLiveData()
    var tripCategoryMyM: LiveData<TripCategoryMyM> = _tripCategoryMyM

    private val _tripCategoryParameter = MutableLiveData<Int>()
    var tripCategoryParameter: LiveData<Int> = _tripCategoryParameter

    fun onCategorySelected(tripCategoryMyM: TripCategoryMyM?) {
        _tripCategoryMyM.value = tripCategoryMyM
    }

    /**
     * Separate overload and holder for a numeric parameter, so observers of the category object
     * are not triggered by it.
     */
    fun onCategorySelected(parameter: Int) {
        _tripCategoryParameter.value = parameter
    }

    fun setTripBO(position: Int) {
        this.position = position
        // The trip is cached here; later changes made in the provider are only seen after
        // reloadCategoryForTrips refetches it.
        tripBOMyM = tripDetailsUseCase.getTripBOMyMFromTripProvider(position)
    }

    fun setHasNevigation() {
        this.hasNavigation =  tripDetailsUseCase.hasNavigation(tripBOMyM)
    }

    /**
     * initMapData runs first so the map flags are set before any observer reacts to the LiveData
     * values published afterwards. averageConsumption is a plain field rather than LiveData, so it
     * is filled right after.
     */
    fun initViews() {
        initMapData()
        setAverageConsumption()
        initViewData()
        initCategory()
        initDuration()
        initDistance()
        initCosumption()
        initAverageSpeed()
        initMilageData()
    }

    private fun initMapData() {
        isTripBOSourceBTA = tripDetailsUseCase.isTripBOSourceBTA(tripBOMyM)
        isStartCoordinatesValid =  tripDetailsUseCase.isStartCoordinatesValid(tripBOMyM)
        isEndCoordinatesValid = tripDetailsUseCase.isEndCoordinatesValid(tripBOMyM)
        isDS = getCurrentBrandUseCase.isDS()
        isCitroen =  getCurrentBrandUseCase.isCitroen()
    }

    private fun initViewData(){
        _distanceData.value = DistanceData().apply {
            distance =  tripDetailsUseCase.getDistance(tripBOMyM)
            distanceUnit = tripDetailsUseCase.getDistanceUnit()
        }
    }

    private fun initDuration() {
        _elapsedTime.value =   tripDetailsUseCase.getElapsedTime(tripBOMyM)
    }

    /**
     * isTripMerge is a case-sensitive match on "MERGED". It is false when the trip or its source is
     * null, because String?.equals returns false for a null receiver.
     */
    private fun initDistance() {
        _viewData.value = TripDetailsData().apply {
            isCarUsingBTA = tripDetailsUseCase.isCarUsingBTA()
            isTripMerge =  tripBOMyM?.source.equals("MERGED")
        }
    }

      private fun initCategory() {
          // A null category becomes an empty string, so observers never receive null from this
          // step.
          _category.value =  tripDetailsUseCase.getCategory(tripBOMyM)?:""
      }

      private fun initCosumption() {
          // This is the only init step that publishes from a launched coroutine rather than
          // directly, so its value may arrive after the others.
          launch {
            _averageConsumptionData.value = AverageConsumptionData().apply {
                isSelectedCarBEV = tripDetailsUseCase.isSelectedCarBEV()
                isSelectedCarPHEV =  tripDetailsUseCase.isSelectedCarPHEV()
                consumption = tripDetailsUseCase.getConsumption(tripBOMyM)
                consumptionUnitLabel = tripDetailsUseCase.getConsumptionUnitLabel()
                averageConsumptionUnit = tripDetailsUseCase.getAverageConsumptionUnit()
                pricePerLiter = tripBOMyM?.pricePerLiter ?: 0f
                tripFuelCost = tripDetailsUseCase.getTripFuelCost(tripBOMyM)
                priceUnit = tripDetailsUseCase.getPriceUnit()
                // Relies on the apply order: pricePerLiter was assigned above, so this formats the
                // trip's price, or 0f when the trip or its price is null.
                pricePerLiterInPriceFormat = tripDetailsUseCase.getPricePerLiterInPriceFormat(pricePerLiter)
                fuelPriceUnit = tripDetailsUseCase.getFuelPriceUnit()
                // A missing price for the selected car is shown as 0f rather than null.
                selectedCarPricePerLitre = tripDetailsUseCase.getSelectedCarPricePerLitre()?:0f
                unitPricePerConsumption = tripDetailsUseCase.getUnitPricePerConsumption()
            }
          }
      }

    private fun initAverageSpeed() {
      _averageSpeedData.value = AverageSpeedData().apply {
          averageSpeed = tripDetailsUseCase.getAverageSpeed(tripBOMyM)
          averageSpeedUnit = tripDetailsUseCase.getAverageSpeedUnit()
      }
    }

    private fun initMilageData() {
        _milageData.value = MilageData().apply {
            milage = tripDetailsUseCase.getMilage(tripBOMyM)
        }
    }

    private fun setAverageConsumption() {
        averageConsumption =  tripDetailsUseCase.getAverageConsumption(tripBOMyM)
    }

    fun getCarProtocolStrategyTripPosition() {
        tripDetailsUseCase.getCarProtocolStrategyTripPosition(tripBOMyM) {
            // Any nonzero errorCode sends the whole result to the error holder so the code stays
            // available. For example, errorCode 3 goes to the error holder, while 0 publishes only
            // the position list, even if that list is empty.
            if (it.errorCode != 0) {
                _carProtocolStrategyGetTripPositionsError.value = it
            } else {
                _carProtocolStrategyGetTripPositionsSuccess.value = it.tripPositionBOMyMList
            }
        }
    }

    fun decodeEndAddress() {
        launch{
            // Decoding runs on the Default dispatcher, so the result is posted with postValue;
            // LiveData rejects setValue from a background thread.
            withContext(Dispatchers.Default) {
                _endAddress.postValue(tripDetailsUseCase.decodeEndAddress(tripBOMyM))
            }
        }
    }

    fun decodeStartAddress() {
        launch{
            withContext(Dispatchers.Default) {
                _startAddress.postValue(tripDetailsUseCase.decodeStartAddress(tripBOMyM))
            }
        }
    }

    /**
     * Updates the cached trip first, then the provider entry at position, then persists the cached
     * trip, so both copies hold the same address before saving.
     */
    fun setTripProviderStartAddress(address: String) {
        tripBOMyM?.carInfoStart?.address = address
        tripBOMyM?.carInfoStart?.address = address
        tripDetailsUseCase.setTripProviderStartAddress(position,address)
        tripDetailsUseCase.saveDecodedAddress(tripBOMyM)
    }

    /**
     * Same sequence as the start address, applied to the trip's end info.
     */
    fun setTripProviderEndAddress(address: String) {
        tripBOMyM?.carInfoEnd?.address = address
        tripBOMyM?.carInfoEnd?.address = address
        tripDetailsUseCase.setTripProviderEndAddress(position,address)
        tripDetailsUseCase.saveDecodedAddress(tripBOMyM)
    }

    fun reloadCategoryForTrips() {
        // Replaces the cached trip, so every later call works on the refreshed object.
        tripBOMyM = tripDetailsUseCase.getTripBOMyMFromTripProvider(position)
        tripBOMyM?.apply {
            // The category is published only when the trip, its category and its label are all
            // non-null; otherwise the previous value stays.
            category?.apply {
                label?.apply {
                    _category.value = this
                }
            }
        }
    }

    /**
     * Values are recomputed from the use case on each call instead of being read from the LiveData
     * holders, so they reflect the current trip even if initViews never ran.
     */
    fun getShareData(): ShareData {
        return ShareData().apply {
            model = tripDetailsUseCase.getModel()
            elapsedTime = tripDetailsUseCase.getElapsedTime(tripBOMyM)
            distance = tripDetailsUseCase.getDistance(tripBOMyM)
            distanceUnit = tripDetailsUseCase.getDistanceUnit()
            averageConsumptionUnit = tripDetailsUseCase.getAverageConsumptionUnit()
        }
    }
    fun deleteTrip() {
        tripDetailsUseCase.deleteTrip(tripBOMyM,position)
    }

    fun setFuelPrice(inputValue:String){
        launch{
            // The callback's flag decides whether the fuel holder is refreshed; on false, fuelData
            // keeps its previous value.
            tripDetailsUseCase.setFuelPrice(inputValue,tripBOMyM){
                if(it){
                    updateFuelData()
                }
            }
        }
    }

    /**
     * Reads pricePerLiter from the cached trip at call time, using 0f when the trip or price is
     * null, together with the trip cost and price units.
     */
    internal fun updateFuelData(){
        _fuelData.value = FuelData().apply {
            fuelPriceFormatted = tripDetailsUseCase.getFormattedFuelPriceWithUnit(tripBOMyM?.pricePerLiter?:0f)
            tripCostFormatted = tripDetailsUseCase.getTripFuelCost(tripBOMyM)
            priceUnit = tripDetailsUseCase.getPriceUnit()
            fuelPriceUnit = tripDetailsUseCase.getFuelPriceUnit()
        }
    }

    fun getCategoryLabel(category: TripCategoryMyM?):String{
        // A null label from the use case becomes an empty string.
        return tripDetailsUseCase.getCategoryLabel(category)?:""
    }

    fun getUserTripCategories():List<TripCategoryMyM>{
        return tripDetailsUseCase.getUserTripCategories()
    }

    fun updateTripCategory(tripCategoryMyM: TripCategoryMyM){
        // Does nothing when no trip is loaded, and the same holds for addUpdatedTrip below.
        tripBOMyM?.let {
            tripDetailsUseCase.updateTripCategory(it,tripCategoryMyM)
        }
    }
    fun addUpdatedTrip(){
        tripBOMyM?.let {
            tripDetailsUseCase.addUpdatedTrip(it)
        }
    }
}
