/*
 * Supplies a map with the device's live position and with the address geocoded for a chosen
 * coordinate. Updates started by startLocationUpdates flow through setUserLocation into
 * currentLocation, and onCleared stops them.
 */
package com.peldeto.mym.assistance.view.viewmodel

import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.AddressGeocoder
import com.base.domain.usecases.LiveLocationUseCase
import com.base.domain.usecases.MapUseCase
import com.base.view.fragments.BaseFragmentViewModel

class SubmissionMapFragmentViewModel(
    private val liveLocationUseCase: LiveLocationUseCase,
    private val mapUseCase: MapUseCase
): BaseFragmentViewModel() {
    private val _currentLocation: MutableLiveData<Location> = MutableLiveData()
    val currentLocation: LiveData<Location> = _currentLocation
    private val _locationAddress = MutableLiveData<AddressGeocoder>()
    val locationAddress: LiveData<AddressGeocoder> = _locationAddress

    fun startLocationUpdates() {
        liveLocationUseCase.startLocationUpdates {
            setUserLocation(it)
        }
    }

    @Synchronized
    fun setUserLocation(location: Location) {
        _currentLocation.value = location
    }

    fun getLastLocation() {
        liveLocationUseCase.getLastLocation()
    }


    /**
     * Each call launches its own lookup. If several lookups overlap, the last one to finish sets
     * locationAddress.
     */
    fun getLocationAddress(latitude: Double, longitude: Double) {
        launch {
            _locationAddress.value = mapUseCase.getLocationAddress(latitude = latitude, longitude = longitude)
        }
    }

    override fun onCleared() {
        super.onCleared()
        liveLocationUseCase.stopLocationUpdates()
    }
}
