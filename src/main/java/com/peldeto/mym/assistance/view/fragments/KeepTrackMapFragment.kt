/*
 * Shows an assistance follow-up screen: a map with up to three location markers, a status label,
 * an estimated arrival time, a call button and a manual refresh. Data flows from the
 * activity-shared KeepTrackViewModel's assistanceData into baseFragmentViewModel.initView, which
 * emits viewData that updateView renders and then redraws the markers. The map arrives
 * asynchronously, so marker drawing is skipped until onMapReady stores it and runs it again.
 * Location handling goes through the base class: checkLocationSettings leads to onLocationEnabled
 * or onLocationDisabled, then to the permission callbacks. The isLocationFabClick flag decides
 * whether a permission result fetches the last position or only turns on the my-location layer.
 */
package com.peldeto.mym.assistance.view.fragments

import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.data.datasources.boModels.Assistance
import com.base.utils.PhoneUtils
import com.base.utils.SpannableUtils
import com.base.view.fragments.BaseSupportMapFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.peldeto.mym.assistance.R
import com.peldeto.mym.assistance.domain.entities.KeepTrackAssistanceData
import com.peldeto.mym.assistance.view.viewmodel.KeepTrackMapViewModel
import com.peldeto.mym.assistance.view.viewmodel.KeepTrackViewModel
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.LastUpdateView
import com.peldeto.mym.view.StatusView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import com.peldeto.mym.R as mymR

