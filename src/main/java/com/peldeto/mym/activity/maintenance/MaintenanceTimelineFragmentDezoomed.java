/*
 * Shows the selected car's maintenance timeline in a list, alongside child contact and reminder
 * fragments and a sliding contact panel, and reloads it from many triggers. Every reload path ends
 * in refreshData, which asks MMXCarHelper for the car's maintenance; the answer comes back through
 * the onEventMainThread success or error handlers, and when offline it falls back to the last
 * maintenance cached by BOUserService. A success goes to refreshTimeline, which stores the
 * maintenance in MaintenanceTimelineZoomViewModel and requests the current alerts. The alert
 * LiveData observer then calls setCurrentAlert, which loads the last car info and fills the
 * adapter. Swipe, the reload button, activity results and success events set the service's
 * force-reload flag first, while onResume, new trips and a newly added car reload without it.
 */
package com.peldeto.mym.activity.maintenance;

import com.peldeto.mym.maintenance.view.activities.TechnicalControlActivity;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.base.domain.entities.AlertBOMYM;
import com.base.domain.entities.CarInfoMyM;
import com.base.domain.entities.TripBOMyM;
import com.base.domain.usecases.GetNewTripsObservableUseCase;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.base.view.dialogs.EditCarMileageDialogFragment;
import com.base.view.viewmodel.MaintenanceTimelineZoomViewModel;
import com.base.view.viewmodel.UpdateMileageBOSharedViewModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoErrorEvent;
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoSuccessEvent;
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent;
import com.peldeto.bouser.interfaces.event.BORemoveMaintenancePerformedSuccessEvent;
import com.peldeto.bouser.mym.event.BOSendCarDataErrorEvent;
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.pushnotification.sender.util.Connectivity;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.home.AlertDetailsActivity;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.navigation.FragmentHelperKt;
import com.peldeto.mym.navigation.Fragments;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.IconizedPopupMenu;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

/**
 * Receives row clicks from MaintenanceTimelineAdapterDezoomed and back presses from
 * MainTabActivity. Both paths drive the sliding panel and open detail screens.
 */
public class MaintenanceTimelineFragmentDezoomed extends BaseFragment implements MaintenanceTimelineAdapterDezoomed.OnClickListener, MainTabActivity.OnBackPressedListener {
    /**
     * Bundle key under which onSaveInstanceState stores the selected car.
     */
    private static final String EXTRA_CAR = "EXTRA_CAR";

    private FloatingActionButton timeLineZoomButtton;
    private ViewGroup containerEmpty;
    private View root;
    private Button btnReload;
    private RecyclerView recyclerView;
    private MaintenanceTimelineAdapterDezoomed adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SlidingUpPanelLayout slidingPaneLayout;
    private UserProfileService userService;
    /**
     * Set to true just before a detail, declaration or alert screen is launched. The next onResume
     * sees it, skips its reload once and resets it to false.
     */
    private boolean hasOpenedDetails;
    private String userEmail;
    /**
     * Written only by setUserVisibleHint. Error dialogs and the empty-steps error are shown only
     * while this is true, so a hidden tab stays silent.
     */
    private boolean isFragmentVisible;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Static, so every instance of this fragment shares the latest trip pushed by the static
     * callback below.
     */
    private static final MutableLiveData<TripBOMyM> _newTripsObservable = new MutableLiveData<>();
    private GetNewTripsObservableUseCase getNewTripsObservableUseCase = KoinJavaComponent.get(GetNewTripsObservableUseCase.class);


    private UpdateMileageBOSharedViewModel updateMileageBOSharedViewModel;
    private MaintenanceTimelineZoomViewModel maintenanceTimelineZoomViewModel;


    /**
     * Child tags let the reminder helpers find an already added reminder fragment and refresh it
     * instead of adding a second one.
     */
    private static final String TAG_FRAGMENT_REMINDER = Fragments.ReminderFragment.class.getSimpleName();
    private static final String TAG_FRAGMENT_REMINDER_DEVIS = "TAG_FRAGMENT_REMINDER_DEVIS";

    /**
     * Reached from onActivityResult after the add-car screen. The adapter is cleared first so rows
     * of the previous car are not shown while the new car loads. userEmail is re-read only once
     * onActivityCreated has set userService.
     */
    private void refreshDataOnNewCar() {
        if (userService != null) {
            userEmail = getUserEmail();
        }
        if (adapter != null) {
            adapter.removeAll();
        }

        swipeRefreshLayout.setRefreshing(true);
        refreshData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The same observer is attached once per fragment; observing it again is ignored.
        subscribeToNewTrips().observe(this, newTripObserver);
    }

