/*
 * Keeps the user's live location and the parked car's location, and publishes marker coordinates,
 * address, date and zoom requests through LiveData. Live updates feed setUserLocation, and parkCar
 * copies the latest user position into the car location, saves it through FindCarUseCase and
 * resolves its address in the background. When a spot is replaced, a copy is kept in
 * tempCarLocation so revertCarPark can restore it. Construction registers the use case's bus and a
 * vehicle-change observer, and onCleared stops location updates and undoes both registrations.
 */
package com.peldeto.mym.vehicle.view.viewmodel

import android.location.Address
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.usecases.GetSelectedCarChangeObservableUseCase
import com.base.domain.usecases.LiveLocationUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.carprotocol.bta.service.LocationBO
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.vehicle.domain.usecases.FindCarUseCase
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay

class FindMyCarFragmentViewModel(
    private val findCarUseCase: FindCarUseCase,
    private val liveLocationUseCase: LiveLocationUseCase,
    private val getSelectedCarChangeObservableUseCase: GetSelectedCarChangeObservableUseCase
) : BaseFragmentViewModel() {

    private val _showParkCarError = MutableLiveData<Boolean>()
    val showParkCarError: LiveData<Boolean> = _showParkCarError
    private val _displayManualCarSnackBar = MutableLiveData<Boolean>()
    val displayManualCarSnackBar: LiveData<Boolean> = _displayManualCarSnackBar
    private val _shareLocationText = MutableLiveData<String>()
    val shareLocationText: LiveData<String> = _shareLocationText
    private val _displayAddress = MutableLiveData<String?>()
    val displayAddress: LiveData<String?> = _displayAddress
    private val _displayDate = MutableLiveData<List<String>>()
    val displayDate: LiveData<List<String>> = _displayDate

    /**
     * Stays null until the first live update arrives; until then parkCar only raises
     * showParkCarError.
     */
    var userLocation: Location? = null
        private set
    var isLocationFabClick: Boolean = false
        private set

    val isPrepareCarItemShown: Boolean
        get() = findCarUseCase.isPrepareCarItemShown()

    val isCarLocationAvailable: Boolean
        get() = _carLocation.value != null

    val displayAddressValue: String?
        get() = displayAddress.value

    val displayDateValue: List<String>?
        get() = displayDate.value

    private val _markerCoordinates = MutableLiveData<Array<Double>>()
    val markerCoordinates: LiveData<Array<Double>> = _markerCoordinates
    private val _countryAddressList = MutableLiveData<List<Address>>()
    val countryAddressList: LiveData<List<Address>> = _countryAddressList
    private val _zoomAroundLocations = MutableLiveData<Boolean>()
    val zoomAroundLocations: LiveData<Boolean> = _zoomAroundLocations
    private val _carLocation = MutableLiveData<LocationBO?>(null)
    val carLocation: LiveData<LocationBO?> = _carLocation
    /**
     * Holds a copy of the spot replaced by the last parkCar. Nothing in this class clears it, so
     * revertCarPark restores the same spot each time it is called.
     */
    private var tempCarLocation: LocationBO? = null

    /**
     * The matching unregisterBus and clearObserver calls are in onCleared.
     */
    init {
        observeSelectedVehicleChange()
        findCarUseCase.registerBus()
    }

    /**
     * The first park only sets the spot. A later park first copies the old spot for revertCarPark
     * and requests the manual snackbar.
     */
    fun parkCar() {
        if (userLocation == null) {
            _showParkCarError.value = true
        } else {
            if (_carLocation.value == null) {
                _carLocation.value = LocationBO().apply {
                    // Location gives doubles but LocationBO takes floats, so the saved position
                    // loses precision while the marker uses the full doubles.
                    latitude = userLocation!!.latitude.toFloat()
                    longitude = userLocation!!.longitude.toFloat()
                    source = "SMARTPHONE"
                }
                drawMarker(userLocation!!.latitude, userLocation!!.longitude)
            } else {
                // Keeps position, source and date of the previous spot, with a null source stored as
                // empty, so revertCarPark can restore it.
                tempCarLocation = _carLocation.value?.let {
                    LocationBO().apply {
                        latitude = it.latitude; longitude = it.longitude; source = it.source ?: ""
                        date = it.date
                    }
                }
                _carLocation.value = LocationBO().apply {
                    latitude = userLocation!!.latitude.toFloat()
                    longitude = userLocation!!.longitude.toFloat()
                    source = "SMARTPHONE"
                }
                _displayManualCarSnackBar.value = true
                drawMarker(userLocation!!.latitude, userLocation!!.longitude)
            }
            // Stamps the park time when the new object carries no date.
            if (_carLocation.value?.date == null) {
                _carLocation.value?.date = Calendar.getInstance().time
            }

            // Copies the address shown at this moment, and refreshLocationText below then resolves
            // the address of the new spot in the background.
            _carLocation.value?.address = displayAddress.value
            findCarUseCase.setLastSavedLocalisation(_carLocation.value)
            carLocation.value?.let { refreshLocationText(it) }
            _zoomAroundLocations.value = true
        }
    }

    private fun drawMarker(lat: Double, lon: Double) {
        _markerCoordinates.value = arrayOf(lat, lon)
    }

    /**
     * Does nothing unless a spot was replaced earlier. The restore is a fresh copy, so
     * tempCarLocation itself is never changed, and the address is not copied but resolved again by
     * refreshLocationText.
     */
    fun revertCarPark() {
        tempCarLocation?.let {
            _carLocation.value = LocationBO().apply {
                latitude = it.latitude; longitude = it.longitude; source = it.source; date = it.date
            }
            drawMarker(it.latitude.toDouble(), it.longitude.toDouble())
            findCarUseCase.setLastSavedLocalisation(_carLocation.value)
            refreshLocationText(it)
            _zoomAroundLocations.value = true
        }
    }

    fun setUserLocation(location: Location) {
        userLocation = location
        _zoomAroundLocations.value = true
    }

    /**
     * A null location clears the car location but leaves the marker, address, date and zoom
     * untouched.
     */
    private fun setCarLocation(location: LocationBO?) {
        _carLocation.value = location
        _carLocation.value?.let {
            drawMarker(it.latitude.toDouble(), it.longitude.toDouble())
            location?.let { refreshLocationText(it) }
            _zoomAroundLocations.value = true
        }
    }

    /**
     * Runs on Dispatchers.Default, so both results go through postValue. The date list comes from
     * the use case, not from locationBO.
     */
    fun refreshLocationText(locationBO: LocationBO) {
        launch(dispatchers = Dispatchers.Default) {
            _displayAddress.postValue(findCarUseCase.getLocationAddress(locationBO))
            _displayDate.postValue(findCarUseCase.getCarLocationDateList())
        }
    }

    /**
     * The one-second wait before starting updates runs in a coroutine, so the caller is not
     * blocked. The car lookup starts right away.
     */
    fun locationPermissionsEnabled(
        startLocationUpdate: Boolean,
        findLastCarLocation: Boolean = false
    ) {
        if (startLocationUpdate) {
            launch {
                delay(1000L)
                startLocationUpdates()
            }
        }
        if (findLastCarLocation) {
            getLastSavedCarLocalisation()
        }
    }

    /**
     * The result arrives through the callback. Errors are only logged, so the car location keeps
     * its current value.
     */
    fun getLastSavedCarLocalisation() {
        findCarUseCase.getLastSavedLocalisation(object : CallBackListener<LocationBO?> {
            override fun onError(error: Failure) {
                MyMLogger.e("locationPermissionsEnabled error: ${error.errorCode}:${error.errorLabel}")
            }

            override fun invoke(result: LocationBO?) {
                setCarLocation(result)
            }
        })
    }

    private fun stopLocationUpdates() {
        liveLocationUseCase.stopLocationUpdates()
    }

    private fun startLocationUpdates() {
        // Each update goes to setUserLocation, which also requests a zoom.
        liveLocationUseCase.startLocationUpdates { setUserLocation(it) }
        liveLocationUseCase.getLastLocation()
    }

    fun zoomOnCountry() {
        launch {
            val zoomAddressList = findCarUseCase.getDisplayCountryAddress()
            // postValue is used, so this posts correctly whichever dispatcher launch picks.
            _countryAddressList.postValue(zoomAddressList)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Called even when updates were never started.
        stopLocationUpdates()
        findCarUseCase.unregisterBus()
        getSelectedCarChangeObservableUseCase().clearObserver(vehicleChangeCallback)
    }

    /**
     * This is the only way to set the flag from outside, because the property's own setter is
     * private. Nothing in this class reads the flag.
     */
    fun isLocationFabClick(click: Boolean) {
        isLocationFabClick = click
    }

    override fun observeSelectedVehicleChange() {
        // Registers the same vehicleChangeCallback instance that onCleared removes.
        getSelectedCarChangeObservableUseCase().observe(vehicleChangeCallback)
    }
}
