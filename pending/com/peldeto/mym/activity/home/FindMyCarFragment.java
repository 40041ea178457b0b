/*
 * Shows a map screen where the user can store the current spot as the parked car's position, see a
 * marker for it, and then get walking directions to it or share it. Location permission is checked
 * in manageLocationPermission before the map is set up, the car is parked or the map is centered
 * on the user. When the request has to ask the user, the callback is kept until
 * onRequestPermissionsResult runs it. Connecting to Play services calls getMapAsync; onMapReady
 * keeps the GoogleMap, and initMap asks LocationStrategyService for the saved car position. That
 * position comes back as a NewPositionEvent over EventBus, which is registered only between
 * onResume and onPause, and each event resets carLocation and carStatus and redraws everything
 * through onLocationEnabled. Reverse geocoding replies come back as a second event type and fill
 * in the address of carLocation.
 */
package com.peldeto.mym.activity.home;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peldeto.carprotocol.smartapps.util.GeoUtils;
import com.peldeto.carprotocol.bta.service.LocationBO;
import com.peldeto.mmx.location.strategy.bo.EnumSource;
import com.peldeto.mmx.location.strategy.event.NewPositionEvent;
import com.peldeto.location.strategy.service.LocationStrategyService;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.base.view.fragments.BaseSupportMapFragment;
import com.base.utils.MapUtils;
import com.peldeto.mym.utilities.MymGTMService;
import com.peldeto.mym.utilities.MymService;
import com.peldeto.mym.utilities.ReverseGeocodingIntentService;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.permission.PermissionHelper;
import com.peldeto.mym.utilities.permission.RequestPermissionCallback;
import com.peldeto.mym.view.CustomFloatingActionButton;
import com.peldeto.mym.view.TouchableWrapperFrameLayout;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * "Find My Car" feature main screen
 */
public class FindMyCarFragment extends BaseSupportMapFragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnMapClickListener {

    /**
     * The host is the parent fragment when there is one, otherwise the activity. onActivityCreated
     * casts it and fails at once if the host does not implement this interface.
     */
    public interface FindMyCarFragmentListener {
        void onFindMyCarMapTouch();

        /**
         * parkCar calls this after a manual park. The listener it passes undoes that park: it
         * deletes the new saved position and restores the previous carLocation, or null if there
         * was none.
         */
        void onFindMyCarManualPosition(View.OnClickListener onCancel);
    }

    /**
     * Preference key passed to PermissionHelper.requestPermissions with the rationale text. It is
     * used as given.
     */
    private static final String PREF_LOCATION_PERMISSIONS_ASK_AGAIN = "PERMISSIONS_FIND_MY_CAR_ASK_AGAIN";
    /**
     * Request code used both to issue the location request and to filter results in
     * onRequestPermissionsResult. It is static but not final.
     */
    private static int REQUEST_PERMISSION_CODE_READ_LOCATION = 100;
    /**
     * Zoom used by the delayed camera move in onLocationEnabled when only the user's position is
     * known.
     */
    private static final float MAP_DEFAULT_ZOOM = 14.0f;
    private static final int ANIMATION_CONNECTED_DURATION = 1000;
    private static final float ALPHA_FULL = 1.0f;
    /**
     * Alpha that marks the share icon as inactive while no car location exists. toggleCarButtons
     * sets it back to ALPHA_FULL once one does.
     */
    private static final float ALPHA_SEMI_TRANSPARENT = 0.7f;

    /**
     * Last position where user's car has been parked
     */
    private LocationBO carLocation;
    /**
     * Status copied from the last NewPositionEvent, or reset to 0 by a manual park. It is passed
     * on to refreshCarStatus.
     */
    private int carStatus;

    private GoogleMap googleMap;
    private FindMyCarFragmentListener mListener;
    private ViewGroup groupExpandable;
    private LocationStrategyService locationStrategyService;
    /**
     * Options of the last marker drawn by drawMarketAt. A non-null value means a marker was drawn
     * before, so the map is cleared before the next one is added.
     */
    private MarkerOptions marker;
    /**
     * Decoded once in onActivityCreated and reused for every marker drawMarketAt creates.
     */
    private Bitmap bitmapMarkerIcon;