    /**
     * The trip value itself is ignored; any new trip just triggers a full refreshData.
     */
    private final Observer<TripBOMyM> newTripObserver = newTripObservable -> refreshData();

    /**
     * The static callback is registered with the use case only if it is not already observing it,
     * so repeated onStart calls across instances add no duplicate callbacks. The shared LiveData
     * is returned for the caller to observe.
     */
    private LiveData<TripBOMyM> subscribeToNewTrips() {
        if (!getNewTripsObservableUseCase.invoke().alreadyObserve(getNewTripCallBackListener)) {
            getNewTripsObservableUseCase.invoke().observe(getNewTripCallBackListener);
        }
        return _newTripsObservable;
    }

    /**
     * Marker with no fields. Its handler reloads with force-reload only while online.
     */
    public static class RefreshEvent {
    }

    /**
     * A single static instance, so alreadyObserve compares the same object every time. Errors are
     * ignored. postValue may be called from any thread and delivers the trip on the main thread.
     */
    private static final CallBackListener<TripBOMyM> getNewTripCallBackListener = new CallBackListener<TripBOMyM>() {
        @Override
        public void onError(Failure failure) {
        }

        @Override
        public void invoke(TripBOMyM tripBOMyM) {
            _newTripsObservable.postValue(tripBOMyM);
        }
    };

    /**
     * Binds the views and fetches both view models from Koin before initObservable, which needs
     * them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_tab_maintenance, container, false);
        recyclerView = root.findViewById(R.id.recyclerView);
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        slidingPaneLayout = root.findViewById(R.id.sliding_layout);
        timeLineZoomButtton = root.findViewById(R.id.timeLineZoomButtton);
        btnReload = root.findViewById(R.id.btn_reload);
        updateMileageBOSharedViewModel = KoinJavaComponent.get(UpdateMileageBOSharedViewModel.class);
        maintenanceTimelineZoomViewModel = KoinJavaComponent.get(MaintenanceTimelineZoomViewModel.class);
        initObservable();
        return root;
    }

    /**
     * Both observers are tied to the view lifecycle, so they stop when the view is destroyed. The
     * alert observer reads getMaintenance when each list arrives, so refreshTimeline must call
     * setMaintenance before getCurrentAlerts.
     */
    private void initObservable() {
        updateMileageBOSharedViewModel.subscribeToUpdateMileageBO().observe(getViewLifecycleOwner(), s -> {
            onUpdateMileageBO();
        });
        maintenanceTimelineZoomViewModel.getAlertList().observe(getViewLifecycleOwner(), alertBOMYMS ->
                setCurrentAlert(alertBOMYMS, maintenanceTimelineZoomViewModel.getMaintenance()));
    }

    /**
     * Adds the contact child fragment under its simple class name, which is the tag onResume uses
     * to look it up. Then sets up the empty timeline list and the refresh listeners.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MaintenanceContactFragment maintenanceContactFragment = new MaintenanceContactFragment();
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_contact, maintenanceContactFragment, MaintenanceContactFragment.class.getSimpleName())
                .commit();
        userService = UserProfileService.getInstance();
        userEmail = getUserEmail();

        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts with no rows; setCurrentAlert fills the adapter later through setItems.
        adapter = new MaintenanceTimelineAdapterDezoomed(getContext(), new ArrayList<>());
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setColorSchemeColors(getColorByAttribute(R.attr.colorAccent));

        // With no selected car the list area is hidden; onResume then shows the empty state.
        if (getSelectedCar() == null) {
            swipeRefreshLayout.setVisibility(View.INVISIBLE);
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe gesture already shows its own spinner, so only the force-reload flag
                // is set before fetching.
                BOUserService.getInstance(getContext()).setForceReload(true);
                refreshData();
            }
        });
        if (isDS()) {
            timeLineZoomButtton.setImageResource(R.drawable.floating_button_dezoom);
        } else {
            timeLineZoomButtton.setImageResource(R.drawable.ic_icon_zoom);
        }
        timeLineZoomButtton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainTabActivity) getActivity()).showZoomedTimeLine();
            }
        });
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button is not a swipe, so the spinner is turned on by hand before
                // fetching.
                swipeRefreshLayout.setRefreshing(true);
                BOUserService.getInstance(getContext()).setForceReload(true);
                refreshData();
            }
        });


    }

    /**
     * An existing reminder child of the base module fragment type is refreshed in place. Otherwise
     * a new reminder fragment is added with EXTRA_ISDEVIS false and type HOME_REMINDER.
     */
    private void refresgReminderFragment() {
        Fragment fragment = getChildFragmentByTag(TAG_FRAGMENT_REMINDER);
        if (fragment instanceof com.base.view.fragments.BaseFragment) {
            ((com.base.view.fragments.BaseFragment) fragment).refresh();
        } else {
            Bundle bundle = new Bundle();
            String KEY = "EXTRA_ISDEVIS";
            bundle.putBoolean(KEY, false);
            bundle.putString("type", "HOME_REMINDER");
            addChildFragment(R.id.reminder_fragment, FragmentHelperKt.getModuleFragment(Fragments.ReminderFragment.INSTANCE, bundle), TAG_FRAGMENT_REMINDER);
        }
    }

