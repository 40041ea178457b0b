/*
 * Runs a screen where the user picks a destination, sees it on a Google map next to their own
 * position with the distance between them, saves or shares it, and sends it to the selected car. A
 * destination can come from the Places autocomplete, from a tap on a saved entry in the list, or
 * from extras in the launching intent. Each time the destination changes, refreshDestination
 * redraws the address card, the saved list, the action buttons, the destination marker and the
 * camera. Location permission leads to a single fix, which places the user marker and, through the
 * Geocoder and a geocode request, biases autocomplete to the user's country. Sending goes through
 * the view model's activation check, then sendToCar (Bluetooth permission, then a privacy lookup),
 * then sendDestination, and each outcome shows in the connect-vehicle card. The shared mutable
 * state is destination, userLocation, maps, the two markers, toSaveDestination and privacyRetried.
 */
package com.peldeto.mym.activity.send2nav

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.base.utils.BluetoothPermissionHelper
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.MapUtils
import com.base.utils.getFormattedURL
import com.base.view.viewmodel.SendToNavFragmentViewModel
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.peldeto.bouser.mym.bo.SendToNavDestination
import com.peldeto.bouser.mym.dao.SendToNavDestinationDAO
import com.peldeto.bouser.mym.maps.GeoCodeMapAPI
import com.peldeto.bouser.mym.maps.event.GeoCodeMapApiErrorEvent
import com.peldeto.bouser.mym.maps.event.GeoCodeMapApiSuccessEvent
import com.peldeto.mmx.pushnotification.sender.util.Connectivity
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.dealers.idealers.bo.PlaceBO
import com.peldeto.mmx.user.iuser.bo.UserCarBO
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.activity.BaseFragment
import com.peldeto.mym.activity.SamsWebViewActivity
import com.peldeto.mym.dialog.InfoAndActionDialogFragment
import com.peldeto.mym.utilities.PermissionsToRequest
import com.peldeto.mym.utilities.ResourceUtil
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.utilities.UnitService
import com.peldeto.mym.utilities.permission.RequestPermissionCallback
import com.peldeto.mym.utilities.permission.PermissionHelper
import com.peldeto.mym.view.CustomTextView
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class SendToNavFragment : BaseFragment() {

    /**
     * Status codes passed as the successCode argument of showVehicleConnectCard, which matches the
     * literal numbers 1 to 4 rather than these fields. SUCCESS_PRIVACY_OFF goes with isFromPrivacy
     * = true and SUCCESS_NA (-1) goes with error cards, and in both cases successCode is not read.
     */
    private var SUCCESS_SENT: Int = 1
    private var SUCCESS_STORED: Int = 2
    private var SUCCESS_PRIVACY_OFF: Int = 3
    private var SUCCESS_NOT_AVAILABLE: Int = 3
    private var SUCCESS_UNKNOWN: Int = 4
    private var SUCCESS_NA: Int = -1
    private var ERROR_NA: Int = 0

    private val mapUtils: MapUtils by inject()

    /**
     * Found in onViewCreated and used later by onEvent to narrow results to the user's country. It
     * stays null until the view exists.
     */
    var autocompleteFragment: AutocompleteSupportFragment? = null

    /**
     * Geocoder results, written only by shareLocation.
     */
    private var address: List<Address>? = null
    private var maps: GoogleMap? = null
    /**
     * The markers are kept so that each redraw removes the old one before adding a new one, which
     * leaves at most one marker of each kind on the map.
     */
    private var myMarker: Marker? = null
    private var destMarker: Marker? = null
    /**
     * The single fix taken by the location callback. It stays null when location permission is
     * missing or no fix has arrived yet.
     */
    private var userLocation: Location? = null
    private var geocoder: Geocoder? = null

    /**
     * The current destination. Null until one is picked or received in the intent, and set back to
     * null when the last saved entry is deleted. The share and send buttons stay disabled while it
     * is null.
     */
    private var destination: SendToNavDestination? = null
    /**
     * True only after an autocomplete pick and set back to false once that pick is saved. Together
     * with a non-null destination, it enables the favorite button.
     */
    private var toSaveDestination = false
    /**
     * Limits the 2344 retry in sendToCar to one repeat per attempt. It is set just before the
     * repeat and cleared on any privacy result.
     */
    private var privacyRetried = false


    /**
     * Both intervals are 5000 ms. Updates stop after the first fix anyway, so they only set how
     * soon that fix can arrive.
     */
    private val UPDATE_INTERVAL: Long = 5000
    private val FASTEST_INTERVAL: Long = 5000

    /**
     * Request code for the location permission prompt, matched in onRequestPermissionsResult.
     */
    private val ALL_PERMISSIONS_RESULT = 1011

    /**
     * Replaced by a freshly configured request in onCreate before anything uses it.
     */
    private var locationRequest: LocationRequest = LocationRequest()
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null

    /**
     * Holds the subset of fine and coarse location that was not yet granted when onCreate ran.
     * onRequestPermissionsResult checks this subset again.
     */
    private var permissionsToRequest: ArrayList<String> = ArrayList()
    /**
     * Entries are only added, never removed, so a permission rejected once stays listed across
     * later results.
     */
    private val permissionsRejected: ArrayList<String> = ArrayList()
    private val permissions: ArrayList<String> = ArrayList()

    /**
     * Supplies the activation check, the subscription URL, duplicate detection for saved
     * destinations, and storage for the privacy state.
     */
    private val sendToNavFragmentViewModel: SendToNavFragmentViewModel by viewModel()

    /**
     * Both are injected as nullable. If either is null, setLocationBias makes no geocode request
     * and dismisses its loader itself.
     */
    private val sslSocketFactory: SSLSocketFactory? by inject()
    private val trustManager: X509TrustManager? by inject()

    /**
     * Keeps the map and waits for it to finish loading before drawing. A newLatLngBounds camera
     * update in zoom needs the map to have been laid out first.
     */
    private val callback = OnMapReadyCallback { googleMap ->
        maps = googleMap
        // If the location fix or the destination arrived before the map, this is the point where
        // both markers and the bounds are drawn. Each helper does nothing for data that is still
        // missing.
        googleMap?.setOnMapLoadedCallback {
            addMyMarker()
            addDestMarker()
            zoom()
        }
    }

    /**
     * Used when sendToCar has to request Bluetooth permission: a grant restarts sendToCar and a
     * denial goes to the helper's denied flow.
     */
    private val permissionBluetoothSendToCarCallback: RequestPermissionCallback = object: RequestPermissionCallback{
        override fun onPermissionGranted(requestCode: Int, permissions: List<String>) {
            sendToCar()
        }

        override fun onPermissionDenied(requestCode: Int, permissions: List<String>) {
            BluetoothPermissionHelper.askBluetoothPermissionOnDenied(activity as Activity)
        }
    }

    /**
     * Same as the callback above, but a grant resumes sendDestination directly and skips the
     * privacy lookup.
     */
    private val permissionBluetoothSendDestinationCallback: RequestPermissionCallback = object: RequestPermissionCallback{
        override fun onPermissionGranted(requestCode: Int, permissions: List<String>) {
            sendDestination()
        }

        override fun onPermissionDenied(requestCode: Int, permissions: List<String>) {
            BluetoothPermissionHelper.askBluetoothPermissionOnDenied(activity as Activity)
        }
    }

    /**
     * Callback given to DestinationsRecyclerAdapter in refreshListDestinations. Selecting an entry
     * makes it the current destination, and deleting removes it from storage.
     */
    interface OnListDestinationsListener {
        fun onSelectClick(item: SendToNavDestination)
        fun onDeleteClick(item: SendToNavDestination)
    }

    interface OnPlaceListener {
        fun onPlaceClick(item: PlaceBO)
    }

    /**
     * Sets up high-accuracy location requests, then either asks for the missing location
     * permissions or starts updates straight away. It also initializes Places with the app's key
     * once per process.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        locationRequest = LocationRequest()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = UPDATE_INTERVAL
        locationRequest.fastestInterval = FASTEST_INTERVAL

        // Reacts to the first fix only, because the callback removes itself as soon as a location
        // arrives.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                for (location in locationResult.locations) {
                    MyMLogger.w("onCreate:LocationCallback: new location")
                    // Removing the callback on the first location makes this a one-shot fix. Any
                    // further locations in the same batch still run the loop, and the last one
                    // wins.
                    locationCallback?.let { callback ->
                        fusedLocationClient?.removeLocationUpdates(callback)
                    }
                    userLocation = location
                    addMyMarker()
                    addDestMarker()
                    zoom()
                    // Runs on the IO dispatcher because setLocationBias reaches the Geocoder and
                    // the network. It switches back to the UI thread itself for the loader.
                    GlobalScope.launch(Dispatchers.IO) {
                        setLocationBias()
                    }

                }
            }
        }

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())

        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        // Leaves only the permissions not granted yet. If the list comes back empty, updates start
        // without a prompt.
        permissionsToRequest = PermissionsToRequest.permissionsToRequest(context, permissions)
        if (permissionsToRequest.size > 0) {
            requestPermissions(
                permissionsToRequest.toTypedArray(),
                ALL_PERMISSIONS_RESULT
            )
        } else {
            startLocationUpdates()
        }

        val apiKey = getString(R.string.place_api_key)

        // Places.initialize is skipped when an earlier screen already did it. Without an activity
        // it is also skipped, and the autocomplete fragment then relies on that earlier
        // initialization.
        if (!Places.isInitialized()) {
            activity?.let {
                Places.initialize(it, apiKey)
            }
        }


    }

    /**
     * Sends an analytics screen event each time the screen comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        pushOpenScreenEvent("SEND2NAV", "SEND2NAV")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Updates that found no fix yet stop with the screen, which asked for them in onCreate.
        locationCallback?.let { fusedLocationClient?.removeLocationUpdates(it) }
    }

    /**
     * Both observers hide the overlay progress shown by the click that started the request. An
     * activated service leads to sendToCar, and otherwise the user is offered activation.
     */
    override fun initObservers() {
        sendToNavFragmentViewModel.isNavcoActivated().observe(viewLifecycleOwner) {
            showOverlayProgress(false)
            if (it) {
                sendToCar()
            } else {
                showActivateNavcoPopup()
            }
        }
        // The pair holds the URL and a second value, both passed to getFormattedURL along with the
        // selected car's VIN. A null URL shows the subscription error dialog and opens no web
        // view.
        sendToNavFragmentViewModel.getNavcoUrl()
            .observe(viewLifecycleOwner) {
                showOverlayProgress(false)
                // For example, a non-null URL opens SamsWebViewActivity with the formatted
                // address, and a null one falls through the elvis operator to showDialog.
                it.first?.let { url ->
                    openInWebView(
                        getFormattedURL(
                            url,
                            it.second,
                            false,
                            selectedCarVin
                        )
                    )
                } ?: showDialog(R.string.Services_Navigation_Subscribe_Error_Popin)
            }
    }

    // Restricts the autocomplete results to the country of the user location
    internal suspend fun setLocationBias() {
        // Does nothing when the fragment has no activity. When offline, it shows the network error
        // and makes no request.
        activity?.let { activity ->
            if (Connectivity.isOnline(context)) {
                activity.runOnUiThread { showLoader() }
                // Checked after the loader is shown. A fragment that is no longer attached leaves
                // the loader up and requests nothing.
                if (isAdded) {
                    try {
                        userLocation?.let { userLocation ->
                            GlobalScope.launch(Dispatchers.IO) {
                                var requested = false
                                val addresses: List<Address>? = try {
                                    // Asks for at most one address at the user's coordinates. An
                                    // IOException is logged and turned into null, so the bias step
                                    // is skipped.
                                    Geocoder(context).getFromLocation(
                                        userLocation.latitude,
                                        userLocation.longitude,
                                        1
                                    )
                                } catch (e: IOException) {
                                    MyMLogger.e(e, "Failed to coutry from userLocation")
                                    null
                                }
                                addresses?.let {
                                    if (it.size > 0) {
                                        val countryName = it[0].countryName
                                        val apiKey = activity.getString(R.string.place_api_key)
                                        // Builds the geocode client only when both the socket
                                        // factory and the trust manager were injected, then looks
                                        // up the country by name with the Places key. The response
                                        // comes back through the onEvent handlers.
                                        sslSocketFactory?.let { factory ->
                                            trustManager?.let { manager ->
                                                val geoCodeMapAPI =
                                                    GeoCodeMapAPI.getInstance(activity, factory, manager)
                                                // The base URL is set on the shared client instance
                                                // before fetchGeoCodeResponse uses it.
                                                geoCodeMapAPI.getRetrofitInstance(MAP_URL)
                                                geoCodeMapAPI.fetchGeoCodeResponse(apiKey, countryName)
                                                requested = true
                                            }
                                        }
                                    }
                                }
                                // The success and error handlers dismiss the loader once a request
                                // is out. This line dismisses it in every case where no request
                                // was made: no address, an empty list, or a missing injected
                                // dependency.
                                if (!requested) activity.runOnUiThread { dismissLoader() }
                            }
                        }
                    } catch (e: IOException) {
                        FirebaseCrashlytics.getInstance()
                            .log("Exception occurs while setting Location Bias" + e.message)
                        FirebaseCrashlytics.getInstance()
                            .recordException(Throwable("Exception thrown by Location Bias"))
                    }
                }
            } else {
                activity.runOnUiThread { showNetworkError() }
            }
        }
    }

    /**
     * Dismisses the loader and logs the error body, leaving autocomplete unbiased.
     */
    fun onEvent(event: GeoCodeMapApiErrorEvent?) {
        dismissLoader()
        MyMLogger.e("Error Map GeoCode " + event?.errorBodyResponse)
    }

    /**
     * Takes the viewport of the first geocode result, its southwest and northeast corners, as a
     * rectangle that biases autocomplete. With no results, only the loader is dismissed.
     */
    fun onEvent(geoCodeResponse: GeoCodeMapApiSuccessEvent?) {
        dismissLoader()
        geoCodeResponse?.bodyResponse?.takeIf { it.results.isNotEmpty() }?.let { bodyResponse ->
            val southwestLat = bodyResponse.results[0].geometry.viewport.southwest.lat
            val southwestLng = bodyResponse.results[0].geometry.viewport.southwest.lng
            val northeastLat = bodyResponse.results[0].geometry.viewport.northeast.lat
            val northeastLng = bodyResponse.results[0].geometry.viewport.northeast.lng
            // This is a bias, not a restriction: places outside the rectangle can still be
            // suggested.
            autocompleteFragment?.setLocationBias(
                RectangularBounds.newInstance(
                    LatLng(southwestLat, southwestLng),
                    LatLng(northeastLat, northeastLng)
                )
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_send_to_nav, container, false)
    }

    /**
     * Connects the map, sets the initial button states and the saved list, styles the back arrow,
     * handles a destination from the intent, and configures autocomplete. The button and list
     * steps run before any destination exists, so they start out disabled and showing the saved
     * entries.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (childFragmentManager.findFragmentById(R.id.send2nav_map) as SupportMapFragment?)?.getMapAsync(
            callback
        )

        // With destination still null here, every action button starts dimmed and not clickable.
        manageButtonActivated()

        refreshListDestinations()

        // The cast requires the hosting activity to be SendToNavActivity. Only a
        // NullPointerException is caught, and it is logged while the rest of setup continues.
        try {
            val actionBar = (requireActivity() as SendToNavActivity).supportActionBar
            actionBar?.setDisplayHomeAsUpEnabled(true)
            var drawableBack = ContextCompat.getDrawable(requireContext(), R.drawable.ic_back)
            drawableBack?.setTint(resources.getColor(R.color.sendToNavColorItemSelectedDestination, null))
            actionBar?.setHomeAsUpIndicator(drawableBack)
        } catch (e: NullPointerException) {
            MyMLogger.e(e, "NullPointerException on getSupportActionBar().setDisplayHomeAsUpEnabled(true)")
        }

        // Destination passed in the launching intent
        activity?.intent?.let { intent ->
            val latOfPlace = intent.getDoubleExtra(LAT_OF_PLACE, 0.0)
            val longOfPlace = intent.getDoubleExtra(LONG_OF_PLACE, 0.0)
            val addressOfPlace = intent.getStringExtra(ADDRESS_OF_PLACE)

            // Acts only when the address extra is present. Missing latitude or longitude extras
            // default to 0.0, so an address without coordinates is placed at 0,0.
            addressOfPlace?.let {
                var id = ""
                getSelectedCar()?.vin?.let {
                    id = it
                }

                // The first argument is null, so the entry is new. The VIN falls back to an empty
                // string when no car is selected, and the creation time is stored as
                // Date().toString().
                destination = SendToNavDestination(null, id, latOfPlace, longOfPlace, it, Date().toString())

                // An intent destination is saved at once and sent straight away through sendToCar,
                // skipping the send button and its activation check.
                destination?.let {
                    SendToNavDestinationDAO(requireContext()).insertOrUpdate(it)
                    refreshDestination()
                    sendToCar()
                }
            }
        }

        // The cast fails if the layout has no autocomplete fragment with this ID, and the later !!
        // calls depend on this being non-null.
        autocompleteFragment =
            childFragmentManager.findFragmentById(R.id.autocomplete_fragment) as AutocompleteSupportFragment
        autocompleteFragment!!.setHint(getString(R.string.Send2Nav_Insert_Destination))
        autocompleteFragment?.view?.setBackgroundColor(Color.WHITE)

        // Requests only ID, name, address and coordinates. These are the fields onPlaceSelected
        // reads, plus ID and name.
        autocompleteFragment!!.setPlaceFields(
            listOf(
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.ADDRESS,
                Place.Field.LAT_LNG
            )
        )

        // A chosen place becomes the current destination but is not stored. It can be saved with
        // the favorite button, which toSaveDestination enables.
        autocompleteFragment!!.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            override fun onPlaceSelected(place: Place) {
                MyMLogger.i(
                    "Place: " + place.name + ", " + place.address + " \n LatLong = " + place.latLng?.latitude + " - " + place.latLng?.longitude + ""
                )

                var id = ""
                getSelectedCar()?.vin?.let {
                    id = it
                }

                // Commas are removed from the address, so "1 Main St, Paris" is kept as "1 Main St
                // Paris". Missing coordinates default to 0.0 and a missing address to an empty
                // string.
                destination = SendToNavDestination(
                    null,
                    id,
                    place.latLng?.latitude ?: 0.0,
                    place.latLng?.longitude ?: 0.0,
                    place.address?.replace(",", "") ?: "",
                    Date().toString()
                )

                // Set before refreshDestination, because refreshDestination runs
                // manageButtonActivated, which reads this flag to enable the favorite button.
                toSaveDestination = true
                refreshDestination()

                pushClickEvent(
                    "SEND2NAV", "CLICK_SEND2NAV_SELECT_LOCATION",
                    "LABlE_SEND2NAV_SELECT_LOCATION", ""
                )

                // Replaces the clear button's own handler so that clearing the text also hides the
                // connect card. This happens after the first pick, once the autocomplete view
                // exists.
                autocompleteFragment?.let { ac ->
                    val btnClear: View? = ac.requireView()
                        .findViewById(R.id.places_autocomplete_clear_button)
                    btnClear?.setOnClickListener {
                        autocompleteFragment?.setText("")
                        hideVehicleConnectCard()
                    }
                }
            }

            override fun onError(status: Status) {
                MyMLogger.i("An error occurred: $status")
            }
        })

        // The close icon on the connect card does the same as the clear button: it empties the
        // search text and hides the card. The destination itself is kept.
        requireView().findViewById<ImageView>(R.id.connect_vehicle_close_icon)
            .setOnClickListener {
                autocompleteFragment?.setText("")
                hideVehicleConnectCard()
            }
    }

    /**
     * Location results start updates only when every permission asked for in onCreate is now
     * granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            ALL_PERMISSIONS_RESULT -> {
                // Checks the current grant state of each permission rather than reading
                // grantResults.
                for (perm in permissionsToRequest) {
                    if (PermissionsToRequest.hasNotPermission(context, perm)) {
                        permissionsRejected.add(perm)
                    }
                }
                // With at least one rejection, no updates start and userLocation stays null. The
                // user marker, the distance and the country bias then never appear.
                if (permissionsRejected.size > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        shouldShowRequestPermissionRationale(permissionsRejected[0])
                    }
                } else {
                    startLocationUpdates()
                }
            }
            // BluetoothPermissionHelper's code, asked by sendToCar through the activity.
            1000 -> PermissionHelper.onRequestPermissionsResult(requestCode, permissions.requireNoNulls(), grantResults,
                permissionBluetoothSendToCarCallback)
        }
    }

    /**
     * Either fine or coarse permission is enough. Without both, it logs a warning and returns.
     */
    private fun startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            MyMLogger.w("You must enable permissions to view the location!")
            return
        }
        // The callback is created in onCreate before this can run, so this guard only covers a
        // missing callback.
        if (locationCallback == null) {
            return
        }
        // Delivered on the main looper, so the callback can update markers and views directly.
        fusedLocationClient?.requestLocationUpdates(
            locationRequest, locationCallback!!,
            Looper.getMainLooper()
        )
    }

    /**
     * Draws the user marker at userLocation and centers the camera on it at zoom 12. Logs and
     * returns when the map is not ready, and does nothing without a fix.
     */
    private fun addMyMarker() {
        if (maps == null) {
            MyMLogger.w("maps is null")
        } else {
            // The old marker is removed even when there is no fix to draw a new one.
            myMarker?.remove()
            userLocation?.let{ userLocation ->
                val latitude = userLocation.latitude
                val longitude = userLocation.longitude

                val coordinates = LatLng(latitude, longitude)

                MyMLogger.d("add marker user to maps")
                context?.let { context ->
                    maps?.let {
                        myMarker = it.addMarker(
                            MarkerOptions().position(coordinates)
                                .icon(
                                    BitmapDescriptorFactory.fromBitmap(
                                        ResourceUtil.getBitmap(
                                            context,
                                            R.drawable.ic_send2nav_map_location_user
                                        )
                                    )
                                )
                        )
                    }
                }

                // zoom usually runs right after this and replaces this centering with bounds that
                // fit both markers, once a destination exists.
                val update = CameraUpdateFactory.newLatLngZoom(coordinates, 12F)
                maps?.moveCamera(update)
                maps?.animateCamera(update)
            }
        }
    }

    /**
     * Draws the destination marker at the current destination, or removes the old one and leaves
     * the map empty when destination is null.
     */
    private fun addDestMarker() {
        if (maps == null) {
            MyMLogger.w("maps is null")
        } else {
            destMarker?.remove()
            destination?.let { destination ->
                val latitude = destination.latitude
                val longitude = destination.longitude

                val coordinates = LatLng(latitude, longitude)

                MyMLogger.d("add marker destination to maps")
                context?.let { context ->
                    maps?.let {
                        destMarker = it.addMarker(
                            MarkerOptions()
                                .position(coordinates)
                                .icon(
                                    BitmapDescriptorFactory.fromBitmap(
                                        ResourceUtil.getBitmap(
                                            context,
                                            R.drawable.ic_send2nav_map_destination
                                        )
                                    )
                                )
                        )
                    }
                }
            }
        }
    }

    /**
     * Fits the camera around both markers and writes the straight-line distance. Logs the first
     * missing piece (map, user marker or destination marker) and otherwise does nothing.
     */
    private fun zoom() {
        maps?.let { maps ->
            myMarker?.position?.let { positionMyMarker ->
                destMarker?.position?.let { positionDestMarker ->
                    val builder = LatLngBounds.Builder()
                    builder.include(positionMyMarker)
                    builder.include(positionDestMarker)
                    val bounds = builder.build()
                    // 100 is the padding in pixels between the bounds and the map edges.
                    val cu = CameraUpdateFactory.newLatLngBounds(bounds, 100)
                    maps.moveCamera(cu)
                    maps.animateCamera(cu)

                    // Built from destination because the marker only holds a position. The 0.0
                    // fallbacks apply only if destination was cleared while its marker stayed on
                    // the map.
                    val destLocation = Location("Destination")
                    destLocation.latitude = destination?.latitude ?: 0.0
                    destLocation.longitude = destination?.longitude ?: 0.0

                    var distance: Float? = null
                    userLocation?.let {
                        // distanceTo returns meters, divided here by 1000. For example, 12,345 m
                        // becomes 12.345 and is shown as "12" followed by the unit from
                        // UnitService, since toInt truncates.
                        distance = it.distanceTo(destLocation) / 1000
                    }

                    val text = "${distance?.toInt()} ${UnitService.getInstance(context).distanceUnit}"
                    requireView().findViewById<TextView>(R.id.send2nav_distance_text).text = text
                } ?: MyMLogger.w("zoom, destMarker?.position is null")
            } ?: MyMLogger.w("zoom, myMarker?.position is null")
        } ?: MyMLogger.w("zoom, maps is null")
    }

    /**
     * Enables or dims the favorite, share and send buttons from destination and toSaveDestination,
     * then attaches click handlers only to the buttons that ended up clickable. refreshDestination
     * calls it again after each destination change.
     */
    private fun manageButtonActivated() {
        // Favorite needs an unsaved autocomplete pick. Share and send need only a destination, so
        // a saved or intent destination enables them but not favorite.
        if (destination != null && toSaveDestination) {
            requireView().findViewById<ImageView>(R.id.favorite_destination_icon).alpha = 1.0f
            requireView().findViewById<CustomTextView>(R.id.favorite_destination_text).alpha = 1.0f
            requireView().findViewById<CardView>(R.id.favorite_destination_cardview).isClickable =
                true
        } else {
            requireView().findViewById<ImageView>(R.id.favorite_destination_icon).alpha = 0.3f
            requireView().findViewById<CustomTextView>(R.id.favorite_destination_text).alpha = 0.3f
            requireView().findViewById<CardView>(R.id.favorite_destination_cardview).isClickable =
                false
        }

        // Besides clickability, the send control changes its background, text colors and tinted
        // icon between the activated and disabled colors.
        if (destination != null) {
            requireView().findViewById<ImageView>(R.id.share_destination_icon).alpha = 1.0f
            requireView().findViewById<CustomTextView>(R.id.share_destination_text).alpha = 1.0f
            requireView().findViewById<CardView>(R.id.share_destination_cardview).isClickable = true
            requireView().findViewById<ConstraintLayout>(R.id.send_vehicle_destination)
                .isClickable = true
            requireView().findViewById<ConstraintLayout>(R.id.send_vehicle_destination)
                .setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.cta_sendtonav_activated)
                )
            requireView().findViewById<CustomTextView>(R.id.send_destination_text).setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.icon_sendtonav_activated
                )
            )
            requireView().findViewById<CustomTextView>(R.id.send_destination_description)
                .setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.icon_sendtonav_activated)
                )
            var drawableIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_send_to_car_icon)
            drawableIcon?.setTint(resources.getColor(R.color.icon_sendtonav_activated, null))
            requireView().findViewById<ImageView>(R.id.send_destination_icon)
                .setImageDrawable(drawableIcon)
        } else {
            requireView().findViewById<ImageView>(R.id.share_destination_icon).alpha = 0.3f
            requireView().findViewById<CustomTextView>(R.id.share_destination_text).alpha = 0.3f
            requireView().findViewById<CardView>(R.id.share_destination_cardview).isClickable =
                false
            requireView().findViewById<ConstraintLayout>(R.id.send_vehicle_destination)
                .isClickable = false
            requireView().findViewById<ConstraintLayout>(R.id.send_vehicle_destination)
                .setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.cta_sendtonav_disabled)
                )
            requireView().findViewById<CustomTextView>(R.id.send_destination_text).setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.icon_sendtonav_color
                )
            )
            requireView().findViewById<CustomTextView>(R.id.send_destination_description)
                .setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.icon_sendtonav_color)
                )
            var drawableIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_send_to_car_icon)
            drawableIcon?.setTint(resources.getColor(R.color.icon_sendtonav_color, null))
            requireView().findViewById<ImageView>(R.id.send_destination_icon)
                .setImageDrawable(drawableIcon)
        }

        // if saveDestination
        if (requireView().findViewById<CardView>(R.id.favorite_destination_cardview).isClickable) {
            // Saves the current destination for the selected car's VIN unless the view model finds
            // the same address in that car's list. With no car, no VIN or an empty list, it is
            // saved without the check.
            requireView().findViewById<CardView>(R.id.favorite_destination_cardview)
                .setOnClickListener {
                    destination?.let { destination ->
                        var listDestination: ArrayList<SendToNavDestination>? = null

                        if (getSelectedCar() != null) {
                            getSelectedCar()!!.vin?.let {
                                listDestination = SendToNavDestinationDAO(requireContext()).getDestinations(it)
                            }
                        }

                        val newAddress: SendToNavDestination? = destination

                        // Only this branch runs the duplicate check. The else branch also covers
                        // the case where the list could not be loaded because no car is selected.
                        if (listDestination != null && (listDestination!!.isNotEmpty()) && newAddress != null) {
                            if (!sendToNavFragmentViewModel.checkIfAddressPresent(newAddress, listDestination!!)) {
                                SendToNavDestinationDAO(requireContext()).insertOrUpdate(destination)
                            }
                        } else {
                            SendToNavDestinationDAO(requireContext()).insertOrUpdate(destination)
                        }

                        // Cleared so the same pick is not saved twice. refreshListDestinations,
                        // called next, rebuilds the list to include the new entry.
                        toSaveDestination = false

                        refreshListDestinations()

                        // Posted so the scroll happens after the rebuilt list has been laid out,
                        // bringing the new entry into view.
                        val nsv = requireView().findViewById<NestedScrollView>(R.id.send_to_nav_scrollview)
                        nsv.post {
                            nsv.fullScroll(View.FOCUS_DOWN)
                        }
                    }
                }
        }

        if (requireView().findViewById<CardView>(R.id.share_destination_cardview).isClickable) {
            requireView().findViewById<CardView>(R.id.share_destination_cardview)
                .setOnClickListener { shareDestination() }
        }

        if (requireView().findViewById<ConstraintLayout>(R.id.send_vehicle_destination).isClickable) {
            requireView().findViewById<ConstraintLayout>(R.id.send_vehicle_destination)
                .setOnClickListener {
                    // The overlay stays up until the isNavcoActivated observer answers, which then
                    // either sends or shows the activation popup.
                    showOverlayProgress(true)
                    sendToNavFragmentViewModel.checkNavcoActivation()
                }
        }
    }

    /**
     * Offers activation when the navigation service is not active. Activate fetches the
     * subscription URL, and Cancel only records an analytics event.
     */
    private fun showActivateNavcoPopup() {
        pushOpenScreenEvent("SEND2NAV_POPIN_RENEWAL", "")
        val builder = android.app.AlertDialog.Builder(requireContext(), R.style.SendToNavAlertDialog)

        builder
            .setTitle(getString(R.string.Common_UnavailableFeature))
            .setMessage(getString(R.string.Send2Nav_Unavailable_NoNavco))
            .apply {
                // The buttons are added to the created dialog rather than to the builder, so the
                // dialog can be styled after it is shown.
                val dialog = create()

                dialog.setButton(DialogInterface.BUTTON_POSITIVE, this@SendToNavFragment.context?.getString(R.string.Common_Activate)) { d, _ ->
                    d.dismiss()
                    pushClickEvent("SEND2NAV", "SEND2NAV_POPIN_RENEWAL", "ACTIVATE", "")
                    navigateToNavcoWebAccount()
                }

                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this@SendToNavFragment.context?.getString(R.string.Common_Cancel)) { d, _ ->
                    d.dismiss()
                    pushClickEvent("SEND2NAV", "SEND2NAV_POPIN_RENEWAL", "CANCEL", "")
                }

                // getButton returns the buttons only after show, so the color and text size are
                // set after this call.
                dialog.show()

                dialog.getButton(DialogInterface.BUTTON_POSITIVE).apply {
                    setTextColor(this@SendToNavFragment.resources.getColor(R.color.colorPositiveButton))
                    textSize = 14f
                }
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).apply {
                    setTextColor(Color.BLACK)
                    textSize = 14f
                }
            }
    }

    /**
     * Loads the selected car's saved destinations and installs a new adapter with select and
     * delete handlers. Without a car or VIN the list is null.
     */
    private fun refreshListDestinations() {
        var listDestination: ArrayList<SendToNavDestination>? = null

        if (getSelectedCar() != null) {
            getSelectedCar()!!.vin?.let {
                listDestination = SendToNavDestinationDAO(requireContext()).getDestinations(it)
            }
        }

        if (listDestination?.size != 0) {
            requireView().findViewById<ConstraintLayout>(R.id.container_two)
                .setVisibility(View.VISIBLE)
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.container_two).setVisibility(View.GONE)
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.send2nav_destinations_rv)

        // The third argument is a click listener the adapter uses for the delete analytics event.
        // Selecting an entry makes it the current destination and runs the full
        // refreshDestination.
        recyclerView.setAdapter(
            DestinationsRecyclerAdapter(recyclerView.context, listDestination,
                object : OnListDestinationsListener {

                    override fun onSelectClick(item: SendToNavDestination) {
                        destination = item
                        refreshDestination()
                    }

                    // Deletes by stored ID, with 0 when the ID is null, and by the entry's VIN. It
                    // then reloads the list to decide whether anything is left.
                    override fun onDeleteClick(item: SendToNavDestination) {
                        SendToNavDestinationDAO(recyclerView.context).deleteDestination(
                            item._id ?: 0,
                            item.vin
                        )

                        var listDestination: ArrayList<SendToNavDestination>? = null

                        if (getSelectedCar() != null) {
                            getSelectedCar()!!.vin?.let {
                                listDestination =
                                    SendToNavDestinationDAO(recyclerView.context).getDestinations(
                                        it
                                    )
                            }
                        }
                        // Only an empty list clears the destination and hides the container.
                        // Deleting one of several entries leaves the current destination and the
                        // adapter as they are.
                        if (listDestination != null && listDestination!!.size == 0) {
                            destination = null
                            requireView().findViewById<ConstraintLayout>(R.id.container_two)
                                .setVisibility(View.GONE)
                        }
                    }
                },
                View.OnClickListener {
                    // Fires only the analytics event. The deletion itself runs in onDeleteClick.
                    pushClickEvent(
                        "SEND2NAV",
                        "CLICK_SEND2NAV_DELETE_LOCATION",
                        "LABlE_SEND2NAV_DELETE_LOCATION",
                        ""
                    )
                }
            )
        )
    }

    /**
     * Shows progress, then asks the view model for the tokenized URL. The getNavcoUrl observer
     * hides the progress and opens the page.
     */
    private fun navigateToNavcoWebAccount() {
        showOverlayProgress(true)
        sendToNavFragmentViewModel.getNavcoUrlWithToken()
    }

    /**
     * Opens the given URL in SamsWebViewActivity with the data link title.
     */
    private fun openInWebView(url: String) {
        val intent = Intent(requireContext(), SamsWebViewActivity::class.java).apply {
            putExtra(
                SamsWebViewActivity.ARG_TITLE,
                getString(R.string.VehicleDataLink_Title)
            )
            putExtra(SamsWebViewActivity.ARG_URL, url)
        }
        startActivity(intent)
    }

    /**
     * Shares the destination address and a maps link through the system chooser. Nothing is shared
     * when the coordinates fail MapUtils validation, and nothing happens when destination is null.
     */
    private fun shareDestination() {
        if (destination != null) {
            pushClickEvent("SEND2NAV", "CLICK_SEND2NAV_SHARE_LOCATION", "LABlE_SEND2NAV_SHARE_LOCATION", "")

            val latDestination = destination!!.latitude
            val lngDestination = destination!!.longitude
            var shareText = StringBuilder()
            // The coordinates are narrowed to Float only for this check. The URL below uses the
            // full Double values.
            if (mapUtils.isValidCoordinates(latDestination.toFloat(), lngDestination.toFloat())) {
                val date = Date()
                val calendarDate = Calendar.getInstance()
                val formatterDate = SimpleDateFormat("dd/MM/yyyy")
                val dateString = formatterDate.format(calendarDate.time)
                // The link has the form "...?q=loc:48.85+2.35", with latitude and longitude joined
                // by a plus sign.
                val url = "http://maps.google.com/maps?q=loc:$latDestination+$lngDestination"
                // Hours and minutes are joined without padding, so 9:05 reads "9:5". The date uses
                // the dd/MM/yyyy format.
                val time = date.hours.toString() + ":" + date.minutes
                val address = destination!!.address

                // Without an address the share text stays empty, but the chooser still opens.
                address?.let {
                    shareText.append(
                        getString(
                            R.string.Send2Nav_MyDestination_ShareText,
                            dateString,
                            time,
                            it,
                            url
                        )
                    )
                }

                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString())
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.FindMyCar_Last))
                startActivity(Intent.createChooser(shareIntent, activity?.getString(R.string.FindMyCar_Last)))
            }
        } else {
            MyMLogger.d("destination location is null")
        }
    }

    /**
     * Shares the user's own position the same way, with the address taken from the Geocoder.
     * getFromLocation can throw IOException, which is passed on to the caller.
     */
    @Throws(IOException::class)
    private fun shareLocation() {
        if (userLocation != null) {
            pushClickEvent("SEND2NAV", "CLICK_SEND2NAV_SHARE_LOCATION", "LABlE_SEND2NAV_SHARE_LOCATION", "")

            val latitude = userLocation!!.latitude
            val longitude = userLocation!!.longitude
            var shareText = StringBuilder()
            if (mapUtils.isValidCoordinates(latitude.toFloat(), longitude.toFloat())) {
                geocoder = Geocoder(context)
                val date = Date()
                val calendarDate = Calendar.getInstance()
                val formatterDate = SimpleDateFormat("dd/MM/yyyy")
                val dateString = formatterDate.format(calendarDate.time)
                val url = "http://maps.google.com/maps?q=loc:$latitude+$longitude"
                val time = date.hours.toString() + ":" + date.minutes

                // Stores the result in the address field and uses the first line of the first
                // result in the share text.
                address = geocoder?.getFromLocation(latitude, longitude, 1)

                val addresses = address?.get(0)?.getAddressLine(0)
                shareText.append(
                    getString(
                        R.string.FindMyCar_ShareText,
                        dateString,
                        time,
                        addresses,
                        url
                    )
                )

                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString())
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.FindMyCar_Last))
                startActivity(Intent.createChooser(shareIntent, activity?.getString(R.string.FindMyCar_Last)))
            }
        } else {
            MyMLogger.d("destination location is null")
        }
    }

    /**
     * Checks Bluetooth permission first, or requests it and resumes through
     * permissionBluetoothSendToCarCallback. With permission, it shows the "sending" card and asks
     * for the car's privacy state before sending the destination.
     */
    private fun sendToCar() {
        if (BluetoothPermissionHelper.hasBluetoothPermission(context)) {
            showOverlayProgress(true, getString(R.string.Send2Nav_Loading_Destination))


        // The card shows "sending ongoing" before any network call, so the user sees progress
        // while the privacy lookup runs.
        requireView().findViewById<CardView>(R.id.connect_vehicle_card_view).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.connect_vehicle_status_message).setText(getString(R.string.Send2Nav_Destination_Sending_Ongoing))
        requireView().findViewById<ImageView>(R.id.connect_vehicle_status_img).setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_icon_com_vh))

        var copyVin: String? = null
            getSelectedCar()?.vin?.let {
                copyVin = it
            }
            // No selected car or VIN hides the card and the progress, and nothing is sent.
            if (copyVin == null) {
                showOverlayProgress(false)
                hideVehicleConnectCard()
            }
            copyVin?.let { vin ->
                pushClickEvent("SEND2NAV", "CLICK_SEND2NAV_CAR_CONNECT", "LABlE_SEND2NAV_CAR_CONNECT", "")
                // The privacy state decides whether the destination may go out: "none" sends it,
                // and either private state shows the privacy dialog instead.
                pimsRepository.getPrivacy(vin, object : CallBackListener<String> {
                    override fun invoke(status: String?) {
                        showOverlayProgress(false)
                        privacyRetried = false
                        MyMLogger.i("onSuccess getPrivacy, status = $status")
                        // Stored in the view model before branching, so the state is kept even for
                        // statuses the when below ignores.
                        setPrivacyStateData(status)
                        // Any other status, including "notavailable" and null, only hides the
                        // progress. The card keeps showing "sending ongoing" and nothing is sent.
                        when (status) {
                            "none" -> {
                                showVehicleConnectCard(
                                    false,
                                    0,
                                    true,
                                    SUCCESS_PRIVACY_OFF
                                )
                                sendDestination()
                            }
                            "fullprivate" -> {
                                hideVehicleConnectCard()
                                showDialogPrivacyON()
                            }
                            "geolocationprivate" -> {
                                hideVehicleConnectCard()
                                showDialogPrivacyON()
                            }
                        }
                    }

                    override fun onError(error: Failure) {
                        MyMLogger.e(
                            "Pims getPrivacy error ${error.errorCode}:${error.errorLabel}"
                        )
                        showOverlayProgress(false)
                        // canRetry is read before the flag is cleared. For example, a first 2344
                        // sees false, sets the flag and retries; if the retry also gets 2344, it
                        // sees true and shows the card with code 2344.
                        val canRetry = !privacyRetried
                        privacyRetried = false
                        when (error.errorCode) {
                            // Error 2344 restarts sendToCar from the top once. That shows the
                            // loader again and repeats the privacy lookup. A repeated 2344 is
                            // shown as an error.
                            2344 -> {
                                if (canRetry) {
                                    privacyRetried = true
                                    sendToCar()
                                } else {
                                    showVehicleConnectCard(true, 2344, true, SUCCESS_NA)
                                }
                            }
                            else -> {
                                // The card is shown with isFromPrivacy = true. For 2304, 2342 and
                                // other codes the destination is still sent next, and that send's
                                // result then replaces the card text.
                                showVehicleConnectCard(
                                    true,
                                    error.errorCode ?: 0,
                                    true,
                                    SUCCESS_NA
                                )
                                // 2201 and 2341 are sent by showVehicleConnectCard.
                                when (error.errorCode) {
                                    2201, 2341 -> Unit
                                    else -> sendDestination()
                                }
                            }
                        }
                    }
                })
            }
        } else {
            // The request is made through the activity. The Bluetooth result arrives in
            // onRequestPermissionsResult under code 1000.
            BluetoothPermissionHelper.requestBluetoothPermissions(
                activity as Activity,
                getString(R.string.ConnectSmartphoneBluetooth_text),
                false,
                permissionBluetoothSendToCarCallback
            )
        }
    }

    /**
     * Stores the privacy state in the view model. Null and unrecognized values are stored as
     * "notavailable", and "fullprivate" also sets the observable value "Full".
     */
    private fun setPrivacyStateData(privacyState: String?) {
        privacyState?.let {
            when (it) {
                "none" -> {
                    sendToNavFragmentViewModel.setPrivacyState("none")
                }
                "geolocationprivate" -> {
                    sendToNavFragmentViewModel.setPrivacyState("geolocationprivate")
                }
                "fullprivate" -> {
                    sendToNavFragmentViewModel.setPrivacyState("fullprivate")
                    sendToNavFragmentViewModel.setPrivacyStateObservable("Full")
                }
                "notavailable" -> {
                    sendToNavFragmentViewModel.setPrivacyState("notavailable")
                }
                else -> {
                    sendToNavFragmentViewModel.setPrivacyState("notavailable")
                }
            }
        }
            ?: sendToNavFragmentViewModel.setPrivacyState("notavailable")
    }

    /**
     * Sends the destination's coordinates and address for the selected car's VIN and shows the
     * outcome in the card. It needs Bluetooth permission, a car with a VIN and a destination, and
     * otherwise does nothing silently.
     */
    private fun sendDestination() {
        if (BluetoothPermissionHelper.hasBluetoothPermission(context)) {
            getSelectedCar()?.vin?.let { vin ->
                destination?.let {
                    pimsRepository.sendDestination(
                        vin, it.latitude, it.longitude, it.address, true,
                        object : CallBackListener<String> {
                            override fun invoke(status: String?) {
                                MyMLogger.i("onSuccess send destination, status = $status")
                                // Each known status maps to a card state. An unlisted status
                                // leaves the card as it was and only hides the progress.
                                when (status) {
                                    "sent" -> {
                                        showVehicleConnectCard(false, 0, false, SUCCESS_SENT)
                                    }

                                    "stored" -> {
                                        // A "stored" result also marks, in shared preferences,
                                        // that a destination was kept for this car.
                                        showVehicleConnectCard(false, 0, false, SUCCESS_STORED)
                                        SharedPreferencesHelper.getInstance(context)
                                            .setShownDestination(getSelectedCar() as UserCarBO?, true)
                                    }

                                    "notavailable" -> {
                                        showVehicleConnectCard(
                                            false,
                                            0,
                                            false,
                                            SUCCESS_NOT_AVAILABLE
                                        )
                                    }

                                    "unknown" -> {
                                        showVehicleConnectCard(false, 0, false, SUCCESS_UNKNOWN)
                                    }
                                }
                                // Hidden after the card is updated in both outcomes. The success
                                // and error branches each hide the progress themselves.
                                showOverlayProgress(false)
                            }

                            override fun onError(error: Failure) {
                                MyMLogger.e(
                                    "onFailure send destination, error = ${error.errorCode}, message = ${error.errorLabel}"
                                )
                                val errorCode = error.errorCode
                                // Sent with isFromPrivacy = false, so every failure shows the
                                // generic prefixed code, for example "CEA_ErrorNavigation_2304",
                                // with no special text.
                                showVehicleConnectCard(true, errorCode ?: 0, false, SUCCESS_NA)
                                showOverlayProgress(false)
                            }
                        })
                }
            }
        } else {
            BluetoothPermissionHelper.requestBluetoothPermissions(
                activity as Activity,
                getString(R.string.ConnectSmartphoneBluetooth_text),
                false,
                permissionBluetoothSendDestinationCallback
            )
        }
    }

    /**
     * Tells the user that the car's privacy settings block sending. It has only a close button
     * that dismisses the dialog, and no retry.
     */
    private fun showDialogPrivacyON() {
        pushOpenScreenEvent("SEND2NAV_PRIVACY", "")

        val title = getString(R.string.Send2Nav_Privacy_On_Title)
        val message = getString(R.string.Send2Nav_Privacy_On_Description)
        val okBtnTxt = getString(R.string.Common_Close)

        (activity as SendToNavActivity).showDialog(
            InfoAndActionDialogFragment.newInstance(
                title,
                R.style.sendToNavPrivacyOnTitleTextStyle,
                resources.getBoolean(R.bool.textTitleCapsOn),
                message,
                R.style.sendToNavPrivacyOnContentTextStyle,
                null,
                null,
                okBtnTxt,
                null,
                resources.getBoolean(R.bool.closeVisibilityFlag),
                R.color.closeColor,
            ).setTwoActionListener { dialog, _ ->
                    dialog.dismiss()
            })
    }

    // For displaying the destination card data: Address and distance
    private fun refreshDestination() {
        // Shows the destination row and distance, hides the placeholder description, and writes
        // the address before the dependent refreshes run.
        requireView().findViewById<ImageView>(R.id.send2nav_location_destination).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.send2nav_location_destination_text).visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.send2nav_distance_text).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.Send2Nav_Address_Description_text).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.send2nav_location_destination_text).text =
            destination?.address

        // Order matters: manageButtonActivated reads the new destination to enable the buttons,
        // and zoom needs the marker that addDestMarker has just placed.
        refreshListDestinations()
        manageButtonActivated()
        addDestMarker()
        zoom()
    }

    /**
     * Fills the connect card with a message and icon from three inputs: isError, then
     * isFromPrivacy, then errorCode or successCode. For a privacy error of 2201 or 2341, it also
     * starts sendDestination itself.
     */
    private fun showVehicleConnectCard(
        isError: Boolean,
        errorCode: Int,
        isFromPrivacy: Boolean,
        successCode: Int
    ) {
        // Posted to the UI thread so repository callbacks can call it. If the activity is gone,
        // nothing is shown.
        activity?.runOnUiThread {
            requireView().findViewById<CardView>(R.id.connect_vehicle_card_view)
                ?.setVisibility(View.VISIBLE)
            if (!isError) {
                // A successful privacy step shows "sending ongoing", because the actual send
                // follows. successCode is not read in this case.
                if (isFromPrivacy) {
                    requireView().findViewById<TextView>(R.id.connect_vehicle_status_message)
                        ?.text = getString(R.string.Send2Nav_Destination_Sending_Ongoing)
                    requireView().findViewById<ImageView>(R.id.connect_vehicle_status_img)
                        ?.setImageDrawable(
                            AppCompatResources.getDrawable(
                                requireContext(),
                                R.drawable.ic_icon_com_vh
                            )
                        )
                } else {
                    // Literal codes: 1 means sent, 2 means saved in the car, and 3 and 4 build a
                    // text key from the navigation status. Any other value keeps the previous
                    // text.
                    when (successCode) {
                        1 -> {
                            requireView().findViewById<TextView>(R.id.connect_vehicle_status_message)
                                ?.text = getString(R.string.Send2Nav_Destination_Sent)
                            requireView().findViewById<ImageView>(R.id.connect_vehicle_status_img)
                                ?.setImageDrawable(
                                    AppCompatResources.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_header_valider
                                    )
                                )
                        }
                        2 -> {
                            requireView().findViewById<TextView>(R.id.connect_vehicle_status_message)
                                ?.text = getString(R.string.Send2Nav_Destination_Saved)
                            requireView().findViewById<ImageView>(R.id.connect_vehicle_status_img)
                                ?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_icon_com_vh
                                    )
                                )
                        }
                        // The text is SUCCESS_ISSUE followed by the status value's string form, as
                        // it is for code 4.
                        3 -> {
                            requireView().findViewById<TextView>(R.id.connect_vehicle_status_message)
                                ?.text =
                                SUCCESS_ISSUE + MMXCEANavigationStatus.NOT_AVAILABLE
                            requireView().findViewById<ImageView>(R.id.connect_vehicle_status_img)
                                ?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_icon_com_vh
                                    )
                                )
                        }
                        4 -> {
                            requireView().findViewById<TextView>(R.id.connect_vehicle_status_message)
                                ?.text = SUCCESS_ISSUE + MMXCEANavigationStatus.UNKNOWN
                            requireView().findViewById<ImageView>(R.id.connect_vehicle_status_img)
                                ?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_icon_com_vh
                                    )
                                )
                        }
                    }
                }
            } else {
                // Privacy-stage errors get specific messages for a VIN mismatch (2304) and for not
                // paired (2342), and the prefixed code for any other error.
                if (isFromPrivacy) {
                    when (errorCode) {
                        2201,
                        2341 -> {
                            requireView().findViewById<TextView>(R.id.connect_vehicle_status_message)
                                ?.text = getString(R.string.Send2Nav_Destination_Sending_Ongoing)
                            requireView().findViewById<ImageView>(R.id.connect_vehicle_status_img)
                                ?.setImageDrawable(
                                    AppCompatResources.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_icon_com_vh
                                    )
                                )
                            // This is where codes 2201 and 2341 send the destination. That is why
                            // sendToCar skips sendDestination for them.
                            sendDestination()
                        }
                        2304 -> {
                            requireView().findViewById<TextView>(R.id.connect_vehicle_status_message)
                                ?.text = getString(R.string.Send2Nav_Error_VinMismatch)
                            requireView().findViewById<ImageView>(R.id.connect_vehicle_status_img)
                                ?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_icon_alert
                                    )
                                )
                        }
                        2342 -> {
                            requireView().findViewById<TextView>(R.id.connect_vehicle_status_message)
                                ?.text = getString(R.string.Send2Nav_Navigation_NotParied)
                            requireView().findViewById<ImageView>(R.id.connect_vehicle_status_img)
                                ?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_icon_alert
                                    )
                                )
                        }
                        else -> {
                            // For example, an errorCode of 0, used when the failure had no code,
                            // shows as "CEA_ErrorNavigation_0".
                            requireView().findViewById<TextView>(R.id.connect_vehicle_status_message)
                                ?.text = ERROR_SEND_TO_NAV_PREFIX + errorCode
                            requireView().findViewById<ImageView>(R.id.connect_vehicle_status_img)
                                ?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.ic_icon_alert
                                    )
                                )
                        }
                    }
                } else {
                    // Errors from sendDestination always take this branch, whatever the code.
                    requireView().findViewById<TextView>(R.id.connect_vehicle_status_message)
                        ?.text = ERROR_SEND_TO_NAV_PREFIX + errorCode
                    requireView().findViewById<ImageView>(R.id.connect_vehicle_status_img)
                        ?.setImageDrawable(
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.ic_icon_alert
                            )
                        )
                }
            }
        }
    }

    /**
     * Posted to the UI thread like showVehicleConnectCard, so it can be called from the privacy
     * callback.
     */
    private fun hideVehicleConnectCard() {
        activity?.runOnUiThread {
            requireView().findViewById<CardView>(R.id.connect_vehicle_card_view).visibility =
                View.GONE
        }
    }

    /**
     * Builds a message dialog and hands it to the hosting BaseActivity to show and hide. It
     * requires the fragment's context to be a BaseActivity.
     */
    protected fun showDialog(resIDMessage: Int) {
        val builder = androidx.appcompat.app.AlertDialog.Builder(requireContext())
        builder
            .setMessage(getString(resIDMessage))
            .setPositiveButton(getString(R.string.Common_Ok)) { dialog, which ->
                (requireContext() as BaseActivity).hideDialog()
            }
        (requireContext() as BaseActivity).showDialog(builder)
    }

    companion object {
        /**
         * Base URL passed to the geocode client in setLocationBias.
         */
        private const val MAP_URL = "https://maps.googleapis.com/"

        /**
         * Intent extra keys read in onViewCreated. A destination is created only when
         * ADDRESS_OF_PLACE is present.
         */
        const val LAT_OF_PLACE = "LAT_OF_PLACE"
        const val LONG_OF_PLACE = "LONG_OF_PLACE"
        const val ADDRESS_OF_PLACE = "ADDRESS_OF_PLACE"

        /**
         * Prefixes joined to a status or an error code to form the text shown in the connect card.
         */
        const val SUCCESS_ISSUE = "MMXCEANavigationStatus_"
        const val ERROR_SEND_TO_NAV_PREFIX = "CEA_ErrorNavigation_"
    }
}