    private TextView txtAddress;
    private TextView txtDate;
    private TouchableWrapperFrameLayout mapContainer;

    private ImageView imgShare;

    /**
     * Fades txtCarStatus from alpha 0 to 1; built once in onCreateView.
     */
    private ObjectAnimator animationStatus;
    private ViewGroup layoutCarStatus;
    private TextView txtCarStatus;

    /**
     * Location used for map centering or performing actions.
     */
    private Location userLocation;

    private CustomFloatingActionButton fabNavigate;
    private CustomFloatingActionButton fabMyLocation;

    /**
     * Background tint read from the colored floating button style. toggleCarButtons puts it back
     * on fabNavigate outside the isDS case when a car location exists.
     */
    private int fabParkColor;

    /**
     * Callback for a permission request that is still waiting for the user.
     * manageLocationPermission sets it only when it has to ask, and it is cleared once the result
     * has been dispatched.
     */
    private RequestPermissionCallback permissionLocationCallback;

    /**
     * Inflates this fragment's own layout and puts the map view built by the base class inside
     * container_map, so the map shows within the expandable group. Both the my-location button and
     * the park button go through manageLocationPermission before they act.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //specific layout with expandable group for header
        View rootView = inflater.inflate(R.layout.fragment_findmycar, container, false);
        //add content layout
        View mapView = super.onCreateView(inflater, container, savedInstanceState);

        groupExpandable = (ViewGroup) rootView.findViewById(R.id.group_expandable);
        fabNavigate = (CustomFloatingActionButton) rootView.findViewById(R.id.fab_navigate);
        // Only one attribute is requested, so index 0 is backgroundTint; the value falls back to
        // transparent if the style does not define it. The TypedArray is recycled right away
        // because it must be returned to the system after use.
        TypedArray typedArray = getContext().obtainStyledAttributes(R.style.MyBase_FloatingActionButton_Colored, new int[]{R.attr.backgroundTint});
        fabParkColor = typedArray.getColor(0, Color.TRANSPARENT);
        typedArray.recycle();
        // Outside the isDS case the navigate icon is tinted white. The isDS case swaps the
        // drawable instead, in toggleCarButtons.
        if(!UIUtils.isDS(getContext())) {
            fabNavigate.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }

        fabMyLocation = (CustomFloatingActionButton) rootView.findViewById(R.id.fab_mylocation);
        fabMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once permission is granted the map is recentered and the blue location dot
                // turned on. The built-in my-location button and toolbar stay off, because this
                // floating button replaces them.
                manageLocationPermission(new RequestPermissionCallback() {
                    @Override
                    public void onPermissionGranted(int requestCode, List<String> permissions) {
                        onMyLocationClicked();

                        //enable location icon
                        if (googleMap != null) {
                            googleMap.setMyLocationEnabled(true);
                            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                            googleMap.getUiSettings().setMapToolbarEnabled(false);
                        }
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, List<String> permissions) {
                        Logger.get().w(getClass(), "onClickParkMyLocation", "Location permission denied. Cannot get user location to center map");
                        // The answer can come after the fragment has been detached; getActivity
                        // and getString would then fail, so the error is only shown while the
                        // fragment is attached.
                        if (FindMyCarFragment.this.isAdded()) {
                            //error message
                            ((BaseActivity) getActivity()).showError("", getString(R.string.FindMyCar_Error));
                        }
                    }
                });

            }
        });

        //content layout to group
        mapContainer = (TouchableWrapperFrameLayout) groupExpandable.findViewById(R.id.container_map);
        // The map fills the container's width, and its height follows WRAP_CONTENT.
        mapContainer.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        txtAddress = (TextView) rootView.findViewById(R.id.txt_address);
        txtDate = (TextView) rootView.findViewById(R.id.txt_date);

        // Clicking this view parks the car at the user's current position once permission is
        // granted.
        TextView btnParkCar = (TextView) rootView.findViewById(R.id.btn_navigate);
        btnParkCar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                manageLocationPermission(new RequestPermissionCallback() {
                    @Override
                    public void onPermissionGranted(int requestCode, List<String> permissions) {
                        // initMap runs first, so the map listeners, UI settings and visible group
                        // are in place before parkCar draws the marker and moves the camera.
                        initMap();
                        parkCar();
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, List<String> permissions) {
                        Logger.get().w(getClass(), "onClickPark", "Location permission denied. Cannot get user location to park car");
                        if (FindMyCarFragment.this.isAdded()) {
                            //error message
                            ((BaseActivity) getActivity()).showError("", getString(R.string.FindMyCar_Error));
                        }
                    }
                });
            }
        });

        imgShare = (ImageView) rootView.findViewById(R.id.action_share);

        layoutCarStatus = (ViewGroup) rootView.findViewById(R.id.layout_connected);
        // Assumes the status text is the first child of layout_connected.
        txtCarStatus = (TextView) layoutCarStatus.getChildAt(0);
        // Animates the alpha of txtCarStatus from fully transparent to opaque.
        animationStatus = ObjectAnimator.ofFloat(txtCarStatus, View.ALPHA,
                0f,
                1f);
        return rootView;
    }

    /**
     * The listener cast happens here, where both the parent fragment and the activity are
     * available; a host that doesn't implement the interface fails fast with a ClassCastException
     * naming its class. It then starts the Play services connection with this fragment as both
     * callbacks, and onConnected leads on to getMapAsync.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        locationStrategyService = LocationStrategyService.getInstance();
        if (getParentFragment() != null) {
            try {
                mListener = (FindMyCarFragmentListener) getParentFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException(getParentFragment().getClass().getSimpleName() + " must implement FindMyCarFragmentListener");
            }
        } else {
            try {
                mListener = (FindMyCarFragmentListener) getActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement FindMyCarFragmentListener");
            }
        }

        initGooglePlayServices(this, this);

        // Bitmap for the draggable marker that drawMarketAt builds.
        this.bitmapMarkerIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_find_my_car_picto);
    }

    /**
     * Each successful connection asks for the map. The answer arrives in onMapReady, which stores
     * the map and runs the permission check.
     */
    @Override
    public void onConnected(Bundle bundle) {
        //init map if it has not been done.
        getMapAsync(this);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both onEventMainThread methods receive events only while the fragment is resumed;
        // anything posted while it is paused is not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The Play services connection is torn down before the base class finishes destroying the
        // fragment.
        destroyGooglePlayServices(this, this);
        super.onDestroy();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Handles the saved car position on the main thread. A null location is kept, which clears the
     * car. A location with invalid coordinates is replaced by null, so carLocation ends up either
     * null or valid. onLocationEnabled then redraws the map, the texts and the buttons.
     */
    public void onEventMainThread(NewPositionEvent event) {
        //update location only if coordinates are valid
        if (event.getLocationData() == null || GeoUtils.isValidCoordinates(event.getLocationData().getLatitude(), event.getLocationData().getLongitude())) {
            this.carLocation = event.getLocationData();
        } else { //invalid coordinates : reset local location
            this.carLocation = null;
        }
        this.carStatus = event.getStatus();
        //map needs to be drawn again
        onLocationEnabled();

    }

    /**
     * The map is stored at once, but initMap runs only with permission. If permission is denied,
     * the drag and click listeners are never set, the group is never made visible and no saved
     * position is requested.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        //ask for permission, then init the map if granted
        manageLocationPermission(new RequestPermissionCallback() {
            @Override
            public void onPermissionGranted(int requestCode, List<String> permissions) {
                initMap();
            }

            @Override
            public void onPermissionDenied(int requestCode, List<String> permissions) {
                Logger.get().w(getClass(), "onMapReady", "Location permission denied. Cannot get user location to init map");
            }
        });
    }

    /**
     * Both coarse and fine location are required. If both are held, the callback runs right away,
     * on the same call, with code 100 and both permission names. Otherwise the callback is stored
     * and the request is made through PermissionHelper on the parent fragment, with a rationale
     * that includes the app name. Only one callback can wait at a time, so a second request before
     * the first answer replaces it.
     */
    private void manageLocationPermission(RequestPermissionCallback permissionLocationCallback) {
        if (PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) &&
                PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionLocationCallback.onPermissionGranted(REQUEST_PERMISSION_CODE_READ_LOCATION, Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION));
        } else {
            this.permissionLocationCallback = permissionLocationCallback;

            PermissionHelper.requestPermissions(getParentFragment(),
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSION_CODE_READ_LOCATION,
                    getString(R.string.Permission_Location_FindMyCar, getString(R.string.app_name)),
                    PREF_LOCATION_PERMISSIONS_ASK_AGAIN,
                    this.permissionLocationCallback);
        }
    }

    /**
     * Results for code 100 go to the stored callback, which is then dropped so it cannot run
     * twice. Any other code reaches only the super call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (REQUEST_PERMISSION_CODE_READ_LOCATION == requestCode) {
            PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionLocationCallback);
            this.permissionLocationCallback = null;
        }
    }

    /**
     * Does nothing until onMapReady has set googleMap. Its callers have already checked
     * permission, which is why the lint warning about the location call is suppressed here. It
     * sets up the blue dot, listeners and UI flags, and shows the group. It then asks for the
     * saved car position, which comes back as a NewPositionEvent, and finally runs
     * checkLocationSettings from the base class.
     */
    @SuppressWarnings("MissingPermission")
    private void initMap() {
        //enable location icon
        if (googleMap != null) {
            googleMap.setMyLocationEnabled(true);
            //fix listeners
            googleMap.setOnMarkerDragListener(FindMyCarFragment.this);
            googleMap.setOnMapLongClickListener(FindMyCarFragment.this);
            googleMap.setOnMapClickListener(FindMyCarFragment.this);
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false); //using custom button
            // With scrolling off, the user cannot pan the map; only code moves the camera.
            googleMap.getUiSettings().setScrollGesturesEnabled(false);

            groupExpandable.setVisibility(View.VISIBLE);

            // Whether the selected car qualifies is decided by hasBTATrackingOrMapping and passed
            // on with the request.
            locationStrategyService.getLastSavedLocalisation(hasBTATrackingOrMapping());

            checkLocationSettings();
        }
    }

    /**
     * There are three cases. If the car position is known, its marker is drawn and the camera fits
     * both the car and the user. If only the user is known, the map is cleared and, 200 ms later,
     * the bounds are fitted and then the camera is centered on the user at zoom 14. If neither is
     * known, the map zooms to the country. Nothing happens without a Play services client.
     */
    @Override
    protected void onLocationEnabled() {
        if (mGoogleApiClient == null) {
            return;
        }

        if (googleMap != null) {
            userLocation = getMyLocation();
            // This descriptor is for the second marker, added at the car's position from the
            // resource, on top of the bitmap marker drawn by drawMarketAt.
            final BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_find_my_car_picto);

            //we have location for car : draw it and center map
            if (carLocation != null) {
                drawMarketAt(carLocation.getLatitude(), carLocation.getLongitude());

                LatLng newPosition = new LatLng(carLocation.getLatitude(), carLocation.getLongitude());
                googleMap.addMarker(new MarkerOptions().position(newPosition).icon(markerIcon));
                //display around user's current position if possible
                zoomAroundLocations(true);
            } else if (userLocation != null) { //no car location but user location known
                //center around user's zone
                googleMap.clear();
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        // The map is checked again because this runs 200 ms later. moveCamera then
                        // replaces the bounds fit: with the user at (48.85, 2.35), the camera ends
                        // up centered there at zoom 14.
                        if (googleMap != null) {
                            zoomAroundLocations(true);
                            if (userLocation != null) {
                                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()), MAP_DEFAULT_ZOOM);
                                googleMap.moveCamera(cameraUpdate);
                            }
                        }

                    }
                }, 200);
            } else { //no position for car or user
                //center around user's country
                zoomOnCountry();
            }

        }

        // Text and button updates use getString and getContext, which need the fragment to be
        // attached. This method can also run from an event or an undo click, so it checks first.
        if (isAdded()) {
            refreshLocationText(carLocation);
            toggleCarButtons();
        }
    }

    /**
     * Even without a device position, the saved car position is requested again; it comes back as
     * a NewPositionEvent and onLocationEnabled draws it.
     */
    @Override
    protected void onLocationDisabled() {
        //user position cannot be taken from device GPS : center around user's country
        zoomOnCountry();
        refreshData();
    }

    /**
     * Asks for the saved position only; the result arrives later, as a NewPositionEvent.
     */
    public void refreshData() {
        LocationStrategyService.getInstance().getLastSavedLocalisation(hasBTATrackingOrMapping());
    }

    /**
     * A location that is null, has no date or has invalid coordinates shows the placeholder text,
     * an empty date and a hidden status row. Otherwise the date and the address are shown and
     * reverse geocoding is started. Either way, the marker is then redrawn at carLocation.
     */
    public void refreshLocationText(LocationBO location) {
        if (location == null || location.getDate() == null || !GeoUtils.isValidCoordinates(location.getLatitude(), location.getLongitude())) {
            txtAddress.setVisibility(View.VISIBLE);
            txtAddress.setText(getString(R.string.FindMyCar_WithoutPosition));
            txtDate.setText("");
            layoutCarStatus.setVisibility(View.GONE);

        } else {
            //date available
            String strDate = getString(R.string.Common_DateTime, DateUtils.formatDateTime(getContext(), location.getDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR),
                    DateUtils.formatDateTime(getContext(), location.getDate().getTime(), DateUtils.FORMAT_SHOW_TIME));
            // The two formatDateTime calls give the date with its year and the time as separate
            // arguments to the Common_DateTime pattern. Both use the device locale.
            txtDate.setText(strDate);
            //generate address
            //textual address
            if (TextUtils.isEmpty(location.getAddress())) { //address not yet computed
                txtAddress.setVisibility(View.VISIBLE);
                txtAddress.setText(getString(R.string.FindMyCar_WithoutPosition));
            } else {
                txtAddress.setVisibility(View.VISIBLE);
                txtAddress.setText(location.getAddress());
            }
            // The field carLocation is decoded, not the parameter. Every caller shown passes
            // carLocation, so the two are the same. The reply is matched back by its coordinates
            // in the ReverseGeocodingEvent handler.
            ReverseGeocodingIntentService.decodeAddress(getContext(), carLocation);
        }
        refreshCarStatus(carStatus);

        //restore to last saved position if draw is needed
        if (carLocation != null) {
            // drawMarketAt clears the map first if a marker was drawn before, so this leaves only
            // the car's bitmap marker.
            drawMarketAt(carLocation.getLatitude(), carLocation.getLongitude());
        }
    }

    private void refreshCarStatus(int status) {
    }

    //update buttons'state
    private void toggleCarButtons() {
        // Without a saved position the share icon and the navigate button are disabled; with one,
        // both are enabled. isDS decides whether the button's state is shown by tint or by
        // swapping its drawable.
        if (carLocation == null) { //no saved location


            //deactivate share button
            imgShare.setOnClickListener(null);
            imgShare.setAlpha(ALPHA_SEMI_TRANSPARENT);

            if(!UIUtils.isDS(getContext())) {
                //deactivate navigation button
                fabNavigate.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.disabledColor)));
            }else {
                fabNavigate.setImageDrawable(getResources().getDrawable(R.drawable.ic_find_my_car_off));
            }
            fabNavigate.setClickable(false);
            fabNavigate.setOnClickListener(null);
            fabNavigate.setEnabled(false);
        } else { //car location is defined
            imgShare.setAlpha(ALPHA_FULL);
            //activate share button
            imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareLocation();
                }
            });
            if(!UIUtils.isDS(getContext())) {
                //activate navigation button
                fabNavigate.setBackgroundTintList(ColorStateList.valueOf(fabParkColor));
            }else {
                fabNavigate.setAlpha(ALPHA_FULL);
                fabNavigate.setImageDrawable(getResources().getDrawable(R.drawable.ic_find_my_car_on));
            }
            fabNavigate.setClickable(true);
            fabNavigate.setEnabled(true);
            fabNavigate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    MymGTMService.getInstance(getContext()).pushClickEvent("Home::FindMyCar", "click::Itinerary::Button", "open-map-itinerary");
                    // A fresh last position is read from the fused provider on each click.
                    // Navigation starts only if one is found; otherwise the click does nothing.
                    userLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    if (userLocation != null) {
                        navigateTo();
                    }
                }

            });
        }
    }

    /**
     * An address is accepted only when the reply's coordinates exactly equal those of the current
     * carLocation. A late reply for an older position is therefore ignored. The accepted address
     * is stored in carLocation and saved, so the saved record carries it.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ReverseGeocodingIntentService.ReverseGeocodingEvent event) {
        if (event.getLocationBO() != null && carLocation != null) {
            String address = event.getLocationBO().getAddress();
            if (address != null && carLocation.getLatitude() == event.getLocationBO().getLatitude()
                    && carLocation.getLongitude() == event.getLocationBO().getLongitude()) {
                txtAddress.setVisibility(View.VISIBLE);
                txtAddress.setText(address);
                // The address is read back from the TextView, so the stored value is the text as
                // it is displayed.
                carLocation.setAddress(txtAddress.getText().toString());
                locationStrategyService.saveLocalisation(getContext(), carLocation);
            }
        }
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        //nothing to do here
    }

    /**
     * When a marker was drawn before, the whole map is cleared first, which also removes any other
     * marker, such as the one onLocationEnabled adds. The new options are kept in marker for the
     * next call.
     */
    public void drawMarketAt(double latitude, double longitude) {
        // draw the marker
        if (googleMap != null) {
            if (marker != null) {
                googleMap.clear();
            }
            marker = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmapMarkerIcon))
                    .position(new LatLng(latitude, longitude))
                    .draggable(true);

            googleMap.addMarker(marker);
        }
    }

    /**
     * Sources are tried in order: the map's my-location layer, if enabled; then the fused
     * provider's last location; then the last GPS fix, only with fine permission; then the best
     * enabled provider at coarse accuracy. Returns null if there is no context, no location
     * permission, or no source has a fix.
     */
    private Location getMyLocation() {
        Context context = getContext();

        // If we don't have a context, we cannot demand for permission
        if (context == null) {
            return null;
        }
        // No permission to access the location => return null
        if (!PermissionHelper.hasPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) &&
                !PermissionHelper.hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            // At least one of the two permissions is enough here, while manageLocationPermission
            // asks for both.
            return null;
        }

        // Try to get last location from google's api
        Location myLocation = null;
        if (googleMap != null && googleMap.isMyLocationEnabled()) {
            myLocation = googleMap.getMyLocation();
        }

        if (myLocation == null && mGoogleApiClient != null) {
            myLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }

        // Try to get last location from android location manager
        if (myLocation == null) {
            // getActivity is used here because a non-null context was checked above.
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                myLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            //try with best provider with coarse accuracy if GPS gave nothing
            if (myLocation == null) {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                // Passing true limits the choice to providers that are currently enabled, so null
                // means none is available.
                String bestProvider = locationManager.getBestProvider(criteria, true);
                if (bestProvider != null) {
                    myLocation = locationManager.getLastKnownLocation(bestProvider);
                }
            }
        }

        return myLocation;
    }

    /**
     * Park the car in the current user location.
     * If location detection failed, show an error.
     */
    private void parkCar() {
        // The click event is pushed through MymGTMService before any location check, so it is sent
        // even when parking fails.
        MymGTMService.getInstance(getContext()).pushClickEvent("Home::FindMyCar", "click::VehiclePosition::Button", "set-vehicle-current-position-map");
            //draw marker
        if(googleMap != null) {
            // A null position skips the whole park and shows the error message instead.
            userLocation = getMyLocation();
            if (userLocation != null) {
                if (marker != null) {
                    googleMap.clear();
                }
                drawMarketAt(userLocation.getLatitude(), userLocation.getLongitude());
                if (carLocation != null) {
                    // The copy is made before carLocation is replaced below, so undo can restore
                    // the old coordinates, address, date and source.
                    final LocationBO oldLocation = new LocationBO(carLocation.getLatitude(), carLocation.getLongitude(), carLocation.getAddress(), carLocation.getDate());
                    oldLocation.setSource(carLocation.getSource());
                    mListener.onFindMyCarManualPosition(new View.OnClickListener() {
                        //cancel last update
                        @Override
                        public void onClick(View view) {
                            // carLocation is read when undo is clicked, by which time it holds the
                            // new manual position, so the new position is the one deleted.
                            LocationStrategyService.getInstance().deleteSavedLocalisation(carLocation);
                            carLocation = oldLocation;
                            onLocationEnabled();
                        }
                    });
                } else {
                    // With no earlier position, undo deletes the new one and clears the car
                    // entirely.
                    mListener.onFindMyCarManualPosition(new View.OnClickListener() {
                        //cancel last update
                        @Override
                        public void onClick(View view) {
                            LocationStrategyService.getInstance().deleteSavedLocalisation(carLocation);
                            carLocation = null;
                            onLocationEnabled();
                        }
                    });
                }

                //create temp location, should be updated when the reverse geocoding is complete
                carLocation = new LocationBO((float) userLocation.getLatitude(), (float) userLocation.getLongitude(), null, new Date());
                // The position was just narrowed to float by the cast, with no address and the
                // current time. The source is set to SMARTPHONE.
                carLocation.setSource(EnumSource.SMARTPHONE.name());
                // A manual park resets the status to 0.
                carStatus = 0;
                // The new location has no address, so the placeholder text is shown and reverse
                // geocoding fills it in later.
                refreshLocationText(carLocation);
                //center
                zoomAroundLocations(true);
                //save
                locationStrategyService.saveLocalisation(getContext(), carLocation);

                //trigger score gamification
                triggerGamificationAction("locateCar");
            } else {
                //error message
                ((BaseActivity) getActivity()).showError("", getString(R.string.FindMyCar_Error));
            }
        }
    }

    /**
     * Uses the fused provider first, only while the client is connected, and falls back to the
     * map's own location. If both are null and no car position exists, zoomAroundLocations leaves
     * the camera where it is.
     */
    private void onMyLocationClicked() {
        //get new location and/or center map
        userLocation = null;
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            userLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }

        if (userLocation == null && googleMap != null) {
            userLocation = googleMap.getMyLocation();
        }
        zoomAroundLocations(true);
    }

    /**
     * Dialog box to confirm for the very last (updated) position of the car.
     */
    private void showConfirmDialog(final double latitude, final double longitude) {

        // Confirm stores a new location at the given coordinates, narrowed to float, refreshes the
        // texts, saves it and fits the camera. Cancel redraws the existing car marker, or clears
        // the map if there is none.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.FindMyCar_Confirm);
        builder.setPositiveButton(R.string.Common_Confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                carLocation = new LocationBO((float) latitude, (float) longitude, null, new Date());
                //update  location
                refreshLocationText(carLocation);
                //save location
                locationStrategyService.saveLocalisation(getContext(), carLocation);
                //center map
                zoomAroundLocations(true);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //cancel last update
                if (carLocation != null) {
                    drawMarketAt(carLocation.getLatitude(), carLocation.getLongitude());
                } else { // no previous car position
                    googleMap.clear();
                }
            }
        });

        //dialog box
        ((BaseActivity) getActivity()).showDialog(builder);
    }

    /**
     * load map and create latLngBounds when some locations are found
     */
    public void zoomAroundLocations(boolean animated) {

        // Runs only when the map exists and at least one of the two positions is known. Example:
        // user at (48.80, 2.30) and car at (48.90, 2.40) give bounds from (48.80, 2.30) to (48.90,
        // 2.40). A single known point gives bounds of zero size.
        if ((userLocation != null || carLocation != null) && googleMap != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if (userLocation != null) {
                builder.include(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()));
            }
            if (carLocation != null) {
                builder.include(new LatLng(carLocation.getLatitude(), carLocation.getLongitude()));
            }
            // The bounds go through adjustBoundsForMaxZoomLevel from the base class before the
            // camera uses them.
            LatLngBounds trackBounds = adjustBoundsForMaxZoomLevel(builder.build());

            //add padding
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(trackBounds, 140);
            // newLatLngBounds without a view size throws IllegalStateException when the map has
            // not been laid out yet. It is logged, and the camera stays where it is.
            try {
                if (animated) {
                    googleMap.animateCamera(cameraUpdate);
                } else {
                    googleMap.moveCamera(cameraUpdate);
                }
            } catch (Exception e) {
                //IllegalStateException can occur if the map could not be laid out
                Logger.get().e(getClass(), "zoomAroundLocation", "Could not center map => " + e.getMessage());
            }
        }
    }

    /**
     * Launches a walking itinerary to the car
     */
    private void navigateTo() {

        //if user location was found
        if (userLocation != null) {
            //check if car was saved
            if (carLocation != null) {
                // Starts a walking itinerary from the user to the car. If userLocation is null,
                // 0,0 is passed as the start; the navigate button only calls this after checking
                // that userLocation is not null.
                new MapUtils(getActivity()).launchGoogleMapsForNavigationWalking(userLocation.getLatitude(), userLocation.getLongitude(), (double) carLocation.getLatitude(), (double) carLocation.getLongitude());
            }
        } else {
            if (carLocation != null) {
                new MapUtils(getActivity()).launchGoogleMapsForNavigationWalking(0d, 0d, (double) carLocation.getLatitude(), (double) carLocation.getLongitude());
            }
        }

    }

    /**
     * Does nothing without a car position, or when its coordinates are invalid. The date and time
     * in the message are those of the moment of sharing, not of parking. The message text is
     * filled in only when an address exists; otherwise an empty text is sent with the subject.
     */
    private void shareLocation() {
        if (carLocation == null) {
            return;
        }
        MymGTMService.getInstance(getContext()).pushClickEvent("Home::FindMyCar", "click::Share::Icon", "show-menu-share");
        StringBuilder textToShare = new StringBuilder();

        //Intent to multiple activities
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);

        if (GeoUtils.isValidCoordinates(carLocation.getLatitude(), carLocation.getLongitude())) {

            Date date = new Date();
            Calendar calendar = Calendar.getInstance();
            // The pattern uses the default locale.
            String mydate = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
            //coordinates for google map
            String GOOGLE_MAP_URL = "http://maps.google.com/maps?q=loc:" + carLocation.getLatitude() + "+" + carLocation.getLongitude();
            // The hour is not padded but the minutes are: 9:05 gives "9:05", 21:07 gives "21:07".
            String mytime = date.getHours() + ":" + String.format(Locale.US, "%02d", date.getMinutes());

            if (carLocation.getAddress() != null) {
                textToShare.append(getString(R.string.FindMyCar_ShareText, mydate, mytime, carLocation.getAddress(), GOOGLE_MAP_URL));
            }
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, textToShare.toString());
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.FindMyCar_Last));
            startActivity(Intent.createChooser(intent, getActivity().getString(R.string.FindMyCar_Last)));
        }

    }

    /**
     *
     *  @return true if the vehicle has BTA service
     */
    private boolean hasBTATrackingOrMapping(){
        // Returns true only when a car is selected, that car isBTACompatible, and the user's "bta"
        // contract for its VIN exists, is active and has a level above 1, meaning 2 or more. In
        // every other case, including no selected car, it returns false.
        String mail = MymService.getInstance().getUserEmail();
        UserCarBO car = MymService.getInstance().getSelectedCar();
        boolean bta= false;
        if(car!=null) {
            if (car.isBTACompatible()) {
                UserContractBO contract = UserProfileService.getInstance().getUserContract(mail, car.getVin(), "bta");
                if (contract != null && contract.isBTAActive() && contract.getLevel() > 1) {
                    bta = true;
                }
            }
        }
        return bta;
    }
}