    /**
     * Same pattern as the plain reminder, but with EXTRA_ISDEVIS true and no type, in its own
     * container and under its own tag.
     */
    private void refresgReminderDevisFragment() {
        Fragment fragment = getChildFragmentByTag(TAG_FRAGMENT_REMINDER_DEVIS);
        if (fragment instanceof com.base.view.fragments.BaseFragment) {
            ((com.base.view.fragments.BaseFragment) fragment).refresh();
        } else {
            Bundle bundle = new Bundle();
            String KEY = "EXTRA_ISDEVIS";
            bundle.putBoolean(KEY, true);

            addChildFragment(R.id.reminder_devis_fragment, FragmentHelperKt.getModuleFragment(Fragments.ReminderFragment.INSTANCE, bundle), TAG_FRAGMENT_REMINDER_DEVIS);
        }
    }

    /**
     * Hiding the tab collapses the panel. Showing it while offline, with a selected car but no
     * cached maintenance for the current user email and VIN, shows the network error at once,
     * since no fetch could fill the list.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisible = isVisibleToUser;
        if (!isFragmentVisible) {
            closeSlidingPanel();
        }
        if (getContext() != null && isFragmentVisible && !Connectivity.isOnline(getContext()) && getSelectedCar() != null) {
            MaintenanceBO maintenanceInfo = BOUserService.getInstance(getContext()).getLastUserCarMaintenanceInfo(getUserEmail(), getSelectedCar().getVin());
            if (maintenanceInfo == null) {
                showNetworkError();
            }
        }
    }

    /**
     * With no car, shows the empty state with the add-car button. Otherwise it reloads, unless
     * returning from a detail screen, in which case it only clears hasOpenedDetails.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyMLogger.INSTANCE.i("ParentActivity: " + getParentActivity() + ", Fragment: " + getChildFragmentManager());
        userEmail = getUserEmail();
        if (getSelectedCar() == null) {
            showEmpty(true);
        } else {
            if (!hasOpenedDetails) {
                // The spinner is shown only for a non-order car while online; it is posted 100 ms
                // later so it appears after the layout is ready.
                if (Connectivity.isOnline(getContext()) && !getSelectedCar().isOrder()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                        }
                    }, 100);
                }
                refreshData();
            } else {
                hasOpenedDetails = false;
            }
        }
        // The contact fragment always gets the preferred dealer for the APV business, whether or
        // not a car is selected.
        DealerBO dealer = getPreferedDealer(EnumBusiness.APV);
        // The cast relies on onActivityCreated having added this child, which happens before
        // onResume.
        MaintenanceContactFragment maintenanceContactFragment = (MaintenanceContactFragment) getChildFragmentByTag(MaintenanceContactFragment.class.getSimpleName());
        maintenanceContactFragment.refreshData(dealer);
        refresgReminderFragment();
        refresgReminderDevisFragment();

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 1456 reloads with force-reload only on RESULT_OK, while online and for a
        // non-order car; any other result leaves the list as it is.
        if (1456 == requestCode && Activity.RESULT_OK == resultCode) {
            if (Connectivity.isOnline(getContext())) {
                if (!getSelectedCar().isOrder()) {
                    swipeRefreshLayout.setRefreshing(true);
                    BOUserService.getInstance(getContext()).setForceReload(true);
                    refreshData();
                }
            }
            
        } else if (requestCode == 1015) {
            refreshDataOnNewCar();
        }
    }

    @Override
    public void onPause() {
        closeSlidingPanel();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(EXTRA_CAR, getSelectedCar());
        super.onSaveInstanceState(outState);
    }

    /**
     * Only an expanded panel is collapsed. The null check covers setUserVisibleHint running before
     * onCreateView, and any panel exception is logged rather than thrown.
     */
    private void closeSlidingPanel() {
        try {
            if (slidingPaneLayout != null && SlidingUpPanelLayout.PanelState.EXPANDED == slidingPaneLayout.getPanelState()) {
                slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not close sliding panel");
        }
    }

    public void onEventMainThread(MaintenanceTimelineFragmentDezoomed.RefreshEvent event) {
        if (Connectivity.isOnline(getContext())) {
            swipeRefreshLayout.setRefreshing(true);
            BOUserService.getInstance(getContext()).setForceReload(true);
            refreshData();
        }
    }

    /**
     * The spinner stops 200 ms after the answer arrives. Answers for another car are filtered out
     * inside refreshTimeline.
     */
    public void onEventMainThread(BOGetVehicleMaintenanceInfoSuccessEvent event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 200);
        refreshTimeline(event.getMaintenanceBO());
    }

