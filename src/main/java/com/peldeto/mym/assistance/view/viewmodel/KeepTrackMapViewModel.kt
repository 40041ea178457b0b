/*
 * Backs a tracking map for one assistance. initView turns the given assistance into display data
 * and a two-entry location list, vehicle first and patrol second. Device location updates then
 * append or replace a third entry. Observers read the list, the display data, and a phone number
 * that is pushed when callAssistance runs. Updates are dropped until initView has filled the list,
 * so it has to run first for the device position to appear.
 */
package com.peldeto.mym.assistance.view.viewmodel

import android.location.Location
import android.location.LocationManager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.data.datasources.boModels.Assistance
import com.base.domain.usecases.LiveLocationUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.assistance.domain.entities.KeepTrackAssistanceData
import com.peldeto.mym.assistance.domain.usecases.KeepTrackUseCase

class KeepTrackMapViewModel(
    private val keepTrackUseCase: KeepTrackUseCase,
    private val liveLocationUseCase: LiveLocationUseCase
) : BaseFragmentViewModel() {

        private var assistance: Assistance? = null
        /*initializing private liveData list to store current
         * inputs and one public liveData to post and get its value in view model */
        private var _locationList: MutableLiveData<MutableList<Location>> = MutableLiveData(mutableListOf())
        var locationList: LiveData<MutableList<Location>> = _locationList

        /**
         * This is a plain flag that the view sets through isLocationFabClick, because the
         * property's own setter is private.
         */
        var isLocationFabClick: Boolean = false
            private set
        fun isLocationFabClick(click : Boolean){
            isLocationFabClick = click
        }
        private val _viewData = MutableLiveData<KeepTrackAssistanceData>()
        var viewData: LiveData<KeepTrackAssistanceData> = _viewData

        //This is to make Call Button working
        private val _assistanceNumber = MutableLiveData<String>()
        val assistanceNumber: LiveData<String> = _assistanceNumber

        /**
         * A null assistance is still stored, but it leaves the view data and the location list
         * untouched.
         */
        fun initView(assistance: Assistance?) {
                this.assistance = assistance
                assistance?.let {
                        val keepTrackAssistanceData = KeepTrackAssistanceData()
                        // Without a lastUpdate, the default value held by KeepTrackAssistanceData
                        // stays in place.
                        if (it.lastUpdate != null) keepTrackAssistanceData.assistanceLastUpdate =
                                it.lastUpdate!!
                        keepTrackAssistanceData.isCallButtonVisible =
                                keepTrackUseCase.isCallButtonShown(it.patrolCallCenterPhoneNumber)
                        keepTrackAssistanceData.estimatedArrivalTime =
                                keepTrackUseCase.getEstimatedArrivalTime(it.estimatedArrivalTime)
                        keepTrackAssistanceData.rsaStatusLabel = keepTrackUseCase.getRsaStatusLabel(
                            it.status
                        )

                        // Both points are built from the assistance's raw coordinates and tagged
                        // with the GPS provider name only so that a Location can be constructed.
                        val vehicleLocation = Location(LocationManager.GPS_PROVIDER).apply {
                                latitude = it.vehicleLocationCoordinatesLatitude
                                longitude = it.vehicleLocationCoordinatesLongitude
                        }
                        val patrolLocation = Location(LocationManager.GPS_PROVIDER).apply {
                                latitude = it.patrolLatitude
                                longitude = it.patrolLongitude
                        }
                        // The order matters: index 0 is the vehicle and index 1 is the patrol, and
                        // locationPermissionsEnabled relies on this.
                        _locationList.value = mutableListOf(vehicleLocation, patrolLocation)
                        _viewData.value = keepTrackAssistanceData
                }
        }

        fun getLastLocation() {
                liveLocationUseCase.getLastLocation()
        }

        /**
         * Index 2, when present, holds the latest device location, so each new fix replaces it.
         * For example, with [vehicle, patrol, old], old is removed and the new fix is appended,
         * which again leaves three entries. The same list instance is mutated and then re-set so
         * that observers are notified.
         */
        fun locationPermissionsEnabled() {
                liveLocationUseCase.startLocationUpdates {
                        val locations = locationList.value ?: mutableListOf()
                        if (locations.size >= 2) {
                                if (locations.size == 3) locations.removeAt(2)
                                locations.add(it)
                                _locationList.value = locations
                        }
                }
        }

        /**
         * An empty string is published when no assistance was set or it has no number.
         */
        fun callAssistance(){
                _assistanceNumber.value = assistance?.patrolCallCenterPhoneNumber ?: ""
        }

        /**
         * This stops the updates started in locationPermissionsEnabled when the view model is
         * discarded.
         */
        override fun onCleared() {
                super.onCleared()
                liveLocationUseCase.stopLocationUpdates()
        }
}