class KeepTrackMapFragment :
    BaseSupportMapFragment<KeepTrackMapViewModel>(KeepTrackMapViewModel::class), OnMapReadyCallback {

    /**
     * Stays null until onMapReady, so every map operation before that is skipped.
     */
    private var googleMap: GoogleMap? = null
    private lateinit var refreshDataImageView: ImageView

    /**
     * Koin's sharedViewModel scopes this to the host activity, so assistance data and the
     * asked-once flag outlive this fragment's view.
     */
    private val keepTrackViewModel: KeepTrackViewModel by sharedViewModel()
    private val spannableUtils: SpannableUtils by inject()
    private val phoneUtils: PhoneUtils by inject()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_arc_europe_keeptrack_map_refacto, container, false)

    override fun initViews(view: View) {
        // getMapAsync reports back through onMapReady; if the child map fragment is not found, no
        // map is ever stored and no markers are drawn.
        val mapFragment = this.childFragmentManager.findFragmentById(R.id.keep_track_map) as? SupportMapFragment
        mapFragment?.getMapAsync(this)
        // The refresh icon sits inside the last-update view, so it is looked up through that view.
        refreshDataImageView = view.findViewById<View>(R.id.keep_track_last_update).findViewById<View>(mymR.id.iv_refresh_data) as ImageView

        this.requireView().findViewById<FloatingActionButton>(R.id.keep_track_fab_position).setOnClickListener {
            // The flag is raised before the settings check so the later permission callback can
            // tell that the request came from this button.
            baseFragmentViewModel.isLocationFabClick(true)
            checkLocationSettings()
        }
        this.requireView().findViewById<FloatingActionButton>(R.id.keep_track_fab_call).setOnClickListener {
            baseFragmentViewModel.pushClickEvent("ASSISTANCE_MAP_FOLLOWUP", "CLICK_CALL_BUTTON", "CALL_ASSISTANCE", "")
            baseFragmentViewModel.callAssistance()
        }
        this.requireView().findViewById<CustomButton>(R.id.keep_track_btn_folder).setOnClickListener {
            baseFragmentViewModel.pushClickEvent("ASSISTANCE_MAP_FOLLOWUP", "CLICK_ASSISTANCE_DETAIL_BUTTON", "OPEN_ASSISTANCE_DETAIL", "")
            keepTrackViewModel.navigateToHelpPage()
        }
        refreshDataImageView.setOnClickListener {
            keepTrackViewModel.callGetInfoForAssistance()
        }
    }

    override fun initObservers() {
        // Each new assistance is passed to initView, whose viewData observer below then renders
        // it.
        keepTrackViewModel.assistanceData.observe(viewLifecycleOwner) { assistance: Assistance ->
            baseFragmentViewModel.initView(assistance)
        }
        baseFragmentViewModel.viewData.observe(viewLifecycleOwner) {
            updateView(it)
        }
        baseFragmentViewModel.assistanceNumber.observe(viewLifecycleOwner) {
            // An empty number is ignored, so no dialer is opened.
            if (it.isNotEmpty()) {
                phoneUtils.callNumber(it)
            }
        }
        // Markers are also redrawn here because locations can change without a new viewData.
        baseFragmentViewModel.locationList.observe(viewLifecycleOwner) {
            displayMarkers()
        }
    }

    private fun updateView(viewData: KeepTrackAssistanceData) {
        viewData.assistanceLastUpdate?.let {
            requireView().findViewById<LastUpdateView>(R.id.keep_track_last_update).refreshData(mymR.string.Assistance_FollowUp_Update, it)
        }
        requireView().findViewById<StatusView>(R.id.sv_status).refreshData(viewData.rsaStatusLabel)
        // The call button is shown or hidden to match the latest data.
        requireView().findViewById<FloatingActionButton>(R.id.keep_track_fab_call).visibility = if (viewData.isCallButtonVisible) View.VISIBLE else View.GONE
        // When the time is empty, the view is not refreshed and keeps its previous text.
        if (viewData.estimatedArrivalTime.isNotEmpty()) {
            // The unit is passed separately from the number so setRelativeSizeSpan can size it
            // apart from the digits.
            val unitTime = " ${getString(mymR.string.Common_Time_Minute_Short)}"
            requireView().findViewById<StatusView>(R.id.sv_estimated_arrival).refreshData(spannableUtils.setRelativeSizeSpan(viewData.estimatedArrivalTime, unitTime))
        }
        displayMarkers()
    }

    private fun displayMarkers() {
        var markersCount = 0
        val bounds = LatLngBounds.Builder()

        val locations: List<Location> = baseFragmentViewModel.locationList.value ?: mutableListOf()

        // With no locations or no map yet, the markers already drawn are left in place.
        if (locations.isEmpty()) return
        val googleMap = googleMap ?: return
        // Clearing first keeps repeated calls from stacking duplicate markers.
        googleMap.clear()
        markersCount += addMarker(bounds, locations[0], mymR.drawable.ic_pointeur_park)
        markersCount += addMarker(bounds, locations[1], mymR.drawable.ic_marker_patrol)
        // A third location, when present, gets the default marker icon.
        if (locations.size == 3) markersCount += addMarker(bounds, locations[2])

        val padding = resources.getDimensionPixelSize(mymR.dimen.padding_center_map)
        // Only counted markers extend the bounds, and building an empty LatLngBounds.Builder
        // throws. For example, if both points have a zero coordinate, the count stays 0 and the
        // camera does not move.
        if (markersCount > 0) googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), padding))
    }

    private fun addMarker(bounds: LatLngBounds.Builder, location: Location, idIcon: Int = 0): Int {
        // A point is skipped if either coordinate is exactly 0.0. It then returns 0, so it adds
        // nothing to the count or the bounds.
        if ( (location.latitude == 0.0) || (location.longitude == 0.0) ) return 0
        // With an idIcon above zero, that drawable is used; the default 0 gives the standard map
        // marker.
        val markerOptions =
            if (idIcon > 0) MarkerOptions().position(LatLng(location.latitude, location.longitude)).icon(BitmapDescriptorFactory.fromResource(idIcon))
            else MarkerOptions().position(LatLng(location.latitude, location.longitude))
        bounds.include(markerOptions.position)
        googleMap?.addMarker(markerOptions)
        return 1
    }

    override fun onLocationEnabled() {
        checkLocationPermissions()
    }

    override fun onLocationDisabled() {
        // Records that the prompt has happened, so the delayed check in onMapReady does not
        // trigger it again.
        if (!keepTrackViewModel.isLocationPermissionAskedOnce) {
            keepTrackViewModel.isLocationPermissionAskedOnce = true
        }
    }

    override fun locationPermissionsEnabled() {
        // A button-started request fetches the last position and clears the flag; otherwise the
        // map's my-location layer is turned on.
        if (baseFragmentViewModel.isLocationFabClick) {
            baseFragmentViewModel.isLocationFabClick(false)
            baseFragmentViewModel.getLastLocation()
        } else {
            googleMap?.let {
                // Turning on the my-location layer needs location permission, which this callback
                // has just confirmed.
                it.isMyLocationEnabled = true
                baseFragmentViewModel.locationPermissionsEnabled()
            }
        }
    }

    override fun locationPermissionsDisabled() {
        // The denial popup appears only for button-started requests; automatic checks fail
        // silently.
        if (baseFragmentViewModel.isLocationFabClick) {
            baseFragmentViewModel.isLocationFabClick(false)
            showLocationDeniedPopup()
        }
    }

    override fun onMapReady(map: GoogleMap) {
        map.uiSettings.isMapToolbarEnabled = false
        map.uiSettings.isMyLocationButtonEnabled = false
        googleMap = map
        // The settings check runs one second later, and the asked-once flag is read at that moment
        // rather than when it was scheduled.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!keepTrackViewModel.isLocationPermissionAskedOnce) {
                checkLocationSettings()
            }
        }, 1000)
        // Draws any locations that arrived before the map was ready.
        displayMarkers()
    }

    companion object {
        @JvmStatic
        fun newInstance() = KeepTrackMapFragment()
    }
}