    /**
     * The maintenance is stored in the view model only when its VIN matches the selected car, so
     * the alert observer pairs alerts with the selected car's latest answer. The list is only touched
     * when the VIN matches the selected car, ignoring case. A non-null result for another car is
     * dropped silently.
     */
    private void refreshTimeline(MaintenanceBO maintenanceBO) {
        if (null != maintenanceBO && maintenanceBO.getVin().equalsIgnoreCase(getSelectedCar().getVin())) {
            maintenanceTimelineZoomViewModel.setMaintenance(maintenanceBO);
            List<MaintenanceStepBO> listItemsMaintenance = maintenanceBO.getSteps();
            if (null == listItemsMaintenance || listItemsMaintenance.isEmpty()) {
                if (isFragmentVisible) {
                    // -999 is passed as the error code for a maintenance that has no steps.
                    showError(getString(R.string.Common_Error), -999);
                }
            } else {
                // Does not fill the list itself: the alert list this emits reaches the observer in
                // initObservable, which builds the rows.
                maintenanceTimelineZoomViewModel.getCurrentAlerts();
                adapter.setOnClickListener(this);
                // Puts the row just before today at the top, offset by a quarter of the padding
                // dimension; for example, a today position of 5 scrolls to position 4.
                linearLayoutManager.scrollToPositionWithOffset((adapter.getTodayPosition() - 1), (getResources().getDimensionPixelSize(R.dimen.maintenance_padding_to_today) / 4));
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else if( maintenanceBO == null) {
            showReloadButton();
        }
    }

    /**
     * Only alerts whose title maps to a non-empty string resource are kept. A car counts as
     * offline only when it is not eligible as connected and no last car info exists. On error the
     * failure is logged and the rows are built as if no last car info exists.
     */
    private void setCurrentAlert(List<AlertBOMYM> alertBOMYM, MaintenanceBO maintenanceBO) {
        // The maintenance is captured here, so rows are built from the value paired with the
        // alerts even if the callback returns later.
        getLastCarInfo(getSelectedCar().getVin(), new CallBackListener<CarInfoMyM>() {
            @Override
            public void invoke(CarInfoMyM carInfoMyM) {
                List<AlertBO> alertBOS = new ArrayList<>();
                for (AlertBOMYM current : alertBOMYM) {
                    // Converts each alert to the AlertBO type that the title lookup and adapter
                    // take.
                    alertBOS.add(current.toMMX());
                }
                List<AlertBO> alertBOListForConnectedCar = new ArrayList<>();
                for (AlertBO alertBO : alertBOS) {
                    String alertTitle = pimsTripNDriveRepository.getAlertTitle(alertBO);
                    String titleLabel = UIUtils.getStringResourceByName(getContext(), alertTitle);
                    if (!TextUtils.isEmpty(titleLabel)) {
                        alertBOListForConnectedCar.add(alertBO);
                    }
                }
                boolean isOffrelineCar = !MymUserCarBOEligibility.isConnectedCar(getSelectedCar()) && carInfoMyM == null;
                // The adapter receives steps, technical checks, mileage, the filtered alerts and
                // the maintenance date together, so it can place every row on one timeline.
                adapter.setItems(getSelectedCar().getVin(), maintenanceBO.getSteps(), maintenanceBO.getTechnicalChecks(), maintenanceBO.getMileage(), alertBOListForConnectedCar, maintenanceBO.getDate(), isOffrelineCar);

            }

            @Override
            public void onError(Failure failure) {
                MyMLogger.INSTANCE.e("setCurrentAlert error: " + failure.getErrorCode() + ":" + failure.getErrorLabel());
                invoke(null);
            }
        });
    }


    /**
     * Stops the spinner after 200 ms. An error is shown only while the tab is visible and the
     * event's VIN matches the selected car, ignoring case. Code 108 gets the dialog with a call
     * button; any other code gets the plain error.
     */
    public void onEventMainThread(BOGetVehicleMaintenanceInfoErrorEvent event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 200);
        if (isFragmentVisible && null != event.getVin() && null != getSelectedCar() && getSelectedCar().getVin().equalsIgnoreCase(event.getVin())) {
            if (event.getErrorCode() == 108) {
                showErrorWithCallButton(getString(R.string.Common_Error), event.getErrorCode());


            } else {
                showError(getString(R.string.Common_Error), event.getErrorCode());
            }
        }
    }

    /**
     * For a non-order selected car, this resets the visible state, refreshes both reminder
     * children and starts the fetch; the result comes back through the success or error event. An
     * order car gets the order-in-progress empty state, and no car gets the add-car empty state.
     * Any other exception is logged and swallowed.
     */
    private void refreshData() {
        ((View) btnReload.getParent()).setVisibility(View.GONE);
        try {
            if (getSelectedCar() != null && !getSelectedCar().isOrder()) {
                refresgReminderFragment();
                refresgReminderDevisFragment();
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                timeLineZoomButtton.show();
                if (containerEmpty != null) {
                    containerEmpty.setVisibility(View.INVISIBLE);
                }
                swipeRefreshLayout.setEnabled(true);
                try {
                    // Throws NoConnectivityException when offline; in that case the catch below is
                    // the only path that fills the list.
                    MMXCarHelper.getMaintenanceForCar(getContext(), getSelectedCar().getVin());
                } catch (NoConnectivityException e) {
                    // Falls back to the last maintenance cached for this user email and VIN,
                    // rendered through the same refreshTimeline path as a fresh answer.
                    MaintenanceBO maintenanceBO = BOUserService.getInstance(getContext()).getLastUserCarMaintenanceInfo(userEmail, getSelectedCar().getVin());
                    if (maintenanceBO != null) {
                        refreshTimeline(maintenanceBO);
                    } else {
                        showReloadButton();
                    }
                    if (isFragmentVisible) {
                        showNetworkError();
                    }
                    // The spinner is cleared after 1100 ms, since no success or error event
                    // follows a connectivity failure.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 1100);
                }
            } else {
                if (getSelectedCar() != null) {
                    showEmpty(false);
                } else {
                    showEmpty(true);
                }
            }
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not refresh data");
        }
    }

    /**
     * Public so other code can show the retry container; refreshData hides it again on the next
     * attempt.
     */
    public void showReloadButton() {
        ((View) btnReload.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * addCarPossible true shows the add-car button, which starts the add-car screen with request
     * 1015, and the default text; false hides the button and shows the order-in-progress text. The
     * zoom button is hidden in both cases.
     */
    private void showEmpty(boolean addCarPossible) {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
        recyclerView.setVisibility(View.INVISIBLE);
        if (adapter != null) {
            adapter.removeAll();
        }

        ViewStub stub = root.findViewById(R.id.stub_empty);
        // A ViewStub can be inflated only once and leaves the hierarchy afterwards, so later calls
        // find group_empty and make it visible again; refreshData hides it with INVISIBLE.
        if (stub != null) {
            containerEmpty = (ViewGroup) stub.inflate();
        } else {
            containerEmpty = root.findViewById(R.id.group_empty);
            containerEmpty.setVisibility(View.VISIBLE);
        }
        TextView titleTv = (TextView) containerEmpty.findViewById(com.peldeto.mym.mycitroen.R.id.title_empty);
        titleTv.setText(R.string.DefaultContent_Title_Entretien);
        TextView addCarButton = (TextView) containerEmpty.findViewById(com.peldeto.mym.mycitroen.R.id.btn_add);
        TextView contentTv = (TextView) containerEmpty.findViewById(com.peldeto.mym.mycitroen.R.id.txt_empty_description);
        if (addCarPossible) {
            addCarButton.setVisibility(View.VISIBLE);
            addCarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = ActivityHelperKt.intentTo(getActivity(), Activities.AddCarActivity.INSTANCE);
                    pushClickEvent("NO_VEHICLE", "CLICK_ADD_VEHICLE", "OPEN_ADD_VEHICLE", "");
                    startActivityForResult(intent, 1015);
                }
            });
            contentTv.setText(R.string.DefaultContent_Content_Entretien);
        } else {
            addCarButton.setVisibility(View.INVISIBLE);
            contentTv.setText(R.string.Maintenance_OrderInProgress);
        }
        timeLineZoomButtton.hide();
    }

