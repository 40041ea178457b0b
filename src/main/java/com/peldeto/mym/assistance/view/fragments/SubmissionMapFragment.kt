/*
 * Shows a map on which the user picks a location for an assistance request, and passes that
 * location and its reverse-geocoded address to a view model shared with the host activity. The map
 * arrives asynchronously through getMapAsync in initViews. onMapReady then stores it and, one
 * second later, starts the location-settings check. From there onLocationEnabled checks
 * permissions, and locationPermissionsEnabled turns on the my-location layer and location updates.
 * Location fixes from the fragment view model and every camera stop feed the same pair of calls:
 * an address lookup and setUserLocation on the shared model.
 */
package com.peldeto.mym.assistance.view.fragments

import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer

import com.base.domain.entities.AddressGeocoder
import com.base.view.fragments.BaseSupportMapFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.peldeto.mym.assistance.R
import com.peldeto.mym.assistance.view.viewmodel.SubmissionMapFragmentViewModel
import com.peldeto.mym.assistance.view.viewmodel.SubmissionSharedViewModel
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.TextLinkView

import kotlin.LazyThreadSafetyMode

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class SubmissionMapFragment : BaseSupportMapFragment<SubmissionMapFragmentViewModel>(
    SubmissionMapFragmentViewModel::class
), OnMapReadyCallback {

    companion object {
        @JvmStatic
        fun newInstance(): SubmissionMapFragment {return SubmissionMapFragment()}
    }

    /**
     * Null until onMapReady runs, so zoomAroundLocations and locationPermissionsEnabled do nothing
     * before the map is ready.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Obtained through Koin's getSharedViewModel, so it is scoped to the host activity and what is
     * set here outlives this fragment; unsynchronized lazy fits because it is only touched from
     * main-thread callbacks.
     */
    private val submissionSharedViewModel: SubmissionSharedViewModel by lazy(LazyThreadSafetyMode.NONE) { getSharedViewModel() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View{return inflater.inflate(R.layout.fragment_arc_europe_map_refacto, container, false)}

    override fun onMapReady(map: GoogleMap) {
        // The built-in toolbar and my-location button are turned off; the floating button set up
        // in initViews calls getLastLocation instead.
        map.uiSettings.isMapToolbarEnabled = false
        map.uiSettings.isMyLocationButtonEnabled = false
        googleMap = map

        // Runs checkLocationSettings one second later on the main thread rather than directly
        // inside the map callback.
        Handler(Looper.getMainLooper()).postDelayed(
            { checkLocationSettings() },
            1000
        )
        // Use the camera centre as the user's location once the map stops moving
        map.setOnCameraIdleListener {
            val position = map.cameraPosition.target
            // The provider name is only a label; this Location just carries the camera target's
            // coordinates to the shared model.
            val cameraLocation = Location("gps")
            cameraLocation.latitude = position.latitude
            cameraLocation.longitude = position.longitude
            // Because animateCamera in zoomAroundLocations ends in a camera stop, a location fix
            // also reaches here and is geocoded a second time from the camera centre.
            baseFragmentViewModel.getLocationAddress(cameraLocation.latitude, cameraLocation.longitude)
            submissionSharedViewModel.setUserLocation(cameraLocation)
        }
    }

    /**
     * Sends the screen-open event on every resume, not only on first display.
     */
    override fun onResume() {super.onResume();baseFragmentViewModel.pushOpenScreenEvent("CONTACT_ASSISTANCE_MAP", "CONTACT_ASSISTANCE")}

    /**
     * The map is a child SupportMapFragment of this layout; if it is missing or of another type,
     * the safe cast yields null and onMapReady never runs.
     */
    override fun initViews(view: View) {
        (childFragmentManager.findFragmentById(R.id.assistance_ticket_map) as? SupportMapFragment)?.getMapAsync(this)

        requireView().findViewById<FloatingActionButton>(R.id.assistance_ticket_fab_position).apply {
            // This click only calls getLastLocation; any recentering comes from the
            // currentLocation observer in initObservers.
            setOnClickListener { baseFragmentViewModel.getLastLocation() }
        }

        requireView().findViewById<TextLinkView>(R.id.assistance_ticket_skip_position_tlv).apply {
            setTextView(com.peldeto.mym.R.string.AssistanceCard_Map_NoLocation_Text, getString(com.peldeto.mym.R.string.AssistanceCard_Map_NoLocation_Text_Blue))
            // Only the clickable span reacts, and it leads to the form through
            // gotoFormWithoutLocation instead of gotoFormPage.
            setOnClickableSpanListener { _,_ -> submissionSharedViewModel.gotoFormWithoutLocation() }
        }

        requireView().findViewById<CustomButton>(R.id.assistance_ticket_validate_position_btn).apply {
            setOnClickListener {
                // The analytics event is sent before navigating.
                baseFragmentViewModel.pushClickEvent("CONTACT_ASSISTANCE_MAP", "CLICK_VALIDATION_BUTTON", "OPEN_ASSISTANCE_FORM", "")
                submissionSharedViewModel.gotoFormPage()
            }
        }
    }

    override fun initObservers() {
        // Each new fix is geocoded, stored in the shared model, and then used to centre the camera
        // at zoom 15.
        viewModel().currentLocation.observe(viewLifecycleOwner, Observer {
            baseFragmentViewModel.getLocationAddress(it.latitude, it.longitude)
            submissionSharedViewModel.setUserLocation(it)
            zoomAroundLocations()
        })
        viewModel().locationAddress.observe(viewLifecycleOwner, Observer<AddressGeocoder> {
            // Address and country code are copied to the shared model; a missing country code
            // becomes an empty string.
            submissionSharedViewModel.locationAddress = it.address
            submissionSharedViewModel.countryCode = it.countryCode ?: ""
        })
    }

    /**
     * Skips the permission check when the fragment is no longer attached to a context.
     */
    override fun onLocationEnabled() {if(this.context != null) checkLocationPermissions() }

    override fun locationPermissionsEnabled() {
        // With no map yet, neither the location layer nor location updates are started.
        googleMap?.let {
            it.isMyLocationEnabled = true
            baseFragmentViewModel.startLocationUpdates()
        }
    }

    override fun locationPermissionsDisabled() {}

    override fun onLocationDisabled() {}

    private fun zoomAroundLocations() {
        // Reads the current LiveData value rather than an observed argument; a null value means no
        // camera move.
        viewModel().currentLocation.value?.let {
            val latLng = LatLng(it.latitude, it.longitude)
            val cu = CameraUpdateFactory.newLatLngZoom(latLng, 15f)
            googleMap?.animateCamera(cu)
        }
    }

    /**
     * Returns baseFragmentViewModel typed as this fragment's view model.
     */
    private fun viewModel(): SubmissionMapFragmentViewModel = baseFragmentViewModel
}
