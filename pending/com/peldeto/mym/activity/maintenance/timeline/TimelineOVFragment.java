/*
 * Shows the selected car's maintenance timeline as a list, or an error panel when there is no car,
 * the car is still on order, or the data cannot be loaded. onResume registers a local receiver for
 * "CHANGE_SELECTED_CAR", picks the selected car and calls refreshData, which asks MMXCarHelper for
 * maintenance data; the result comes back through the onEventMainThread success or error handlers.
 * On success, createListForAdapter builds the sorted items and TimelineOVAdapter shows them. The
 * fields selectedCar, userEmail, errorAction and alertBOToDisplay are set on the refresh path and
 * read later by the click listeners. A sliding-up panel holds the contact sheet, and it is
 * collapsed on pause and on back.
 */
package com.peldeto.mym.activity.maintenance.timeline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.event.BOMaintenanceInfoOVErrorEvent;
import com.peldeto.bouser.mym.event.BOMaintenanceInfoOVSuccessEvent;
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV;
import com.peldeto.mmx.pushnotification.sender.util.Connectivity;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.home.AlertDetailsActivity;
import com.peldeto.mym.maintenance.view.fragments.ContactSheetFragment;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemAlert;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemDecoratorYear;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemFooter;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemHeader;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemInterventionOV;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemRegistration;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemTimeline;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemToday;
import com.peldeto.mym.activity.maintenance.timeline.item.ItemWelcome;
import com.peldeto.mym.dialog.EditCarMileageDialogFragment;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.utilities.CalendarUtils;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.MymService;
import com.peldeto.mym.utilities.SalesforceManager;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class TimelineOVFragment extends BaseTimelineFragment implements MainTabActivity.OnBackPressedListener {


    /**
     * Day window used in createListForAdapter: upcoming interventions whose
     * CalendarUtils.getDifferenceDays value against today is at most this are marked as soon.
     */
    private static final int NEXT_MAINTENANCE_ALERT_RANGE = 30; //30 jours

    public static final int ERROR_ACTION_NONE = -1;
    public static final int ERROR_ACTION_NO_CAR = 0;
    public static final int ERROR_ACTION_NO_CONNECTION = 1;

    /**
     * Decides what btnError does in onClickActionError. ERROR_ACTION_NONE is always passed with
     * action 0, so the button is hidden in that case.
     */
    @IntDef({ERROR_ACTION_NONE, ERROR_ACTION_NO_CAR, ERROR_ACTION_NO_CONNECTION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorAction {
    }

    private SlidingUpPanelLayout slidingUpPanelLayout;

    @ErrorAction
    private int errorAction;

    private RecyclerView recyclerView;
    private TimelineOVAdapter adapterOV;
    private LinearLayout llError;
    private TextView tvErrorTitle;
    private TextView tvErrorMsg;
    private Button btnError;
    private RelativeLayout rlTimeline;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Passed to the adapter; when false, createListForAdapter also inserts one year decorator item
     * per year.
     */
    private boolean isZoom = true;
    private UserProfileService userProfileService;
    private String userEmail;
    private UserCarMergeBO selectedCar;

    /**
     * Rebuilt by addAlertItem each time the list is built, keeping only alerts with a non-empty
     * title. onClickAlert reads element 0, which exists whenever an ItemAlert was added, because
     * that item is only added for a non-empty list.
     */
    private List<AlertBO> alertBOToDisplay;

    private TimelineOVAdapter.OnTimelineOVAdapterListener onTimelineOVAdapterListener = new TimelineOVAdapter.OnTimelineOVAdapterListener() {
        @Override
        public void onClickEditMileage() {
            taggingRepository.pushClickEvent("MAINTEANCE_EIDT", "CLICK_KM_EDIT", "EDIT_KM_VEHICULE");
            displayEditMileageDialog();
        }

        @Override
        public void onClickAlert() {
            // Opens the details at index 0 of the alert list, together with the last user
            // operations for this user and VIN filtered to the first alert's code.
            AlertDetailsActivity.launchActivity(getContext(), alertBOToDisplay, 0,
                    BOUserService.getInstance(getContext()).getLastUserOperations(MymService.getInstance().getUserEmail(),
                            MMXCarHelper.getSelectedVin(getContext()), 0,
                            Collections.singletonList(alertBOToDisplay.get(0).getCode())));
        }

        @Override
        public void onTechnicalCheckItemClickListener() {
            // executePendingTransactions runs the replace at once, so the contact fragment is
            // already added when setDataForHome is called on it; only then is the panel expanded.
            ContactSheetFragment contactSheetFragment = ContactSheetFragment.newInstance(-1, false);
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_container_contact, contactSheetFragment, ContactSheetFragment.class.getSimpleName()).commit();
            getChildFragmentManager().executePendingTransactions();
            contactSheetFragment.setDataForHome();
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_error:
                    onClickActionError();
                    break;
            }
        }
    };

    /**
     * Fired when another screen changes the selected car; reloads email, car and timeline.
     */
    private BroadcastReceiver receiverSelectedCarChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshDataOnNewCar();
        }
    };

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh sets the force-reload flag before refreshing, the same pattern used
            // by reload and the car-data event.
            BOUserService.getInstance(getContext()).setForceReload(true);
            refreshData();
        }
    };

    public TimelineOVFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViewById must run before initListener and init, because both use the view fields it
        // fills.
        View view = inflater.inflate(R.layout.fragment_tab_timeline_ov, container, false);
        findViewById(view);
        initListener();
        init();
        return view;
    }

    private void init() {
        initRecycleView();
        userProfileService = UserProfileService.getInstance();
        userEmail = getUserEmail();
        taggingRepository.pushOpenScreenEvent("OV_MAINTENANCE");
    }

    private void initRecycleView() {
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapterOV = new TimelineOVAdapter(onTimelineOVAdapterListener);
        recyclerView.setAdapter(adapterOV);

    }

    private void findViewById(View view) {
        slidingUpPanelLayout = view.findViewById(R.id.sliding_layout);
        llError = view.findViewById(R.id.ll_error);
        tvErrorTitle = view.findViewById(R.id.tv_title_error);
        tvErrorMsg = view.findViewById(R.id.tv_msg_error);
        btnError = view.findViewById(R.id.btn_error);
        rlTimeline = view.findViewById(R.id.rl_timeline);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void initListener() {
        btnError.setOnClickListener(onClickListener);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        // Tapping the faded area outside the panel collapses it.
        slidingUpPanelLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Unregistering first keeps a single registration even though onResume can run again
        // through setUserVisibleHint.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverSelectedCarChanged);
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(receiverSelectedCarChanged, new IntentFilter("CHANGE_SELECTED_CAR"));

        UserCarMergeBO car = getSelectedCar();

        // With no selected car, the error panel offers the add-vehicle button and no fetch is
        // started.
        if (car == null) {
            selectedCar = null;
            displayError(R.string.DefaultContent_Title_Entretien, R.string.DefaultContent_Content_Entretien, R.string.AddVehicle_PageTitle, ERROR_ACTION_NO_CAR);
        } else {
            selectedCar = car;

            // The spinner is shown only when online and the car is not on order, the only case
            // where refreshData starts a fetch. It is posted 100 ms later on the main thread.
            if (Connectivity.isOnline(getContext())) {
                if (!MMXCarHelper.isCarInOrder(selectedCar)) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                        }
                    }, 100);
                }
            }

            // refreshData reads the selected car again itself and picks the branch.
            refreshData();
        }

        // The congratulations alert runs only while the fragment is visible to the user, not for a
        // tab resumed off-screen.
        if (!getUserVisibleHint()) return;

        showDimboCongratulationsAlert();
    }

    @Override
    public void onPause() {

        //Disconnect receiver for refreshing data on new car
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverSelectedCarChanged);

        // Collapses an open contact panel so it is not left expanded when the screen comes back.
        if (slidingUpPanelLayout != null && slidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }

        super.onPause();
    }

    /**
     * Hides the error panel, then takes one of three branches: fetch for a car not on order, a
     * fixed message for a car on order, or the no-car error. Any exception is logged and the views
     * are left as they are.
     */
    private void refreshData() {
        llError.setVisibility(View.GONE);
        try {

            UserCarMergeBO car = getSelectedCar();
            selectedCar = car;

            if (selectedCar != null && !MMXCarHelper.isCarInOrder(selectedCar)) {

                // The timeline stays hidden until a success event arrives and updateRecycleView
                // shows it again.
                rlTimeline.setVisibility(View.GONE);

                try {
                    if (preferedDealerChanged()) {
                        BOUserService.getInstance(getContext()).setForceReload(true);
                    }
                    MMXCarHelper.getMaintenanceForCar(getContext(), selectedCar.getVin());
                } catch (NoConnectivityException e) {

                    // When offline, the error is shown only if no cached maintenance info exists
                    // for this email and VIN. The loader is stopped in both cases.
                    if (BOUserService.getInstance(getContext()).getLastUserCarMaintenanceInfo(userEmail, selectedCar.getVin()) == null)
                        displayError(0, R.string.Common_Error_Maintenance_NotLoading, R.string.Common_Retry, ERROR_ACTION_NO_CONNECTION);
                    swipeRefreshLoader(false);
                }
            } else if (selectedCar != null) {
                if (MMXCarHelper.isCarInOrder(selectedCar)) {
                    displayError(R.string.DefaultContent_Title_Entretien, R.string.Maintenance_OrderInProgress, 0, ERROR_ACTION_NONE);
                } else {
                    displayError(R.string.DefaultContent_Title_Entretien, R.string.Maintenance_Temporarily_NotAvalaible, 0, ERROR_ACTION_NONE);
                }

            } else
                displayError(R.string.DefaultContent_Title_Entretien, R.string.DefaultContent_Content_Entretien, R.string.AddVehicle_PageTitle, ERROR_ACTION_NO_CAR);

        } catch (Exception e) {
            // Failures here are only logged, so a spinner that is already running is not stopped
            // by this path.
            Logger.get().e(getClass(), " ", "refresh data", "Could not refresh data", e);
        }
    }

    /**
     * The success event delivers the maintenance data; stopping the loader and rebuilding the list
     * happen together.
     */
    public void onEventMainThread(BOMaintenanceInfoOVSuccessEvent event) {
        swipeRefreshLoader(false);
        updateRecycleView(event.getMaintenanceOV());
    }

    public void onEventMainThread(BOMaintenanceInfoOVErrorEvent event) {
        swipeRefreshLoader(false);
        // Any load error shows the generic message with a retry button, which calls reload through
        // ERROR_ACTION_NO_CONNECTION.
        displayError(0, R.string.Common_Error_0, R.string.Common_Retry, ERROR_ACTION_NO_CONNECTION);
    }

    /**
     * After car data has been sent, the timeline is reloaded with force reload and a visible
     * spinner.
     */
    public void onEventMainThread(BOSendCarDataSuccessEvent event) {
        swipeRefreshLayout.setRefreshing(true);
        BOUserService.getInstance(getContext()).setForceReload(true);
        refreshData();
    }


    /**
     * Stopping is delayed by 200 ms, so a stop requested right after onResume still lands after
     * its 100 ms delayed start and the spinner does not stay on.
     */
    private void swipeRefreshLoader(final boolean isDisplay) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(isDisplay);
            }
        }, 200);
    }

    // Stub maintenance data for local testing
    private MaintenanceInfoOV bouchon() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                return new Date(json.getAsLong() * 1000);
            }
        });
        Gson gson = gsonBuilder.create();
        return gson.fromJson("{\"interventions\": [{\"id\": 200,\"label\": \"Service\",\"due\": {\"date\": \"2019-03-10\",\"mileage\": 32000}}, {\"id\": 220,\"label\": \"Cambelt\",\"due\": {\"date\": \"2028-03-10\",\"mileage\": 112000}}, {\"id\": 208,\"label\": \"MOT\",\"due\": {\"date\": \"2021-03-10\",\"mileage\": 0}}, {\"id\": 200,\"label\": \"Service\",\"due\": {\"date\": \"2019-03-29\",\"mileage\": 4000}},{\"id\": 200,\"label\": \"Service\",\"due\": {\"date\": \"2040-03-29\",\"mileage\": 4000}}],\"registrationDate\": 1520636400}", MaintenanceInfoOV.class);
    }

    private void updateRecycleView(MaintenanceInfoOV maintenanceInfoOV) {
        rlTimeline.setVisibility(View.VISIBLE);

        List<ItemTimeline> list = createListForAdapter(maintenanceInfoOV);

        // The timeline is marked outdated when the car is not a connected car or no last car info
        // exists for its VIN.
        boolean isOutdated = !MymUserCarBOEligibility.isConnectedCar(selectedCar) || getLastCarInfo(selectedCar.getVin()) == null;

        adapterOV.refreshAdapter(list, isZoom, isOutdated);
    }

    /**
     * userProfileService is set only in init, so before the view exists the email and car are not
     * reloaded here. The spinner is guarded the same way.
     */
    private void refreshDataOnNewCar() {
        if (userProfileService != null) {
            userEmail = getUserEmail();
            selectedCar = getSelectedCar();
        }

        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(true);
        refreshData();
    }


    @NonNull
    private List<ItemTimeline> createListForAdapter(MaintenanceInfoOV maintenanceOV) {
        // Stays true while the loop is still before the today item in the newest-first order, that
        // is, while it is on upcoming interventions.
        boolean isNextMaintenance = true;

        List<ItemTimeline> items = new ArrayList<>();
        items.add(new ItemRegistration(maintenanceOV.getRegistrationDate()));
        // The today item carries the car's current mileage and later gets the soon flag.
        items.add(new ItemToday(new Date(), selectedCar.getMileage()));

        addAlertItem(items);

        // Each intervention can give two items, one at its due date and one at its overdue date,
        // each added only when that date is non-null.
        for (MaintenanceInfoOV.InterventionOV interventionOV : maintenanceOV.getInterventions()) {
            Date dateDue = interventionOV.getDateDue();
            if (dateDue != null)
                items.add(new ItemInterventionOV(dateDue, interventionOV));

            Date dateOverdue = interventionOV.getDateOverdue();
            if (dateOverdue != null)
                items.add(new ItemInterventionOV(dateOverdue, interventionOV));
        }

        // After sorting, same-day interventions come before the today item. An intervention due
        // today therefore counts as upcoming, and the ItemAlert dated now keeps its place after
        // today.
        sortList(items);

        ItemToday todayItem = null;
        for (ItemTimeline item : items) {
            if (item instanceof ItemToday) {
                todayItem = (ItemToday) item;
                break;
            }
        }

        if (todayItem != null) {

            Date today = new Date();

            // Items are sorted newest first: interventions before "today" are upcoming, after are past
            for (ItemTimeline currentItem : items) {
                if (currentItem instanceof ItemToday)
                    isNextMaintenance = false;
                else if (currentItem instanceof ItemInterventionOV) {
                    if (isNextMaintenance) {
                        // Every upcoming intervention within the range gets state 1, not just the
                        // nearest. With the range of 30, a difference of 20 marks it and a
                        // difference of 45 leaves it unchanged.
                        boolean isNextMaintenanceSoon = CalendarUtils.getDifferenceDays(today, currentItem.getDate()) <= NEXT_MAINTENANCE_ALERT_RANGE;
                        if (isNextMaintenanceSoon) {
                            ((ItemInterventionOV) currentItem).setState(1);
                            todayItem.setNextMaintenanceSoon(isNextMaintenanceSoon);
                        }
                    } else {
                        ((ItemInterventionOV) currentItem).setState(2);
                        // Every intervention after the today item, meaning an older date, gets
                        // state 2 and always turns on the today item's soon flag.
                        todayItem.setNextMaintenanceSoon(true);
                    }
                }
            }
        }


        // Adds one decorator per distinct year, dated 31 December 23:59:59. After the second sort,
        // each decorator sits above that year's items; for example, items in 2024 and 2023 give
        // decorators at the end of 2024 and the end of 2023.
        if (!isZoom) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");

            List<ItemTimeline> array = new ArrayList<>();

            int currentYear = 0;

            for (ItemTimeline item : items) {

                // Every item here must have a date; header, footer and welcome items with null
                // dates are only added after this step.
                int year = Integer.valueOf(simpleDateFormat.format(item.getDate()));

                if (currentYear != year) {
                    Date d = new GregorianCalendar(year, Calendar.DECEMBER, 31, 23, 59, 59).getTime(); // décembre month is 11 starting at 0
                    array.add(new ItemDecoratorYear(d));

                    currentYear = year;
                }

            }

            items.addAll(array);
            sortList(items);

        }

        // The header and footer are added after all sorting, so their null dates never reach the
        // comparator or the year formatter.
        items.add(0, new ItemHeader(null));
        items.add(new ItemFooter(null));

        // The welcome item appears only once: the preference is cleared as it is added, and it
        // goes at index 0, above the header.
        addItemWelcome(items);

        return items;
    }

    /**
     * If any step throws, the error is only printed and the timeline is built without an alert
     * item. If the throw happens before the list is reassigned, alertBOToDisplay keeps its earlier
     * value.
     */
    private void addAlertItem(List<ItemTimeline> items) {
        try {
            List<AlertBO> allAlerts = pimsFacadeDataSource.getCurrentAlerts(selectedCar.getVin());

            alertBOToDisplay = new ArrayList<>();
            for (AlertBO alertBO : allAlerts) {
                if (!TextUtils.isEmpty(pimsFacadeDataSource.getAlertTitle(selectedCar.getVin(), alertBO)))
                    alertBOToDisplay.add(alertBO);
            }
            if (!alertBOToDisplay.isEmpty())
                items.add(new ItemAlert(new Date(), alertBOToDisplay));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void addItemWelcome(List<ItemTimeline> items) {
        SharedPreferencesHelper sharedPrefsHelper = SharedPreferencesHelper.getInstance(getContext());
        if (sharedPrefsHelper.isWelcomeTimeline()) {
            sharedPrefsHelper.setWelcomeTimeline(false);
            items.add(0, new ItemWelcome(null));
        }
    }

    /**
     * Sorts newest date first. Items on the same day put interventions before other items, and two
     * interventions, or two non-interventions, compare equal and keep their relative order because
     * the sort is stable.
     */
    private void sortList(List<ItemTimeline> items) {
        Collections.sort(items, new Comparator<ItemTimeline>() {
            @Override
            public int compare(ItemTimeline o1, ItemTimeline o2) {

                if (CalendarUtils.getInstance().isSameDay(o2.getDate(), o1.getDate())) {
                    boolean isIntervention1 = o1 instanceof ItemInterventionOV;
                    if (isIntervention1 == (o2 instanceof ItemInterventionOV)) return 0;
                    return isIntervention1 ? -1 : 1;
                } else
                    return o2.getDate().compareTo(o1.getDate());
            }
        });
    }


    //region Error
    private void displayError(int title, int msg, int action, @ErrorAction int errorAction) {

        // A title or action of 0 hides the title or the button. The stored errorAction is what a
        // later button click acts on.
        this.errorAction = errorAction;

        rlTimeline.setVisibility(View.GONE);
        llError.setVisibility(View.VISIBLE);

        if (title != 0) {
            tvErrorTitle.setVisibility(View.VISIBLE);
            tvErrorTitle.setText(title);
        } else {
            tvErrorTitle.setVisibility(View.GONE);
        }
        tvErrorMsg.setText(msg);

        if (action != 0) {
            btnError.setVisibility(View.VISIBLE);
            btnError.setText(action);
        } else {
            btnError.setVisibility(View.GONE);
        }
    }

    private void onClickActionError() {
        // ERROR_ACTION_NONE does nothing, but its button is hidden anyway.
        switch (errorAction) {
            case ERROR_ACTION_NO_CAR:
                startAddCarActivity();
                break;
            case ERROR_ACTION_NO_CONNECTION:
                reload();
                break;
        }
    }
    //endregion

    //region Dialog
    private void displayEditMileageDialog() {
        // On validate, the new mileage is written to selectedCar, saved through
        // UserProfileService, sent to Salesforce as a string, and the timeline is reloaded.
        EditCarMileageDialogFragment dialog = EditCarMileageDialogFragment.newInstance(selectedCar.getVin(), getCarMileage(), getContext().getString(R.string.Vehicle_Mileage_Message));
        dialog.setListener(new EditCarMileageDialogFragment.EditCarMileageDialogFragmentListener() {
            @Override
            public void onValidate(long newMileage) {

                selectedCar.setMileage(newMileage);
                userProfileService.updateUserCar(selectedCar);
                SalesforceManager.getInstance(ctx).sendRealMileageSalesForce(String.valueOf(newMileage));

                reload();
            }
        });
        dialog.show(getChildFragmentManager(), "dialog-mileage");
    }
    //endregion

    //region Action
    private void startAddCarActivity() {
        Intent intent = ActivityHelperKt.intentTo(getActivity(), Activities.AddCarActivity.INSTANCE);
        taggingRepository.pushClickEvent("NO_VEHICLE", "CLICK_ADD_VEHICLE", "OPEN_ADD_VEHICLE");
        startActivityForResult(intent, 1015);
    }

    private void reload() {
        swipeRefreshLayout.setRefreshing(true);
        BOUserService.getInstance(getContext()).setForceReload(true);
        refreshData();
    }
    //endregion

    @Override
    public void onBackPressed() {
        try {
            // Back first collapses an expanded panel and otherwise finishes the activity. An
            // exception, for example when the panel field is not yet set, is only logged.
            if (SlidingUpPanelLayout.PanelState.EXPANDED == slidingUpPanelLayout.getPanelState()) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else {
                getActivity().finish();
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "onContactClickListener", "Could not close sliding panel", e);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible while already resumed runs onResume again, so the refresh and the
        // congratulations check also happen on tab switches.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }
}
