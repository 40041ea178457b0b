/*
 * Shows where a valet-parked vehicle will be dropped and lets the user ask for it back in 10, 20
 * or 30 minutes. Once the map fragment delivers the map, onMapReady asks the back-office service
 * for the current mission. The success event for that call writes the drop address, places a
 * marker and zooms to fit the drop point and the user's position. Location permission is requested
 * at the same time and, if granted, turns on the my-location layer. A progress loader is shown
 * around each service call and hidden by the matching onEvent handler; a successful return request
 * closes the activity.
 */
package com.peldeto.mym.activity.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.base.utils.MapUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peldeto.bouser.mym.bo.MissionBO;
import com.peldeto.bouser.mym.event.BOBackMissionErrorEvent;
import com.peldeto.bouser.mym.event.BOBackMissionSuccessEvent;
import com.peldeto.bouser.mym.event.BOCheckMissionErrorEvent;
import com.peldeto.bouser.mym.event.BOCheckMissionSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.WorkaroundMapFragment;
import com.peldeto.mym.utilities.permission.PermissionHelper;
import com.peldeto.mym.utilities.permission.RequestPermissionCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.koin.java.KoinJavaComponent;

public class RestitutionFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * VARIABLES
     */

    private GoogleMap map;

    /**
     * Child map fragment found in onCreateView; its touch listener is set only once the map is
     * ready.
     */
    private WorkaroundMapFragment mapFragment;

    /**
     * Tags the location permission request so that onRequestPermissionsResult forwards only this
     * request's result.
     */
    private static int REQUEST_PERMISSION_CODE_READ_LOCATION = 111;
    /**
     * Callback for the outstanding permission request. It is set in
     * managePermissionOrLaunchLocationRequest and cleared once the result is handled.
     */
    private RequestPermissionCallback permissionReadStorageCallback;

    ScrollView scrollView;
    Spinner timeSpinner;
    private Button btn_validate;
    RadioGroup time;

    /**
     * Loader currently shown; each showProgressLoader call replaces this reference with a new
     * dialog.
     */
    private ProgressDialog progress;
    private TextView address;

    private static final float MAP_DEFAULT_ZOOM = 14f;

    private  ArrayList<String> items = new ArrayList<>();

    private final MapUtils mapUtils = KoinJavaComponent.get(MapUtils.class);

    public RestitutionFragment() {
        // Required empty public constructor
    }

    /**
     * SUPER
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.restitution_fragment, container, false);
        scrollView = vg.findViewById(R.id.scrollView);
        timeSpinner = vg.findViewById(R.id.timeSpinner);
        mapFragment = (WorkaroundMapFragment) getChildFragmentManager().findFragmentById(R.id.map_container);
        btn_validate= vg.findViewById(R.id.btn_validate);
        time=vg.findViewById(R.id.time);
        address=vg.findViewById(R.id.address);
        // Map setup, the mission lookup and the permission flow all start from onMapReady once
        // this async call delivers the map.
        mapFragment.getMapAsync(this);

        return vg;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btn_validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushClickEvent("DS_SERVICES_VALET_PARKING", "CLICK_REQUEST", "FORM_CONFIRM", "");
                luanchRestitutionRequest();
            }
        });
    }


    private void luanchRestitutionRequest(){
        // Delivery time is computed in epoch seconds.
        long deliveryTime = ((Calendar.getInstance().getTimeInMillis())/1000);

        // The checked radio button adds 10, 20 or 30 minutes. Any other state, including no
        // checked button, falls to 30 minutes. Example: now = 1,000,000 s with secondChoice
        // checked gives 1,001,200.
        if(time.getCheckedRadioButtonId() == R.id.firstChoice){
            deliveryTime=deliveryTime+600;
        }else if(time.getCheckedRadioButtonId() == R.id.secondChoice){
            deliveryTime=deliveryTime+1200;
        }else{
            deliveryTime=deliveryTime+1800;
        }

        // The loader is hidden by the success or error onEvent handler for this call, or right
        // away when there is no connectivity.
        showProgressLoader();

        try {
            // The result arrives later as BOBackMissionSuccessEvent or BOBackMissionErrorEvent,
            // and both handlers hide the loader.
            BOUserService.getInstance(getContext()).backMissionServiceValet(getUserEmail(), deliveryTime);
        } catch (NoConnectivityException e) {
            hideProgressLoader();
            showNetworkError();
        }
    }

    private void getBackAddress(){
        showProgressLoader();
        try {
            // The answer arrives as BOCheckMissionSuccessEvent or BOCheckMissionErrorEvent.
            BOUserService.getInstance(getContext()).checkMissionServiceValet(getUserEmail());
        } catch (NoConnectivityException e) {
            hideProgressLoader();
            showNetworkError();
        }
    }



    /**
     * getBackAddress is started only from onMapReady after map is stored, so map is set when the
     * marker is added here. A null mission leaves the address and the map untouched.
     */
    public void onEvent(BOCheckMissionSuccessEvent event) {
        hideProgressLoader();
        if (event.getMissionBO()!=null) {
            address.setText(event.getMissionBO().getDropLocation().getAddress());
            map.addMarker(new MarkerOptions().position(new LatLng(event.getMissionBO().getDropLocation().getGeometry().getLat(),event.getMissionBO().getDropLocation().getGeometry().getLng())));
            zoomMap(event.getMissionBO());

        }
    }

    public void onEvent(BOCheckMissionErrorEvent error) {
        hideProgressLoader();
    }

    /**
     * A successful return request closes the hosting activity.
     */
    public void onEvent(BOBackMissionSuccessEvent event) {
        hideProgressLoader();
        getActivity().finish();
    }

    public void onEvent(BOBackMissionErrorEvent event) {
        hideProgressLoader();
    }
    /**
     * Loader
     */

    private void showProgressLoader() {

        // The dialog is cancelable; its window is made transparent and its content is replaced by
        // the loader_view layout.
        progress = ProgressDialog.show(getActivity(), null, null, false, true);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progress.setContentView(R.layout.loader_view);
    }

    private void hideProgressLoader() {
        // Does nothing when no loader exists or it is already gone.
        if (progress != null && progress.isShowing())
            progress.cancel();
    }

    /**
     * TOOLS
     */
    private void init() {

        items.add("10 "+getString(R.string.Common_Time_Minute_Long_Plural));
        items.add("20 "+getString(R.string.Common_Time_Minute_Long_Plural));
        items.add("30 "+getString(R.string.Common_Time_Minute_Long_Plural));

        ArrayAdapter scoreAdapter = new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item, items);
        scoreAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeSpinner.setAdapter(scoreAdapter);
        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });
    }


    //Gmap
    @Override
    public void onMapReady(final GoogleMap map) {
        // If no map was delivered, returns without storing it or starting the lookup.
        if (map == null) {
            return;
        }
        this.map = map;

        getBackAddress();

        mapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                // While the map is touched, the enclosing ScrollView is told not to intercept the
                // touch, so map gestures are not taken over by scrolling.
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        });


        // initMap runs at once if location permission is already held, runs after the user grants
        // it otherwise, and does not run if permission is denied.
        managePermissionOrLaunchLocationRequest(new Runnable() {
            @Override
            public void run() {
                initMap(map);
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void initMap(GoogleMap map) {
        // Enables the my-location layer, then centers on the most accurate last-known fix at zoom
        // 14; with no fix the camera stays where it is.
        map.setMyLocationEnabled(true);
        Location myloc = getMyLocation();
        if (myloc != null)
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(myloc.getLatitude(), myloc.getLongitude()),
                    MAP_DEFAULT_ZOOM));
    }

    /**
     * The bounds always include the drop location. They add the user's position only when both
     * location permissions are held and a fix exists. With only the drop point the bounds collapse
     * to that point before going through mapUtils.adjustBoundsForMaxZoomLevel.
     */
    private void zoomMap(MissionBO mission) {
        final CameraUpdate cameraUpdate;

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        if(PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) && PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION))

            if (getMyLocation() != null) {
                Location myloc = getMyLocation();
                if (myloc != null)
                    boundsBuilder.include(new LatLng(myloc.getLatitude(), myloc.getLongitude()));
            }
        boundsBuilder.include(new LatLng(mission.getDropLocation().getGeometry().getLat(), mission.getDropLocation().getGeometry().getLng()));
        LatLngBounds bounds = boundsBuilder.build();
        bounds = mapUtils.adjustBoundsForMaxZoomLevel(bounds);
        // Leaves 160 px of padding around the bounds.
        cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 160);

        // The animation waits for onMapLoaded because a bounds-based camera update needs the map
        // laid out. A later zoomMap call replaces this callback.
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                map.animateCamera(cameraUpdate);
            }
        });
    }

    private Location getMyLocation() {
        Location myLocation = null;
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Looks at every enabled provider's last known location and keeps the one with the
        // smallest accuracy radius. Example: GPS at 20 m and network at 500 m gives the GPS fix.
        // Providers with no fix are skipped, and null is returned when none has one.
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null)
                continue;
            if (myLocation == null || l.getAccuracy() < myLocation.getAccuracy())
                myLocation = l;
        }
        return myLocation;
    }


    public void managePermissionOrLaunchLocationRequest(final Runnable codeToRun) {
        // Below API 16 there are no runtime permission checks, so the code runs directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            codeToRun.run(); // < 4.1
        } else if (PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) && PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            codeToRun.run();
        } else {

            // Denial does nothing, so the my-location layer stays off.
            permissionReadStorageCallback = new RequestPermissionCallback() {
                @Override
                public void onPermissionGranted(int requestCode, List<String> perms) {
                    codeToRun.run();
                }

                @Override
                public void onPermissionDenied(int requestCode, List<String> perms) { }
            };

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The rationale text includes the brand name, with " APP" appended when the brand
                // check below is true.
                String brandName = getString(R.string.MyBrand);

                if (isPeugeot())
                    brandName += " APP";

                PermissionHelper.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_CODE_READ_LOCATION,
                        getString(R.string.Permission_Location_FindMyCar, brandName), permissionReadStorageCallback);
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only this fragment's request code reaches the stored callback. The callback is then
        // dropped so a later result cannot run the code again.
        if (REQUEST_PERMISSION_CODE_READ_LOCATION == requestCode) {
            PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionReadStorageCallback);
            permissionReadStorageCallback = null;
        }

    }
}
