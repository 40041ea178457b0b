/*
 * Shows the user's last parked-car position on an embedded Google map and offers three actions in
 * a horizontal list: park the car here, get walking directions to it, and share its position. The
 * view model loads the saved location and publishes address, date, marker coordinates and zoom
 * requests as LiveData, and the observers turn these into map and text updates. The map handle
 * stays null until onMapReady, so every map call goes through a null check, and onMapReady asks
 * for the saved location again so the marker can be drawn once the map exists. Location permission
 * and settings callbacks from the base class decide whether to centre on the user, the car or a
 * country.
 */
package com.peldeto.mym.vehicle.view.fragments

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Address
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.view.fragments.BaseSupportMapFragment
import com.base.view.viewmodel.MainTabSharedViewModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.peldeto.logger.LogCategory
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R as baseR
import com.peldeto.mym.activity.send2nav.SendToNavActivity
import com.peldeto.mym.vehicle.R
import com.peldeto.mym.vehicle.framework.di.getDataFindCarModules
import com.peldeto.mym.vehicle.framework.di.getDomainFindCarModules
import com.peldeto.mym.vehicle.framework.di.getVmFindCarModules
import com.peldeto.mym.vehicle.view.viewmodel.FindMyCarFragmentViewModel
import com.peldeto.mym.view.HorizontalScrollLayoutAdapter
import com.peldeto.mym.view.HorizontalScrollLayoutAdapter.Item
import kotlinx.android.synthetic.main.fragment_findmycar_refacto.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.module.Module