    @Override
    public void onMaintenanceItemClickListener(int position, boolean isEditableStep) {
        // Rows are checked by type, so a click on a row that does not wrap a maintenance step does
        // nothing.
        if (adapter.getItems().get(position).getWrappedItem() instanceof MaintenanceStepBO) {
            hasOpenedDetails = true;
            MaintenanceDetailsActivity.launchActivityForResult(getActivity(), (MaintenanceStepBO) adapter.getItems().get(position).getWrappedItem(), isEditableStep);
        }
    }

    @Override
    public void onTechnicalCheckItemClickListener(int position) {
        // Only rows wrapping a technical check open the technical control screen, which is always
        // launched with false as its last argument.
        if (adapter.getItems().get(position).getWrappedItem() instanceof TechnicalCheckBO) {
            hasOpenedDetails = true;
            TechnicalControlActivity.launchActivityForResult(getActivity(), (TechnicalCheckBO) adapter.getItems().get(position).getWrappedItem(), false);
        }
    }

    @Override
    public void onContactClickListener() {
        try {
            // Toggles between collapsed and expanded; any other panel state falls into the
            // collapse branch.
            if (SlidingUpPanelLayout.PanelState.COLLAPSED == slidingPaneLayout.getPanelState()) {
                slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            } else {
                slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not close sliding panel");
        }
    }

    /**
     * The menu is chosen by row type and performed state: maintenance steps use the maintenance
     * menus, and every other row is treated as a technical check. The click listener reads the
     * item at the position again when a menu entry is chosen.
     */
    @Override
    public void onItemMenuClickListener(View anchor, final int position) {
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        IconizedPopupMenu popupMenu = new IconizedPopupMenu(activity.getSupportActionBar().getThemedContext(), anchor);
        AbstractMaintenanceBO wrappedItem = (AbstractMaintenanceBO) adapter.getItems().get(position).getWrappedItem();
        boolean itemPerformed = wrappedItem.isPerformed();
        if (wrappedItem instanceof MaintenanceStepBO) {
            if (itemPerformed) {
                popupMenu.inflate(R.menu.menu_maintenance_item_performed);
            } else {
                popupMenu.inflate(R.menu.menu_maintenance_item);
            }
        } else {
            if (itemPerformed) {
                popupMenu.inflate(R.menu.menu_technical_check_item_performed);
            } else {
                popupMenu.inflate(R.menu.menu_technical_check_item);
            }
        }
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new IconizedPopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (R.id.menuMaintenanceDeclaration == menuItem.getItemId()) {
                    hasOpenedDetails = true;
                    MaintenanceDeclarationActivity.launchActivityForResult(getActivity(), (AbstractMaintenanceBO) adapter.getItems().get(position).getWrappedItem());
                } else if (R.id.menuMaintenanceCancel == menuItem.getItemId()) {
                    onCancelStepDeclaration((MaintenanceStepBO) adapter.getItems().get(position).getWrappedItem());
                } else if (R.id.menuTechnicalCancel == menuItem.getItemId()) {
                    onCancelStepDeclaration((TechnicalCheckBO) adapter.getItems().get(position).getWrappedItem());
                } else {
                    // Unknown menu ids return false so the menu reports them as not handled.
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * The confirm text shows the computed date for a maintenance step and the theoretical date for
     * any other item, formatted with year, abbreviated month and day. On confirm, the removal is
     * requested and the overlay progress is shown; the outcome arrives through the removal success
     * or error event.
     */
    private void onCancelStepDeclaration(final AbstractMaintenanceBO stepBO) {
        String stringDate = "";
        if (stepBO instanceof MaintenanceStepBO) {
            stringDate = DateUtils.formatDateTime(getContext(), ((MaintenanceStepBO) stepBO).getDateComputed().getTime(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE);
        } else {
            stringDate = DateUtils.formatDateTime(getContext(), stepBO.getTheoricDate().getTime(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE);
        }
        ((BaseActivity) getActivity()).showConfirmDialog(getString(R.string.Maintenance_Declaration_Cancel_Confirm, stringDate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    BOUserService.getInstance(getContext()).removeMaintenancePerformed(getUserEmail(), getSelectedCar().getVin(), stepBO);
                    showOverlayProgress(true);
                } catch (NoConnectivityException e) {
                    showNetworkError();
                }
            }
        });
    }

    /**
     * Hides the overlay started in onCancelStepDeclaration, then reloads with force-reload so the
     * step shows as not performed.
     */
    public void onEventMainThread(BORemoveMaintenancePerformedSuccessEvent event) {
        showOverlayProgress(false);
        BOUserService.getInstance(getContext()).setForceReload(true);
        swipeRefreshLayout.setRefreshing(true);
        refreshData();
    }

    public void onEventMainThread(BORemoveMaintenancePerformedErrorEvent event) {
        showOverlayProgress(false);
        // The error code is turned into a message through getErrorMessageByCode before it is
        // shown.
        showError(getString(R.string.Common_Error), getErrorMessageByCode(event.getErrorCode()));
    }

    @Override
    public void onAlertsClickListener(List<AlertBO> mMXAlertBos, String source, int index, List<OperationBO> operations) {
        // Logs the click with the source reported by the adapter, then sets hasOpenedDetails so
        // returning from the alert screen skips one reload.
        pushClickEvent("MAINTENANCE_ALERTS", "CLICK_ALERTS", source, "");
        hasOpenedDetails = true;
        AlertDetailsActivity.launchActivity(getContext(), mMXAlertBos, index, operations);
    }

    @Override
    public void onMileageClickListener(long mileage) {
        // The dialog opens pre-filled with the mileage of the clicked row, and the keyboard is
        // opened right after it is shown.
        EditCarMileageDialogFragment fragment = EditCarMileageDialogFragment.Companion.newInstance(getSelectedCar().getVin(), mileage, getContext().getString(R.string.Vehicle_Mileage_Message));
        fragment.setListener(new EditCarMileageDialogFragment.EditCarMileageDialogFragmentListener() {
            @Override
            public void onValidate(long mileage) {
                // The spinner is started here, but this listener triggers no reload itself. The
                // new value goes to carRepository and is also sent as a string through
                // salesforceManagerRepository.
                swipeRefreshLayout.setRefreshing(true);
                carRepository.updateMileage(mileage);
                salesforceManagerRepository.sendRealMileageSalesForce(String.valueOf(mileage));
            }
        });
        fragment.show(getChildFragmentManager(), "dialog-mileage");
        UIUtils.openKeyboard(recyclerView);
    }


    public void onEventMainThread(BOSendCarDataSuccessEvent event) {
        swipeRefreshLayout.setRefreshing(true);
        BOUserService.getInstance(getContext()).setForceReload(true);
        refreshData();
    }

    /**
     * Called by the mileage observer in initObservable; it reloads with force-reload.
     */
    public void onUpdateMileageBO() {
        swipeRefreshLayout.setRefreshing(true);
        BOUserService.getInstance(getContext()).setForceReload(true);
        refreshData();
    }

    /**
     * Stops the spinner. Only network errors are reported; any other send error passes silently.
     */
    public void onEventMainThread(BOSendCarDataErrorEvent event) {
        swipeRefreshLayout.setRefreshing(false);
        if (event.isNetworkError()) {
            showNetworkError();
        }
    }

    /**
     * An expanded panel is collapsed first; otherwise the back press finishes the host activity.
     */
    @Override
    public void onBackPressed() {
        try {
            if (SlidingUpPanelLayout.PanelState.EXPANDED == slidingPaneLayout.getPanelState()) {
                slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else {
                getActivity().finish();
            }
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not close sliding panel");
        }
    }
}
