/*
 * Shows the selected car's trips on a dashboard tab, choosing between a full-page explanation
 * panel, a short "no trips" message, or two child fragments (summary data and trip list). The
 * choice depends on the car, its BTA contract state and the trips left after TripsProvider applies
 * the period and category filters. Remote reloads are requested from CarProtocolStrategyService,
 * and their outcome comes back as EventBus events that hide the loading overlay or swipe spinner
 * and rebuild the view through refresh. The selected-car receiver and EventBus are registered in
 * onResume and unregistered in onPause, so events and car changes are only handled while resumed.
 * The user-visible hint gates the one-shot invalid-trip dialog and snackbar.
 */
package com.peldeto.mym.activity.dashboard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.util.LibLogger;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripsErrorEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripsSuccessEvent;
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException;
import com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService;
import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractsSuccessEvent;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.base.view.activities.ConnectedServicesTabActivity;
import com.base.view.activities.DrivingDataSettingsActivity;
import com.peldeto.mym.activity.trips.TripCategoriesEditActivity;
import com.peldeto.mym.activity.trips.TripWrapper;
import com.peldeto.mym.activity.trips.TripsPeriodListPopupWindow;
import com.peldeto.mym.activity.trips.TripsProvider;
import com.peldeto.mym.smartapps.view.activities.TripsTutoActivity;
import com.peldeto.mym.dialog.InfoDialogFragment;
import com.peldeto.mym.utilities.MymGTMService;
import com.peldeto.mym.utilities.MymService;
import com.peldeto.mym.utilities.UIUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

/**
 * Implements ResizeTripsFragmentListener because initView passes this fragment to
 * DashboardTripsFragment.newInstance, which lets the trip list call resize on its container.
 */
public class DashboardTabFragment extends BaseFragment implements ResizeTripsFragmentListener {

    /**
     * Request code for TripCategoriesEditActivity. onActivityResult does not check it: any result
     * refreshes the view and is forwarded to the child fragments.
     */
    public static final int SUB_ACTIVITY_REQUEST_CODE = 1300;
    /**
     * Set after the first time child fragments are added. Later calls to initView replace them
     * instead of adding, so repeated refreshes do not stack fragments in the same containers.
     */
    private boolean alreadyInitialized = false;