class FindMyCarFragment : BaseSupportMapFragment<FindMyCarFragmentViewModel>(FindMyCarFragmentViewModel::class),
    OnMapReadyCallback {

    /**
     * Set only in onMapReady. Marker drawing and camera moves are skipped while it is null.
     */
    private var googleMap: GoogleMap? = null
    private val mainTabSharedViewModel: MainTabSharedViewModel by sharedViewModel()
    /**
     * Decoded in initViews and read by drawMarker, so a marker drawn before initViews runs would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var bitmapMarkerIcon: Bitmap
    /**
     * Rebuilt by setHorizontalAdapter. onClickEventsFindMyCar reads its size to decide which
     * action a list position stands for.
     */
    private val mListItems: MutableList<Item> = arrayListOf()

    override fun getModulesList(): List<Module> = listOf(getVmFindCarModules(), getDomainFindCarModules(), getDataFindCarModules())

    companion object {
        @JvmStatic
        fun newInstance(): FindMyCarFragment {
            return FindMyCarFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_findmycar_refacto, container, false)
    }

    /**
     * Attaches the map, prepares the marker bitmap and the action list, wires the location button,
     * then asks the view model for the saved car location.
     */
    override fun initViews(view: View) {

        //
        // CREATE MAP FRAGMENT
        //

        val supportMapFragment = SupportMapFragment()
        val fragmentManager = childFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()

        fragmentTransaction.add(R.id.find_car_container_map, supportMapFragment)

        fragmentTransaction.commit()
        // Runs the add now rather than later, so the child map fragment is attached before
        // getMapAsync registers this fragment as the callback.
        fragmentManager.executePendingTransactions()

        supportMapFragment.getMapAsync(this)

        bitmapMarkerIcon = BitmapFactory.decodeResource(requireContext().resources, baseR.drawable.ic_find_my_car_picto)

        //
        // ADAPTER HORIZONTAL LIST
        //

        setHorizontalAdapter()

        //
        // LISTENERS
        //

        find_car_user_location_fab.setOnClickListener {
            // Records that the location check came from a tap, so locationPermissionsDisabled
            // knows to show the denial popup.
            baseFragmentViewModel.isLocationFabClick(true)
            checkLocationSettings()
        }

        baseFragmentViewModel.getLastSavedCarLocalisation()
    }

    override fun initObservers() {

        // Empty text is ignored, so a cleared or blank value never opens the share chooser.
        baseFragmentViewModel.shareLocationText.observe(viewLifecycleOwner) {

            if(!TextUtils.isEmpty(it)){

                val sharingIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, it.toString())
                    putExtra(Intent.EXTRA_SUBJECT, getString(baseR.string.FindMyCar_Last))
                }

                startActivity(Intent.createChooser(sharingIntent, getString(baseR.string.FindMyCar_Last)))
            }
        }


        // A true value shows the parking error dialog, and false does nothing.
        baseFragmentViewModel.showParkCarError.observe(viewLifecycleOwner) {
            when(it) {
                true -> showErrorDialog(getString(baseR.string.FindMyCar_Error))
                false -> {}
            }
        }

        // The snackbar's action calls revertCarPark, which lets the user undo a manual park.
        baseFragmentViewModel.displayManualCarSnackBar.observe(viewLifecycleOwner) {
            when(it) {
                true -> {
                    carManualPositionSnackBar { baseFragmentViewModel.revertCarPark() }
                }
                false -> {}
            }
        }

        baseFragmentViewModel.displayAddress.observe(viewLifecycleOwner) {

            // An empty address hides the address line. Whichever branch runs, the action list is
            // rebuilt afterwards, because the enabled state of the buttons may have changed.
            if (TextUtils.isEmpty(it)) {
                find_car_address_tv.visibility = View.GONE
            } else {
                //Display label
                find_car_label_tv.text = getString(baseR.string.FindMyCar_Last)

                //Display Address TextView
                find_car_address_tv.visibility = View.VISIBLE

                find_car_address_tv.text = it

                find_car_without_address_tv.visibility = View.GONE
            }

            setHorizontalAdapter()
        }

        baseFragmentViewModel.displayDate.observe(viewLifecycleOwner) {
            if(it.isNotEmpty()){
                // Expects at least two entries, used as the two format arguments of
                // Common_DateTime. An empty list only hides the date line.
                find_car_date_tv.text = getString(baseR.string.Common_DateTime, it[0], it[1])
                find_car_date_tv.visibility = View.VISIBLE
                find_car_without_address_tv.visibility = View.GONE
            } else {
                find_car_date_tv.visibility = View.GONE
            }

        }

        baseFragmentViewModel.markerCoordinates.observe(viewLifecycleOwner) {
            when(it.isNotEmpty()) {
                true -> {
                    // The list is read as latitude at index 0 and longitude at index 1.
                    drawMarker(it[0], it[1])
                }
                false -> {}
            }
        }

        baseFragmentViewModel.countryAddressList.observe(viewLifecycleOwner) {
            // Moves the camera to the first fetched address, or to the default view when there is
            // none, and then tries to frame the known locations.
            zoomOnFetchedAddress(it)
        }

        baseFragmentViewModel.zoomAroundLocations.observe(viewLifecycleOwner) {
            when(it) {
                true -> {
                    zoomAroundLocations()
                }
                false -> {}
            }
        }

        baseFragmentViewModel.vehicleChange.observe(viewLifecycleOwner) {
            setHorizontalAdapter()
        }

        baseFragmentViewModel.carLocation.observe(viewLifecycleOwner) {
            when(it) {
                null -> {}
                else -> {
                    setHorizontalAdapter()
                }
            }
        }

        // Each new trip reloads the last saved car location, so the marker and the texts follow a
        // position recorded during that trip.
        this.mainTabSharedViewModel.subscribeToNewTrips().observe(viewLifecycleOwner) {
            MyMLogger.d(LogComponentName.SEND_2_NAV, LogCategory.UX, "FindMyCarFragment , getTripObservable observe")
            baseFragmentViewModel.getLastSavedCarLocalisation()
        }
    }

    /**
     * Rebuilds the three actions from scratch each time it is called and installs a new adapter
     * and click listener, so the enabled flags always match the current isCarLocationAvailable.
     */
    private fun setHorizontalAdapter() {
        //Horizontal List
        mListItems.clear()

        val parkText = getString(baseR.string.FindMyCar_Place)
        mListItems.add(Item(baseR.drawable.ic_findmycar_loc, parkText))

        val goToText = getString(baseR.string.FindMyCar_Vehicle_Itinerary)
        mListItems.add(Item(baseR.drawable.ic_find_my_car, goToText))

        val shareText = getString(baseR.string.FindMyCar_Share_Position)
        mListItems.add(Item(baseR.drawable.ic_send2nav_share, shareText))

        var index = 0
        for (item in mListItems) {
            // Disable every button but the first one if no car position is available
            // No need to enable / disable the first button

            if (!baseFragmentViewModel.isCarLocationAvailable && index > 0) {
                item.activateButton = false
            }else{
                item.activateButton = true
            }

            index++
        }

        find_car_horizontal_action_list.apply {
            this.adapter = HorizontalScrollLayoutAdapter(requireContext(), mListItems)
        }
        (find_car_horizontal_action_list.adapter as HorizontalScrollLayoutAdapter).setClickListener(object: HorizontalScrollLayoutAdapter.ItemClickListener {
            override fun onItemClick(view: View, position: Int) {

                this@FindMyCarFragment.onClickEventsFindMyCar(position)

            }
        })
    }

    /**
     * Positions follow the order of mListItems: 0 parks the car, 1 opens directions, and the share
     * or send-to-nav branch is chosen by the list size.
     */
    fun onClickEventsFindMyCar(position: Int) {

        if(position == 0) {
            baseFragmentViewModel.pushClickEvent("HOME_FIND_MY_CAR","CLICK_CAR_POSITION","SET_CAR_POSITION","APP_HOME")
            baseFragmentViewModel.parkCar()
        }
        else if(position == 1) {
            baseFragmentViewModel.pushClickEvent("HOME_FIND_MY_CAR","CLICK_ITINERARY","OPEN_MAP_ITINERARY","APP_HOME")

            navigateTo()

        }
        else if ((position == 2 && mListItems.size == 3) || (position == 3 && mListItems.size == 4)) {

            // The share text combines the date parts, the address and a position URL built from
            // the marker coordinates. It is sent only when the address is not empty.
            val startText = baseFragmentViewModel.displayAddressValue
            val displayDate = baseFragmentViewModel.displayDateValue

            //Send text message with lat/lng
            val shareSubjText = getString(baseR.string.FindMyCar_ShareText,
                displayDate?.get(0),
                displayDate?.get(1),
                startText,
                getString(baseR.string.FindMyCar_PositionUrl, baseFragmentViewModel.markerCoordinates.value?.get(0).toString(), baseFragmentViewModel.markerCoordinates.value?.get(1).toString()))


            if(!TextUtils.isEmpty(startText)){

                //Init share intent
                val sharingIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, shareSubjText)
                    putExtra(Intent.EXTRA_SUBJECT, getString(baseR.string.FindMyCar_Last))
                }

                //Launch share intent
                startActivity(Intent.createChooser(sharingIntent, getString(baseR.string.FindMyCar_Last)))

                baseFragmentViewModel.pushClickEvent("HOME_FIND_MY_CAR","CLICK_SHARE_ICON","SHOW_SHARE_MENU","APP_HOME")
            }
        }

        else if ((mListItems.size == 4 && position == 2)) {

            val intent = Intent(context, SendToNavActivity::class.java)
            startActivity(intent)
        }
    }

    private fun navigateTo()
    {
        // Without a known user position, the start point passed to the walking navigation is 0.0,
        // 0.0. The destination is always the car location, converted to Double.
        if (baseFragmentViewModel.userLocation == null) {
            mapUtils.launchGoogleMapsForNavigationWalking(0.0,
                0.0,
                baseFragmentViewModel.carLocation.value?.latitude?.toDouble(),
                baseFragmentViewModel.carLocation.value?.longitude?.toDouble())
        } else {
            mapUtils.launchGoogleMapsForNavigationWalking(baseFragmentViewModel.userLocation?.latitude,
                baseFragmentViewModel.userLocation?.longitude,
                baseFragmentViewModel.carLocation.value?.latitude?.toDouble(),
                baseFragmentViewModel.carLocation.value?.longitude?.toDouble())
        }
    }

    /**
     * Turns off the map toolbar, the my-location button and scrolling, so the camera stays where
     * this fragment puts it.
     */
    override fun onMapReady(map: GoogleMap) {
        map.uiSettings.setMapToolbarEnabled(false)
        map.uiSettings.isMyLocationButtonEnabled = false
        map.uiSettings.setScrollGesturesEnabled(false)
        googleMap = map

        // Starts the location settings check one second after the map is ready, on the main
        // thread.
        Handler(Looper.getMainLooper()).postDelayed({
            checkLocationSettings()
        }, 1000)

        // Asks again now that googleMap is set, because marker coordinates that arrived earlier
        // were dropped by drawMarker.
        baseFragmentViewModel.getLastSavedCarLocalisation()
    }

    /**
     * Clears the button-tap flag. The my-location layer and the view model notification only
     * happen once the map is ready.
     */
    override fun locationPermissionsEnabled() {
        baseFragmentViewModel.isLocationFabClick(false)
        googleMap?.let {
            it.isMyLocationEnabled = true

            baseFragmentViewModel.locationPermissionsEnabled(true, true)
        }
    }

    /**
     * Does nothing unless the map and both coordinates are present. Otherwise it clears the map
     * first, so at most one marker is shown.
     */
    private fun drawMarker(latCoordinates: Double?, lonCoordinates:Double?) {
        googleMap?.let { map ->
            latCoordinates?.let {
                lonCoordinates?.let {
                    map.clear()

                    val mapMarkerOption = MarkerOptions()
                    mapMarkerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmapMarkerIcon)).position(LatLng(latCoordinates, lonCoordinates)).draggable(true)

                    map.addMarker(mapMarkerOption)
                }
            }
        }
    }

    private fun zoomOnFetchedAddress(addressList: List<Address>) {

        if(addressList.isNotEmpty())
        {
            // Bounds built from one point have that point as their centre, so this centres on the
            // first address at zoom level 4.
            val latLngBounds = LatLngBounds.builder().include(LatLng(addressList[0].latitude, addressList[0].longitude)).build()
            googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngBounds.center, 4f))
        }
        else { zoomOnDefaultFrance() }

        // Runs in both branches. If a user or car location is known, it animates over the country
        // view set above.
        zoomAroundLocations()
    }

    private fun zoomOnDefaultFrance() {
        // Center of France with Zoom loaded (no geoloc or address found)
        val latLngBounds = LatLngBounds.builder().include(LatLng(46.227638, 2.213749)).build()
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngBounds.center, 4f))
    }

    /**
     * Frames the user location, the car location, or both. Nothing happens when neither is known
     * or the map is not ready.
     */
    private fun zoomAroundLocations() {

        googleMap?.let {

            if(baseFragmentViewModel.userLocation != null || baseFragmentViewModel.carLocation.value != null){
                val builder = LatLngBounds.Builder()

                baseFragmentViewModel.userLocation?.let {
                    builder.include(LatLng(it.latitude, it.longitude))
                }

                baseFragmentViewModel.carLocation.value?.let {
                    builder.include(LatLng(it.latitude.toDouble(), it.longitude.toDouble()))
                }

                //Padding applied around the builder sizes
                val padding = 200

                // newLatLngBounds throws if the map has not been laid out yet, and that exception
                // is logged here instead of crashing.
                try{
                    val cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), padding)
                    // Caps the zoom level, so bounds around a single point do not zoom in as far
                    // as the map allows. The cap stays on the map for later camera moves.
                    it.setMaxZoomPreference(17.5f)
                    it.animateCamera(cameraUpdate)
                }
                catch (exception: Exception) {
                    MyMLogger.e(exception.message)
                }
            }

        }
    }

    /**
     * Falls back to the country view. The denial popup appears only when the check came from a tap
     * on the location button, and the flag is cleared first so it shows once.
     */
    override fun locationPermissionsDisabled() {

        baseFragmentViewModel.zoomOnCountry()

        if(baseFragmentViewModel.isLocationFabClick){
            baseFragmentViewModel.isLocationFabClick(false)
            showLocationDeniedPopup()
        }

    }

    override fun onLocationEnabled() {
        // Location settings can call back after the fragment has been detached, so the permission
        // check runs only while it is added.
        if (isAdded) checkLocationPermissions()
    }

    override fun onLocationDisabled() {
        // With location services off, the map goes to the country view instead of the user.
        baseFragmentViewModel.zoomOnCountry()
    }


}