    // Broadcast Receiver
    BroadcastReceiver brSelectedCarChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fired by the local "CHANGE_SELECTED_CAR" broadcast. The view is rebuilt for the new
            // car, but the invalid-trip popups are only checked when the tab is visible.
            refresh();
            if (isVisibleToUser) {
                checkInvalid();
            }
        }
    };

    /**
     * The trips provider.
     */
    private TripsProvider tripsProvider;

    private ImageView ivExport;
    private ImageView ivInfo;
    private ImageView filterAction;
    TextView txtPeriod;
    private TextView txtNoTripsMessage;
    private RelativeLayout noTripsVIew;
    private View emptyView;
    private View header;
    private View fragmentsView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ViewGroup tripsCFragment;
    private View layoutLoading;
    /**
     * Written only by setUserVisibleHint and false until that is first called, so popups and the
     * last-seen update stay off until the tab is reported visible.
     */
    private boolean isVisibleToUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_tab_dashboard, container, false);
        layoutLoading = view.findViewById(R.id.progress_layout);

        ivExport = (ImageView) view.findViewById(R.id.iv_export);
        ivInfo = (ImageView) view.findViewById(R.id.iv_info);
        filterAction = (ImageView) view.findViewById(R.id.filterAction);
        txtPeriod = (TextView) view.findViewById(R.id.txt_period);
        noTripsVIew = (RelativeLayout) view.findViewById(R.id.noTripsVIew);
        txtNoTripsMessage = (TextView) view.findViewById(R.id.txt_none);
        emptyView = view.findViewById(R.id.emptyView);
        header = view.findViewById(R.id.header);
        fragmentsView = view.findViewById(R.id.container);
        tripsCFragment = (ViewGroup) view.findViewById(R.id.tripsCFragment);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Raises the service's force-reload flag before the same incremental reload that
                // onSwipeRefresh performs. The spinner is stopped by the success or error event
                // handlers.
                CarProtocolStrategyService.getInstance().setForceReload(true);
                onSwipeRefresh();
            }
        });

        filterAction.setOnClickListener(onClickListener);
        ivInfo.setOnClickListener(onClickListener);
        ivExport.setOnClickListener(onClickListener);
        // SRC_IN keeps each icon's shape and replaces its colours with white.
        ivInfo.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.white), PorterDuff.Mode.SRC_IN);
        ivExport.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.white), PorterDuff.Mode.SRC_IN);
        return view;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The filter check is a separate if from the export/info chain. Because the ids
            // differ, only one action runs for each click.
            if (v.getId() == R.id.filterAction) {
                onCategoryClicked();
            }
            if (v.getId() == R.id.iv_export) {
                MymGTMService.getInstance(getContext()).pushClickEvent("Driving", "click::download::button", "open-drivingbackup-page");
                startActivity(new Intent(getContext(), DrivingDataSettingsActivity.class));
            } else if (v.getId() == R.id.iv_info) {
                MymGTMService.getInstance(getContext()).pushClickEvent("Driving", "click::info::button", "open-tripscategory-tuto-page");
                startActivity(new Intent(getContext(), TripsTutoActivity.class));
            }
        }
    };

    public void onCategoryClicked() {

        // The result arrives in onActivityResult, which reapplies the category filter through
        // refresh.
        startActivityForResult(new Intent(getActivity(), TripCategoriesEditActivity.class), SUB_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Returns true when the full-page empty panel should replace the trips. As side effects it
     * fills the panel text and sets the provider's BTA flag. If no car is selected it returns true
     * without touching the panel text. For a car that is not BTA-compatible and not on order, the
     * result is true only when it is SmartApps V1 or CEA eligible and has no last car info.
     * Otherwise it returns false and the BTA flag is left as it was.
     */
    private boolean showEmpty(boolean noTripFound) {
        boolean show = false;
        UserCarBO userCarBO = getSelectedCar();
        if (userCarBO == null) {
            show = true;
        } else if (userCarBO.isOrder()) {
            initNoTrips(getString(R.string.VehicleDataLink_TripsDescription));
            show = true;
        } else if (userCarBO.isBTACompatible()) {
            // The contract is looked up by user email, VIN and the "bta" contract type. A null
            // result sends the car to one of the last two branches.
            UserContractBO userContractBO = UserProfileService.getInstance().getUserContract(this.getUserEmail(), userCarBO.getVin(), "bta");


            // Active contract with a level above zero: trips are shown unless the car has no last
            // trip or the caller reports noTripFound. The BTA flag is set to true in both cases.
            if (userContractBO != null && userContractBO.isBTAActive() && userContractBO.getLevel() > 0) {
                if (getLastTrip(userCarBO.getVin()) == null || noTripFound) {
                    intiNoTripWithBTAActivated(getString(R.string.Trips_NoTrip));
                    show = true;
                }
                tripsProvider.setIsCarBTA(true);
            } else if (userContractBO != null
                    && userContractBO.isBTAStandby()
                    && userContractBO.getLevel() > 0) {
                tripsProvider.setIsCarBTA(false);
                String btaPack = "";

                // The standby message is built from three strings joined by spaces and depends on
                // the pack level. For example, level 2 gives pack + mapping + standby text. Any
                // level other than 1 to 3 leaves an empty description, but the panel is still
                // shown.
                switch (userContractBO.getLevel()) {
                    case 1:
                        btaPack = getString(R.string.ConnectedServices_BTA_Pack) + " " + getString(R.string.ConnectedServices_BTA_Pack_Monitoring) + " " + getString(R.string.ConnectedVehicle_Status_Standby_1_Text);
                        break;
                    case 2:
                        btaPack = getString(R.string.ConnectedServices_BTA_Pack) + " " + getString(R.string.ConnectedServices_BTA_Pack_Mapping) + " " + getString(R.string.ConnectedVehicle_Status_Standby_1_Text);
                        break;
                    case 3:
                        btaPack = getString(R.string.ConnectedServices_BTA_Pack) + " " + getString(R.string.ConnectedServices_BTA_Pack_Tracking) + " " + getString(R.string.ConnectedVehicle_Status_Standby_1_Text);
                        break;
                    default:
                        break;
                }
                initNoTrips(btaPack);
                show = true;
            } else if ((userContractBO == null
                    && (userCarBO.isSmartAppsV1Compatible() || MymUserCarBOEligibility.isCEAEligible(userCarBO)))
                    && getLastCarInfo(userCarBO.getVin()) != null) {
                tripsProvider.setIsCarBTA(false);
            } else {
                tripsProvider.setIsCarBTA(false);
                initNoTrips(getString(R.string.VehicleDataLink_TripsDescription));
                show = true;
            }
        } else {

            if ((userCarBO.isSmartAppsV1Compatible() || MymUserCarBOEligibility.isCEAEligible(userCarBO)) && getLastCarInfo(userCarBO.getVin()) == null) {
                tripsProvider.setIsCarBTA(false);
                initNoTrips(getString(R.string.VehicleDataLink_TripsDescription));
                show = true;
            }
        }
        return show;
    }

    /**
     * Fills the panel with the driving title, a More button and the given description. Each call
     * installs a new listener that replaces the previous one. More opens the connected services
     * screen after pushing an analytics event.
     */
    private void initNoTrips(String description) {
        ((TextView) emptyView.findViewById(R.id.txt_title)).setText(getResources().getString(R.string.Navigation_Driving));
        ((TextView) emptyView.findViewById(R.id.btn_more)).setText(getResources().getString(R.string.Common_More));
        ((TextView) emptyView.findViewById(R.id.txt_description)).setText(description);
        ((TextView) emptyView.findViewById(R.id.btn_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MymGTMService.getInstance(getContext()).pushClickEvent("NoConnectedData", "click::More:Button", "open-connectedservices");
                ConnectedServicesTabActivity.Companion.launchActivity(getActivity());
            }
        });
    }

    /**
     * Variant used when BTA is active but no trip is known. Its Update button forces a reload of
     * the whole history (null start date, now as end) and shows the loading overlay. The overlay
     * is hidden again by the success or error event handlers.
     */
    private void intiNoTripWithBTAActivated(String description) {
        ((TextView) emptyView.findViewById(R.id.txt_title)).setText(getResources().getString(R.string.Trips_NoTrip_Title));
        ((TextView) emptyView.findViewById(R.id.btn_more)).setText(getResources().getString(R.string.Common_Update));
        ((TextView) emptyView.findViewById(R.id.txt_description)).setText(description);
        ((TextView) emptyView.findViewById(R.id.btn_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCarBO selectedCar = getSelectedCar();
                CarProtocolStrategyService.getInstance().setForceReload(true);
                layoutLoading.setVisibility(View.VISIBLE);
                try {
                    CarProtocolStrategyService.getInstance().reloadTrips(selectedCar.getVin(), null, new Date());
                } catch (UnknownCarException e) {
                    // If the service does not know the car's protocol, the car is handed to
                    // handleUnkwonCarProtocol and no reload is made.
                    handleUnkwonCarProtocol(selectedCar);
                }
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Get the TripsProvider
        tripsProvider = TripsProvider.getInstance(getContext());
        txtPeriod.setText(tripsProvider.getFiltredDateLabel(getActivity()));
        txtPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPeriodFilterClicked();
            }
        });
    }

    /**
     * isAdded guards against calls from events or broadcasts that arrive when the fragment is no
     * longer attached, since getString and the child manager need a host.
     */
    private void initView(boolean noTripFound) {
        if (!isAdded()) {
            return;
        }
        // There are three display states: the explanation panel alone, the header with a "no
        // trips" message, or the header with both child fragments.
        if (showEmpty(noTripFound)) {
            emptyView.setVisibility(View.VISIBLE);
            noTripsVIew.setVisibility(View.INVISIBLE);
            header.setVisibility(View.GONE);
            fragmentsView.setVisibility(View.GONE);
            // Pull-to-refresh is disabled while the explanation panel is shown and enabled in both
            // trip states.
            swipeRefreshLayout.setEnabled(false);
        } else {
            swipeRefreshLayout.setEnabled(true);
            // Counts trips through the shared provider singleton for the current car. The message
            // then depends on isHasShortTrips: either "no trip", or the empty-filter message
            // followed by its explanatory text.
            if (TripsProvider.getInstance().getTripsNumberForCurrentCar() == 0) {
                noTripsVIew.setVisibility(View.VISIBLE);
                if (TripsProvider.getInstance().isHasShortTrips()) {
                    txtNoTripsMessage.setText(R.string.Trips_NoTrip);
                } else {
                    txtNoTripsMessage.setText(R.string.Trips_EmptyFilter);
                    txtNoTripsMessage.append("\n\n");
                    txtNoTripsMessage.append(getString(R.string.Trips_EmptyFilter_Text));
                }
                emptyView.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                fragmentsView.setVisibility(View.GONE);
            } else {
                noTripsVIew.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                fragmentsView.setVisibility(View.VISIBLE);
                if (alreadyInitialized) {

                    // commitAllowingStateLoss lets these transactions run even after state has
                    // been saved, which can happen because events trigger refresh. The cost is
                    // that such a change may be lost if the state is restored.
                    getChildFragmentManager().beginTransaction().replace(R.id.dataCFragment, DashboardDataFragment.newInstance()).commitAllowingStateLoss();
                    getChildFragmentManager().beginTransaction().replace(R.id.tripsCFragment, DashboardTripsFragment.newInstance(this)).commitAllowingStateLoss();
                } else {
                    getChildFragmentManager().beginTransaction().add(R.id.dataCFragment, DashboardDataFragment.newInstance()).commitAllowingStateLoss();
                    getChildFragmentManager().beginTransaction().add(R.id.tripsCFragment, DashboardTripsFragment.newInstance(this)).commitAllowingStateLoss();
                    alreadyInitialized = true;
                }
            }
            // Runs in both trip states so the filter icon matches the category filter applied in
            // refresh.
            setFilterCategoryIcon();
        }
    }

    /**
     * Shows the full filter icon when the provider holds a category filter with fewer entries than
     * the user's categories, meaning some categories are hidden. For example, a filter of 3 out of
     * 5 categories gives the full icon. A null filter or an equal count gives the empty icon.
     */
    private void setFilterCategoryIcon() {

        List<TripCategory> tripCategories = UserProfileService.getInstance().listUserTripCategories(MymService.getInstance().getUserEmail(), true);
        if ((tripsProvider.getFilterCategories() != null)
                && (tripsProvider.getFilterCategories().size() < tripCategories.size())) {
            filterAction.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_Filter_full));
        } else {
            filterAction.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_trips_filter_empty));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First trip load for a BTA car, run once the host activity exists so layoutLoading and
        // the selected car are available.
        loadBTATrips();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register on the selected car changes
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(brSelectedCarChanged, new IntentFilter("CHANGE_SELECTED_CAR"));
        EventBus.getDefault().register(this);
        refresh();
        // An overlay left visible by an earlier load is re-evaluated against the current filter
        // dates instead of being kept blindly.
        if (layoutLoading.getVisibility() == View.VISIBLE) {
            checkBTALoadingIndicator();
        }
        if (isVisibleToUser) {
            // Records that the selected car's trips have been seen, but only while the tab is
            // visible.
            TripsProvider.getInstance(getContext()).updateLastTripSeenDate(getContext(), getSelectedCar(), true);
        }
    }

    @Override
    public void onPause() {
        // Unregister the selected car changes listener
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(brSelectedCarChanged);
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Opens the period list anchored under the label. Choosing a period updates the label and
     * refreshes. The host activity's result is set to OK as soon as the popup opens, before any
     * choice is made.
     */
    private void onPeriodFilterClicked() {
        TripsPeriodListPopupWindow popupWindow = new TripsPeriodListPopupWindow(getContext());
        popupWindow.setAnchorView(txtPeriod);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setListener(new TripsPeriodListPopupWindow.TripsPeriodListPopupListener() {
            @Override
            public void onPeriodSelected(String selectedPeriod) {
                txtPeriod.setText(selectedPeriod);
                refresh();
            }
        });
        popupWindow.show();
        getActivity().setResult(Activity.RESULT_OK);
    }

    /**
     * The pipeline is: load the trips for the current period, keep those in the filtered
     * categories, store them back in the provider, then rebuild the view. noTripFound is true only
     * when the filtered list is empty and the provider reports short trips. An empty list without
     * short trips passes false.
     */
    private void refresh() {
        if (tripsProvider == null) {
            tripsProvider = TripsProvider.getInstance();
        }
        List<TripWrapper> trips = tripsProvider.loadTripsByPeriod(getContext());
        trips = tripsProvider.filterTripsOnCategories(trips);
        tripsProvider.setTrips(trips);
        initView(trips.isEmpty() && tripsProvider.isHasShortTrips());
    }

    /**
     * The result is forwarded to every non-null child fragment. Any exception from refreshing or
     * forwarding is logged and swallowed, so a failing child does not crash the host.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            refresh();
            txtPeriod.setText(tripsProvider.getFiltredDateLabel(getActivity()));
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        } catch (Exception e) {
            Logger.get().e(this.getClass(), "onActivityResult", "Error=>", e);
        }
    }


    /**
     * Only runs for a selected car that isCarUsingBTA accepts. earliestTrip holds the result of
     * getLatestTrip. When a stored trip exists, the reload runs from that trip's end date to now,
     * without the overlay. When none exists, the whole history is requested and the overlay is
     * shown.
     */
    private void loadBTATrips() {
        UserCarBO userCarBO = getSelectedCar();
        if (userCarBO != null) {
            if (isCarUsingBTA(userCarBO)) {
                try {
                    TripBO earliestTrip = CarProtocolStrategyService.getInstance().getLatestTrip(userCarBO.getVin());
                    if (earliestTrip != null) {
                        CarProtocolStrategyService.getInstance().reloadTrips(userCarBO.getVin(), earliestTrip.getCarInfoEnd().getDateInfo(), new Date());
                    } else {
                        layoutLoading.setVisibility(View.VISIBLE);
                        CarProtocolStrategyService.getInstance().reloadTrips(userCarBO.getVin(), null, new Date());
                    }
                } catch (UnknownCarException e) {

                    handleUnkwonCarProtocol(getSelectedCar());
                }
            }
        }
    }

    /**
     * Uses the same incremental or full reload rule as loadBTATrips, but takes the VIN from the
     * provider and has no BTA check or overlay. The swipe spinner is the only progress shown.
     */
    private void onSwipeRefresh() {
        try {
            TripBO earliestTrip = CarProtocolStrategyService.getInstance().getLatestTrip(tripsProvider.getVin());
            if (earliestTrip != null) {
                CarProtocolStrategyService.getInstance().reloadTrips(tripsProvider.getVin(), earliestTrip.getCarInfoEnd().getDateInfo(), new Date());
            } else {
                CarProtocolStrategyService.getInstance().reloadTrips(tripsProvider.getVin(), null, new Date());
            }
        } catch (UnknownCarException e) {
            handleUnkwonCarProtocol(getSelectedCar());
        }
    }

    /**
     * Contract data feeds the branches in showEmpty, so the view is rebuilt first and then a BTA
     * trip load is attempted with the new contract state.
     */
    public void onEvent(UserContractsSuccessEvent event) {
        refresh();
        loadBTATrips();
    }

    /**
     * The spinner is stopped on every success. While the service reports more pages, the overlay's
     * visibility is decided by checkBTALoadingIndicator. After the last page it is hidden. The
     * view is then rebuilt with the newly stored trips.
     */
    public void onEventMainThread(CarProtocolStrategyGetTripsSuccessEvent event) {
        swipeRefreshLayout.setRefreshing(false);
        if (event.isHasMore()) {
            checkBTALoadingIndicator();
        } else {
            layoutLoading.setVisibility(View.GONE);

        }
        refresh();
    }

    /**
     * Keeps the overlay visible while the oldest stored trip starts at or after the filter's start
     * date, meaning the loaded history has not yet reached back past the period start. For
     * example, with a filter start of 1000 ms, a trip starting at 1500 keeps the overlay and one
     * starting at 800 hides it. When there are no filter dates the overlay stays visible. When
     * there is no stored trip it is hidden.
     */
    private void checkBTALoadingIndicator() {

        try {
            TripBO earliestTrip = CarProtocolStrategyService.getInstance().getEarliestTrip(tripsProvider.getVin());

            if (earliestTrip != null) {
                if ((tripsProvider.getFilterDates() == null)
                        || ((earliestTrip.getCarInfoStart().getDateInfo().getTime() >= ((Date) tripsProvider.getFilterDates().first).getTime()))) {
                    layoutLoading.setVisibility(View.VISIBLE);
                } else {
                    layoutLoading.setVisibility(View.GONE);
                }
            } else {
                layoutLoading.setVisibility(View.GONE);
            }
        } catch (UnknownCarException e) {
            handleUnkwonCarProtocol(getSelectedCar());
        }
    }

    /**
     * On an error, only the progress indicators are cleared. No refresh runs, so the trips shown
     * stay as they were.
     */
    public void onEventMainThread(CarProtocolStrategyGetTripsErrorEvent event) {
        layoutLoading.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Clears Fragment's private mChildFragmentManager field by reflection after the normal detach.
     * If the field is missing or not accessible, the error is only logged and detach completes
     * normally.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            LibLogger.get().e(DashboardTabFragment.class, "onDetach", "Unexpected error while searching for field", e);
        } catch (IllegalAccessException e) {
            LibLogger.get().e(DashboardTabFragment.class, "onDetach", "Unexpected error while accessing to field", e);
        }
    }

    /**
     * Called by the trip list child. It resets the container's height to wrap its content. The
     * cast requires the container's parent to be a LinearLayout.
     */
    @Override
    public void resize() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tripsCFragment.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        tripsCFragment.setLayoutParams(params);
    }

    /**
     * This can be called before the fragment is attached, so the flag is always stored but the
     * seen-date update and popups wait for a non-null context.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && getContext() != null) {
            TripsProvider.getInstance(getContext()).updateLastTripSeenDate(getContext(), getSelectedCar(), true);
            checkInvalid();
        }
    }

    /**
     * A new trip may carry invalid data flags, so they are re-checked, but only while the tab is
     * visible.
     */
    public void onEventMainThread(CarProtocolNewTripEvent event) {
        if (isVisibleToUser) {
            checkInvalid();
        }
    }

    public void onEventMainThread(CarProtocolNewTripsEvent event) {
        if (isVisibleToUser) {
            checkInvalid();
        }
    }

    /**
     * Checks the year preference first, which may show or hide the dialog, then the new-trips
     * preference, which may show a snackbar.
     */
    private void checkInvalid() {
        checkInvalidTripYear();
        checkInvalidTrips();
    }

    /**
     * Does nothing without a current VIN. A per-VIN "true" preference shows the update dialog once
     * and writes "false", so it is not shown again. Any other value hides whatever dialog the host
     * is showing.
     */
    private void checkInvalidTripYear() {
        if (!TextUtils.isEmpty(MymService.getInstance().getVin())) {
            String userEmail = getUserEmail();
            if ("true".equalsIgnoreCase(UserProfileService.getInstance().getUserPreference(userEmail, "PREF_INVALID_SMARTAPPS_TRIP_YEAR_" + MymService.getInstance().getVin()))) {
                //show popin
                ((BaseActivity) getActivity()).showDialog(
                        InfoDialogFragment.newInstance(
                                getString(R.string.Trips_UpdatePopin_Title), getString(R.string.Trips_UpdatePopin_Text)));
                UserProfileService.getInstance().updateUserPreference(userEmail, "PREF_INVALID_SMARTAPPS_TRIP_YEAR_" + MymService.getInstance().getVin(), "false");
            } else {

                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).hideDialog();
                }
            }
        }
    }

    /**
     * Needs both a VIN and an existing view, since the snackbar is attached to the view. The
     * per-VIN flag is reset to false after showing, making the snackbar one-shot until the flag is
     * set again.
     */
    private void checkInvalidTrips() {
        if ((!TextUtils.isEmpty(MymService.getInstance().getVin())) && (getView() != null)) {
            if (Boolean.TRUE.toString().equalsIgnoreCase(UserProfileService.getInstance().getUserPreference(getUserEmail(), "PREF_HAS_INVALID_NEW_TRIPS_" + MymService.getInstance().getVin()))) {
                UIUtils.displayInvalidTripsSnackbar(getContext(), getView(), getString(R.string.Dashboarddrive_Error_Trips));
                UserProfileService.getInstance().updateUserPreference(getUserEmail(), "PREF_HAS_INVALID_NEW_TRIPS_" + MymService.getInstance().getVin(), Boolean.toString(false));
            }
        }
    }

}
