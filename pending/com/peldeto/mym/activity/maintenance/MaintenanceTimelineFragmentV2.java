/*
 * Shows the selected car's maintenance timeline in a RecyclerView and keeps it in step with
 * background loads, user actions and car changes. refreshData resolves the current car, refreshes
 * the two reminder child fragments and asks MMXCarHelper for maintenance data. The answer comes
 * back through the onEventMainThread handlers, which pass it to refreshTimeline or
 * refreshTimelineOV to fill the adapter. Adapter clicks go to onClickAdapterV2Listener, which
 * opens detail screens, the contact sliding panel, the declare/cancel popup menu or the mileage
 * dialog. selectedCar, recievedMaintenanceBO, forceGetForfait and hasOpenedDetails are shared
 * between these paths. Views are bound in onCreateView before onActivityCreated wires the adapter
 * and listeners.
 */
package com.peldeto.mym.activity.maintenance;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.dao.O2CVehicleAlertsDAO;
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoErrorEvent;
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoSuccessEvent;
import com.peldeto.bouser.mym.event.BOMaintenanceInfoOVErrorEvent;
import com.peldeto.bouser.mym.event.BOMaintenanceInfoOVSuccessEvent;
import com.peldeto.bouser.mym.event.BOReloadOperationsErrorEvent;
import com.peldeto.bouser.mym.event.BOReloadOperationsSuccessEvent;
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent;
import com.peldeto.bouser.interfaces.event.BORemoveMaintenancePerformedSuccessEvent;
import com.peldeto.bouser.mym.event.BOSendCarDataErrorEvent;
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.pushnotification.sender.util.Connectivity;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.home.AlertDetailsActivity;
import com.peldeto.mym.activity.maintenance.timeline.BaseTimelineFragment;
import com.peldeto.mym.activity.service.ReminderDevisFragment;
import com.peldeto.mym.activity.service.ReminderFragment;
import com.peldeto.mym.dialog.EditCarMileageDialogFragment;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.SalesforceManager;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.IconizedPopupMenu;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment displaying the maintenance timeline.
 */
public class MaintenanceTimelineFragmentV2 extends BaseTimelineFragment implements MainTabActivity.OnBackPressedListener {

    /** The Constant TAG_FRAGMENT_REMINDER. */
    private static final String TAG_FRAGMENT_REMINDER = ReminderFragment.class.getSimpleName();

    /** The Constant TAG_FRAGMENT_REMINDER_DEVIS. */
    private static final String TAG_FRAGMENT_REMINDER_DEVIS = ReminderDevisFragment.class.getSimpleName();

    /** The Constant EXTRA_CAR. */
    private static final String EXTRA_CAR = "EXTRA_CAR";

    /** The sliding pane layout. */
    private SlidingUpPanelLayout slidingPaneLayout;

    /** The swipe refresh layout. */
    private SwipeRefreshLayout swipeRefreshLayout;

    /** The recyclerView. */
    private RecyclerView recyclerView;

    /** The linear layout manager. */
    private LinearLayoutManager linearLayoutManager;

    /** The received maintenance result. */
    private MaintenanceBO recievedMaintenanceBO;

    /**
     * Last maintenance payload from a BOMaintenanceInfoOVSuccessEvent; the OV error handler
     * redraws from it, so a failed reload keeps showing the previous data.
     */
    private MaintenanceInfoOV receivedMaintenanceBOOV;

    /** The adapter. */
    private MaintenanceTimelineAdapterV2 adapter;

    /** The back view. */
    private View backView;

    /** The user profile service. */
    private UserProfileService userService;

    /** The container empty. */
    private ViewGroup containerEmpty;

    /** The root. */
    private View root;

    /** true if the next maintenance info must force a reload. */
    private boolean forceGetForfait = false;

    /** true if the user has opened Details */
    private boolean hasOpenedDetails;

    /** the selected car. */
    private UserCarMergeBO selectedCar;

    /** The user logged email. */
    private String userEmail;

    /** The boolean to know the visiblity of fragment. */
    private boolean isFragmentVisible;

    /** The button reload. */
    private Button btnReload;

    /** The floatting button timeLineZoomButtton. */
    private FloatingActionButton timeLineZoomButtton;

    /** The boolean to know if we displaying the zoom button timeLineZoomButtton */
    private boolean isDisplayZoomButton;

    /**
     * Receives "CHANGE_SELECTED_CAR" local broadcasts. It is registered in onStart and
     * unregistered in onStop, so car switches are only picked up while the fragment is started.
     */
    private final BroadcastReceiver receiverSelectedCarChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            refreshDataOnNewCar();
        }
    };

    /**
     * Reloads everything for a newly chosen car. Email and car are re-read only once userService
     * is set, which happens in onActivityCreated. The adapter is emptied first so the previous
     * car's items are not shown while loading, and the spinner is switched on before refreshData,
     * which resolves the car again itself.
     */
    private void refreshDataOnNewCar(){
        if(userService != null) {
            userEmail = getUserEmail();
            selectedCar = getSelectedCar();
        }
        if(adapter != null) {
            adapter.removeAll();
        }
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        refreshData();
    }

    /**
     * Callbacks the adapter receives in refreshTimeline and refreshTimelineOV. Every position is
     * an index into adapter.getItems(), so it must match the list currently held by the adapter.
     */
    private final MaintenanceTimelineAdapterV2.OnClickAdapterV2Listener onClickAdapterV2Listener
            = new MaintenanceTimelineAdapterV2.OnClickAdapterV2Listener() {
        @Override
        public void onMaintenanceItemClickListener(int position,boolean displayoperation) {
            // The type check guards the cast; a click on any other wrapped item does nothing.
            // Setting hasOpenedDetails makes the next onStart skip its reload once, when the user
            // comes back from the details screen.
            if (adapter.getItems().get(position).getWrappedItem() instanceof MaintenanceStepBO) {
                hasOpenedDetails = true;
                MaintenanceDetailsActivity.launchActivityForResult(getActivity(),
                        (MaintenanceStepBO) adapter.getItems().get(position).getWrappedItem(),displayoperation);
            }
        }

        @Override
        public void onTechnicalCheckItemClickListener(int position) {
            // Same pattern as the maintenance click: only TechnicalCheckBO items open the
            // technical control screen, and hasOpenedDetails suppresses one reload in onStart.
            if (adapter.getItems().get(position).getWrappedItem() instanceof TechnicalCheckBO) {
                hasOpenedDetails = true;
                TechnicalControlActivity.launchActivityForResult(getActivity(),
                        (TechnicalCheckBO) adapter.getItems().get(position).getWrappedItem(),false);
                }
        }

        @Override
        public void onContactClickListener(int position, List<OperationBO> operationBOs, MaintenanceStepBO maintenanceStepBO, List<AlertBO> alerts) {
            try {
                // Toggles the contact sheet. When the panel is not expanded, the sheet is filled
                // and expanded and the dimming backView is shown; otherwise it collapses. The
                // sheet is looked up by the tag given in onActivityCreated. Any exception in this
                // block is logged and not rethrown.
                if (SlidingUpPanelLayout.PanelState.EXPANDED != slidingPaneLayout.getPanelState()) {
                    backView.setVisibility(View.VISIBLE);

                    // A null alerts list means the click came from a maintenance step, so the
                    // sheet gets step data; a non-null list switches it to alert data.
                    if (alerts == null) {
                        ContactSheetFragment sheetFragment
                                = (ContactSheetFragment) getChildFragmentByTag(ContactSheetFragment.class.getSimpleName());
                        sheetFragment.setDataForMaintenanceStep(position, operationBOs, maintenanceStepBO);
                    } else {
                        ContactSheetFragment sheetFragment
                                = (ContactSheetFragment) getChildFragmentByTag(ContactSheetFragment.class.getSimpleName());
                        sheetFragment.setDataForAlerts(position, operationBOs, alerts);
                    }

                    slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

                } else {
                    slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    backView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Logger.get().e(getClass(), " ", "onContactClickListener",
                        "Could not close sliding panel", e);
            }
        }

        @Override
        public void onItemMenuClickListener(View view, int position) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();

            // The popup is themed from the support action bar, so the hosting activity must be an
            // AppCompatActivity with an action bar. The menu is chosen from two facts: whether the
            // item is a MaintenanceStepBO and whether it is performed. That gives four menus, and
            // any other AbstractMaintenanceBO is treated as a technical check.
            IconizedPopupMenu popup = new IconizedPopupMenu(appCompatActivity.getSupportActionBar().getThemedContext(), view);
            AbstractMaintenanceBO abstractMaintenanceBO = (AbstractMaintenanceBO) adapter.getItems().get(position).getWrappedItem();
            if (abstractMaintenanceBO instanceof MaintenanceStepBO) {
                if (abstractMaintenanceBO.isPerformed()) {
                    popup.inflate(R.menu.menu_maintenance_item_performed);
                } else {
                    popup.inflate(R.menu.menu_maintenance_item);

                }
            } else {
                if (abstractMaintenanceBO.isPerformed()) {
                    popup.inflate(R.menu.menu_technical_check_item_performed);
                } else {
                    popup.inflate(R.menu.menu_technical_check_item);
                }
            }

            popup.show();
            // Declaration opens the declaration screen and flags hasOpenedDetails. The two cancel
            // ids route to onCancelStepDeclaration with the matching cast. Any other id returns
            // false so the click is not consumed.
            popup.setOnMenuItemClickListener(item -> {
                if (R.id.menuMaintenanceDeclaration == item.getItemId()) {
                    hasOpenedDetails = true;
                    MaintenanceDeclarationActivity.launchActivityForResult(
                            getActivity(), (AbstractMaintenanceBO) adapter.getItems().get(position).getWrappedItem());
                    return true;
                }
                if (R.id.menuMaintenanceCancel == item.getItemId()) {
                    MaintenanceTimelineFragmentV2.this.onCancelStepDeclaration((MaintenanceStepBO) adapter.getItems().get(position).getWrappedItem());
                    return true;
                }
                if (R.id.menuTechnicalCancel == item.getItemId()) {
                    MaintenanceTimelineFragmentV2.this.onCancelStepDeclaration((TechnicalCheckBO) adapter.getItems().get(position).getWrappedItem());
                    return true;
                }
                return false;
            });
        }

        @Override
        public void onAlertsClickListener(List<AlertBO> alerts, String vin, int position, List<OperationBO> operationBOs) {
            // The click is tagged with the car's VIN as the label before the alert details screen
            // opens.
            taggingRepository.pushClickEvent("MAINTENANCE_ALERTS", "CLICK_ALERTS", vin);
            hasOpenedDetails = true;
            AlertDetailsActivity.launchActivity(getContext(), alerts, position, operationBOs);

        }

        @Override
        public void onMileageClickListener(long currentMileage) {
            taggingRepository.pushClickEvent("MAINTENANCE_ALERTS", "CLICK_ALERTS", "OPEN_ALERTS");
            // Opens the mileage editor for the current car. On confirm, the new value is written
            // to selectedCar, the spinner is turned on, and the car is pushed to the user profile
            // service and the mileage to Salesforce. Nothing in this callback turns the spinner
            // off.
            EditCarMileageDialogFragment fragment = EditCarMileageDialogFragment.newInstance(
                    selectedCar.getVin(),
                    currentMileage,
                    getContext().getString(R.string.Vehicle_Mileage_Message)
            );

            fragment.setListener(newMileage -> {
                selectedCar.setMileage(newMileage);
                swipeRefreshLayout.setRefreshing(true);

                //Send to MMX
                UserProfileService.getInstance().updateUserCar(selectedCar);
                //Send to Salesforce
                SalesforceManager.getInstance(ctx).sendRealMileageSalesForce(String.valueOf(newMileage));

            });

            fragment.show(getChildFragmentManager(), "dialog-mileage");
            // The keyboard is requested right after the dialog is shown, with recyclerView passed
            // as the view.
            UIUtils.openKeyboard(recyclerView);
        }
    };
    /**
     * Fragment to display timeline reminder
     */
    private void refresgReminderFragment() {
        // Reuses the child fragment found by tag and only asks it to refresh; it is added only
        // when missing. This keeps repeated refreshData calls from stacking duplicate reminder
        // fragments.
        ReminderFragment reminderFragment =
                (ReminderFragment) getChildFragmentByTag(TAG_FRAGMENT_REMINDER);
        if (reminderFragment != null) {
            reminderFragment.refreshData();
        } else {
            addChildFragment(R.id.reminder_fragment,
                    ReminderFragment.newInstance(ReminderFragment.TIMELINE_REMINDER),
                    TAG_FRAGMENT_REMINDER);
        }
    }

    /**
     * Fragement to display reminder devis in timleine
     */
    private void refresgReminderDevisFragment() {
        // Same reuse-or-add rule as refresgReminderFragment, for the quote reminder container and
        // tag.
        ReminderDevisFragment reminderDevisFragment =
                (ReminderDevisFragment) getChildFragmentByTag(TAG_FRAGMENT_REMINDER_DEVIS);

        if (reminderDevisFragment != null) {
            reminderDevisFragment.refreshData();
        } else {
            addChildFragment(R.id.reminder_devis_fragment,
                    ReminderDevisFragment.newInstance(ReminderDevisFragment.TIMELINE_REMINDER),
                    TAG_FRAGMENT_REMINDER_DEVIS);
        }
    }
    /*
     * (non-Javadoc)
     *
     * @see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflates the tab layout and caches its views for the rest of the lifecycle.
        // initZoomButtonVisibility must run after timeLineZoomButtton is found, because it sets
        // that view's visibility.
        root = inflater.inflate(R.layout.fragment_tab_maintenance, container, false);

        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
        slidingPaneLayout = (SlidingUpPanelLayout) root.findViewById(R.id.sliding_layout);
        timeLineZoomButtton = (FloatingActionButton) root.findViewById(R.id.timeLineZoomButtton);
        initZoomButtonVisibility();
        backView = root.findViewById(R.id.backView);
        btnReload = (Button) root.findViewById(R.id.btn_reload);
        return root;
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.fragment.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The contact sheet is placed with replace under its class simple name.
        // onContactClickListener looks it up by that same tag, and replace keeps a single instance
        // when the view is recreated.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_contact,
                        ContactSheetFragment.newInstance(-1.0F, false),
                        ContactSheetFragment.class.getSimpleName())
                .commit();



        // Setting userService here is what refreshDataOnNewCar checks before re-reading the user
        // and car.
        userService = UserProfileService.getInstance();
        userEmail = getUserEmail();
        selectedCar = userService.getSelectedCar(userEmail);

        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts empty; setItems or setItemsOV fill it once maintenance data arrives.
        adapter = new MaintenanceTimelineAdapterV2(getContext(), new ArrayList<MaintenanceTimelineAdapterV2.ItemWrapper>());
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setColorSchemeColors(getColorByAttribute(R.attr.colorAccent));

        // Without a car the list area is hidden; onStart then shows the empty state with the
        // add-car button.
        if (selectedCar == null) {
            swipeRefreshLayout.setVisibility(View.INVISIBLE);
        }
        // Pull-to-refresh forces a service reload and sets forceGetForfait. The next maintenance
        // success event then forces the operations request too. For example, pull sets the flag to
        // true, the success event sets force reload and clears it back to false, then
        // getOperations is called.
        forceGetForfait = false;
        swipeRefreshLayout.setOnRefreshListener(() -> {
            //Force reload

            BOUserService.getInstance(getContext()).setForceReload(true);
            forceGetForfait = true;
            refreshData();
        });

        // The zoom button is only configured when the bool resource enables it. The DS branch uses
        // its own drawable; otherwise a dezoom icon and an explicit tint are set. The click
        // assumes the host is a MainTabActivity.
        if(isDisplayZoomButton){
            timeLineZoomButtton.setVisibility(View.VISIBLE);
            // set background color and color icons & top icon zoom button
            if(isDS()){
                timeLineZoomButtton.setImageResource(R.drawable.floating_button_zoom);
            }
            else{
                timeLineZoomButtton.setImageResource(R.drawable.ic_icon_dezoom);
                timeLineZoomButtton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorButtonEntretienZoom)));
            }
            timeLineZoomButtton.setOnClickListener(v -> ((MainTabActivity)getActivity()).showDezoomedTimeLine());
        }



        // Tapping the dimming view behind the panel closes the contact sheet.
        backView.setOnClickListener(view -> closeSlidingPanel());

        slidingPaneLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(final View panel, final float slideOffset) {
                // NOTHING
            }

            @Override
            public void onPanelStateChanged(final View panel, final SlidingUpPanelLayout.PanelState previousState, final SlidingUpPanelLayout.PanelState newState) {
                // backView is hidden whenever the panel ends collapsed or hidden by any route,
                // including a drag, not only through this fragment's own calls.
                if (SlidingUpPanelLayout.PanelState.COLLAPSED == newState || SlidingUpPanelLayout.PanelState.HIDDEN == newState) {
                    backView.setVisibility(View.GONE);
                }
            }
        });

        // The reload button is shown when no data could be drawn. It forces a fresh load and shows
        // the spinner; refreshData hides the button's container again.
        btnReload.setOnClickListener(view -> {
            swipeRefreshLayout.setRefreshing(true);
            BOUserService.getInstance(getContext()).setForceReload(true);
            refreshData();
        });
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.fragment.app.Fragment#setUserVisibleHint(boolean)
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        // isFragmentVisible gates the error screens elsewhere, so errors for a tab the user cannot
        // see are not shown. When hidden, the panel is closed and the welcome item removed. The
        // getContext check guards the case where the hint arrives before the fragment is attached.
        super.setUserVisibleHint(isVisibleToUser);
        this.isFragmentVisible = isVisibleToUser;

        if (!this.isFragmentVisible) {
            closeSlidingPanel();
            //Removes welcome after user swipes of from the page
            if (adapter != null) {
                adapter.removeWelcomeView();
            }
        }

        if (isFragmentVisible && getContext() != null) {
            // show a network error when offline and no cached operations are available
            boolean networkConnection = Connectivity.isOnline(getContext());
            if (!networkConnection && selectedCar != null) {
                if (BOUserService.getInstance(getContext())
                        .getLastUserOperations(getUserEmail(), selectedCar.getVin()) == null) {
                    showNetworkError();
                }
            }
        }

        // onResume is called here by hand so that a tab becoming visible while already resumed
        // still runs the onResume work.
        if(isFragmentVisible && isResumed()) {
            onResume();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.fragment.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        // Three cases follow. No car shows the empty state. A car with no pending return from
        // details is reloaded, with the spinner posted 100 ms later only when online and the car
        // is not an order. A return from details skips the reload once and clears the flag,
        // leaving selectedCar unchanged.
        userEmail = getUserEmail();
        // The receiver is registered here and unregistered in onStop.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(receiverSelectedCarChanged, new IntentFilter("CHANGE_SELECTED_CAR"));
        UserCarMergeBO uiSelectedCar = getSelectedCar();
        if (uiSelectedCar == null) {
            selectedCar = null;
            showEmpty(true);
        } else if (!hasOpenedDetails) {
            selectedCar = uiSelectedCar;
            if (Connectivity.isOnline(getContext()) && !MMXCarHelper.isCarInOrder(selectedCar)) {
                new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(true), 100);
            }
            refreshData();
        } else {
            hasOpenedDetails = false;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.fragment.app.Fragment#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1456 with RESULT_OK forces a reload, but only when online and the car is not an order;
        // selectedCar.isOrder() is evaluated only if the earlier conditions hold. 1015 is the
        // add-car request started from showEmpty, so the new car is loaded.
        if (1456 == requestCode && Activity.RESULT_OK == resultCode && Connectivity.isOnline(getContext()) && !selectedCar.isOrder()) {
            swipeRefreshLayout.setRefreshing(true);
            BOUserService.getInstance(getContext()).setForceReload(true);
            refreshData();
        }else if(requestCode == 1015){
            refreshDataOnNewCar();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.fragment.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        // The contact panel is closed before pausing so it is not left expanded behind other
        // screens.
        closeSlidingPanel();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Matches the registration in onStart; the receiver is only live between start and stop.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverSelectedCarChanged);
        super.onStop();
    }

    /*
     * (non-Javadoc)
     *
     * @see androidx.fragment.app.Fragment#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The selected car is written under EXTRA_CAR before the superclass saves its own state.
        outState.putParcelable(EXTRA_CAR, selectedCar);
        super.onSaveInstanceState(outState);
    }

    /**
     * Close sliding panel.
     */
    private void closeSlidingPanel() {
        try {
            // The null check covers calls from setUserVisibleHint or onPause before onCreateView
            // has bound the panel. Only an expanded panel is collapsed, and failures are logged.
            if (null != slidingPaneLayout
                    && SlidingUpPanelLayout.PanelState.EXPANDED == slidingPaneLayout.getPanelState()) {
                slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                backView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "closeSlidingPanel",
                    "Could not close sliding panel", e);
        }
    }

    /**
     * On event new trips received.
     *
     * @param event
     *            the event
     */
    public void onEventMainThread(final CarProtocolNewTripsEvent event) {
        // New trips refresh the timeline without forcing a service reload, so cached data may be
        // used.
        refreshData();
    }

    /**
     * Event use to refresh data.
     */
    public static class RefreshEvent {
        /**
         * Instantiates a new refresh event.
         */
        public RefreshEvent() {

        }
    }

    /**
     * On refresh pushed event received.
     *
     * @param event
     *            the event
     */
    public void onEventMainThread(final RefreshEvent event) {
        // A pushed refresh is ignored offline; online it forces a reload and shows the spinner.
        if (Connectivity.isOnline(getContext())) {
            swipeRefreshLayout.setRefreshing(true);
            BOUserService.getInstance(getContext()).setForceReload(true);
            refreshData();
        }

    }

    /**
     * On get maintenance success event received.
     *
     * @param event
     *            the event
     */
    public void onEventMainThread(final BOGetVehicleMaintenanceInfoSuccessEvent event) {

        try {


            // The payload is stored so the operations events can redraw with it later. The
            // dealer-change and forceGetForfait flags each set force reload before getOperations
            // runs, and both are cleared. Operations are requested only when native PRDV is on and
            // the preferred APV dealer has a non-empty site geo. The timeline is drawn at once
            // without operations and redrawn when they arrive.
            recievedMaintenanceBO = event.getMaintenanceBO();
            // force reload when the preferred dealer has changed
            if (preferedDealerChanged()) {
                BOUserService.getInstance(getContext()).setForceReload(true);
                setPreferedDealerChanged(false);
            }
            if(forceGetForfait) {
                BOUserService.getInstance(getContext()).setForceReload(true);
                forceGetForfait = false;
            }
            String siteGeo = getPreferedDealerSitegeo(EnumBusiness.APV);

            if (Parameters.getInstance(getContext()).isPRDVNative() && !TextUtils.isEmpty(siteGeo)) {
                // Get all operations for the preferred dealer.
                BOUserService.getInstance(getContext())
                        .getOperations(getUserEmail(), selectedCar.getVin(), siteGeo);
            }

            // Delay to give UI time to update
            new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 200);
            // The spinner is cleared 200 ms later and the timeline is drawn now with null
            // operations, before any operations result arrives.
            refreshTimeline(event.getMaintenanceBO(), null);
        } catch (NoConnectivityException e) {
            new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 200);
            // A NoConnectivityException from the operations request still stops the spinner and
            // draws the timeline without operations.
            refreshTimeline(event.getMaintenanceBO(), null);
        }
    }

    /**
     * Merges the fetched operations with the maintenance stored by the last success event; if none
     * was stored, refreshTimeline shows the reload button.
     */
    public void onEventMainThread(final BOReloadOperationsSuccessEvent event) {
        // Delay to give UI time to update
        new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 200);
        refreshTimeline(recievedMaintenanceBO, event.getOperationBOs());
    }

    /**
     * On operations failure the stored maintenance is redrawn without operations, so the timeline
     * still appears.
     */
    public void onEventMainThread(final BOReloadOperationsErrorEvent event) {
        // Delay to give UI time to update
        new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 200);
        refreshTimeline(recievedMaintenanceBO, null);
    }

    public void onEventMainThread(final BOMaintenanceInfoOVSuccessEvent event) {

        // The OV payload is stored so the OV error handler can fall back to it.
        receivedMaintenanceBOOV = event.getMaintenanceOV();
        // Delay to give UI time to update
        new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 200);
        refreshTimelineOV(event.getMaintenanceOV(), null);
    }

    public void onEventMainThread(final BOMaintenanceInfoOVErrorEvent event) {
        // Delay to give UI time to update
        new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 200);
        // Redraws the last stored OV data; if none was ever received, refreshTimelineOV shows the
        // reload button.
        refreshTimelineOV(receivedMaintenanceBOOV, null);
    }
    /**
     * Refreshes the timeline with the given maintenance data.
     *
     * @param maintenanceBO the maintenance data to be displayed
     * @param operationBOs the operations, may be null
     */
    private void refreshTimeline(final MaintenanceBO maintenanceBO, final List<OperationBO> operationBOs) {

        // Draws only when the data's VIN matches the selected car, case-insensitively, so a late
        // answer for a previously selected car is dropped. A null payload shows the reload button.
        // A payload with a mismatched VIN or a null car does nothing at all.
        if (maintenanceBO != null && selectedCar != null && maintenanceBO.getVin().equalsIgnoreCase(selectedCar.getVin())) {

            List<MaintenanceStepBO> maintenanceSteps = maintenanceBO.getSteps();

            if (maintenanceSteps != null && !maintenanceSteps.isEmpty()) {
                try {
                    // The car is re-read so alerts and eligibility reflect the current selection
                    // rather than the one cached in the field.
                    selectedCar = getSelectedCar();

                    // Only alerts with a non-empty title are kept. O2C alerts from the local DAO
                    // are then appended without that filter, and only when the list is not null.
                    List<AlertBO> alerts = pimsFacadeDataSource.getCurrentAlerts(selectedCar.getVin());
                    ArrayList<AlertBO> displayedAlert=new ArrayList<>();
                    for ( AlertBO alertBO :alerts) {
                        String description = pimsFacadeDataSource.getAlertTitle(selectedCar.getVin(),alertBO);
                        if(!TextUtils.isEmpty(description)){
                            displayedAlert.add(alertBO);
                        }
                    }
                    O2CVehicleAlertsDAO vehicleAlertsDAO = new O2CVehicleAlertsDAO(getContext());
                    ArrayList<AlertBO> o2cAlerts = vehicleAlertsDAO.getO2CAllAlerts(selectedCar.getVin());
                    if(o2cAlerts !=null) {
                        displayedAlert.addAll(o2cAlerts);
                    }
                    // Starts as unavailable. It becomes available only for a connected car with
                    // stored last car info. For a Citroen O2C-eligible car, the value is replaced
                    // by the isConnectedO2C result for the VIN.
                    boolean isCarInformationUnavailable = true;

                    if (MymUserCarBOEligibility.isConnectedCar(selectedCar)) {
                        if (getLastCarInfo(selectedCar.getVin()) != null) {
                            isCarInformationUnavailable = false;
                        }
                    }
                    boolean isCitroen = isCitroen() ;
                    //O2C CASE
                    if(isCitroen && MymUserCarBOEligibility.isO2CEligible(selectedCar)){
                        isCarInformationUnavailable =isConnectedO2C(selectedCar.getVin());
                    }
                    // Any exception in this block is only logged, and the adapter keeps its
                    // previous items. The listener and scroll below still run in that case.
                    adapter.setItems(selectedCar.getVin(),
                            maintenanceSteps,
                            maintenanceBO.getTechnicalChecks(),
                            maintenanceBO.getMileage(),
                            displayedAlert,
                            maintenanceBO.getDate(),
                            isCarInformationUnavailable,
                            operationBOs);
                } catch (Exception e) {
                    Logger.get().e(getClass(), " ", "onReceive Car maintenance",
                            "Unknown car protocol ", e);
                }
                adapter.setOnClickListener(onClickAdapterV2Listener);

                // With no welcome item, the list scrolls so the item just before today sits on
                // top, offset by a quarter of the padding dimension. For example, today at
                // position 5 with a 40 px dimension scrolls to position 4 at 10 px.
                if (!adapter.showWelcome()) {
                    linearLayoutManager.scrollToPositionWithOffset(
                            adapter.getTodayPosition() - 1,
                            getResources().getDimensionPixelSize(R.dimen.maintenance_padding_to_today) / 4
                    );
                }
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                // To prevent showing error screen on screen change
                if (isFragmentVisible) {
                    showError(getString(R.string.Common_Error), -999);
                }
            }
        } else if (maintenanceBO == null) {
            // Show reload button
            showReloadButton();
        }
    }

    /**
     * OV variant of refreshTimeline. It does not compare VINs and takes the mileage from the
     * selected car rather than from the payload. An empty interventions list shows an error only
     * while the tab is visible, and a null payload shows the reload button.
     */
    private void refreshTimelineOV(final MaintenanceInfoOV maintenanceInfoOV, final List<MaintenanceInfoOV.InterventionOV> operationBOs) {

        if (maintenanceInfoOV != null ) {


            List<MaintenanceInfoOV.InterventionOV> maintenanceInterventions = maintenanceInfoOV.getInterventions();

            if (maintenanceInterventions != null && !maintenanceInterventions.isEmpty()) {
                // The car is re-read here so the VIN and mileage passed to the adapter belong to
                // the current selection.
                selectedCar = getSelectedCar();
                adapter.setItemsOV(selectedCar.getVin(),
                        maintenanceInterventions,
                        maintenanceInfoOV.getRegistrationDate(),
                        selectedCar.getMileage());
                adapter.setOnClickListener(onClickAdapterV2Listener);

                if (!adapter.showWelcome()) {
                    linearLayoutManager.scrollToPositionWithOffset(
                            adapter.getTodayPosition() - 1,
                            getResources().getDimensionPixelSize(R.dimen.maintenance_padding_to_today) / 4
                    );
                }
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                // To prevent showing error screen on screen change
                if (isFragmentVisible) {
                    showError(getString(R.string.Common_Error), -999);
                }
            }
        } else if (maintenanceInfoOV == null) {
            // Show reload button
            showReloadButton();
        }
    }


    /**
     * True when at least one current alert has a non-empty title, the same filter refreshTimeline
     * uses but without O2C alerts. Any exception, for example from a null selectedCar, yields
     * false.
     */
    public boolean hasAlertToShow() {
        try {
            List<AlertBO> currentAlerts = pimsFacadeDataSource.getCurrentAlerts(selectedCar.getVin());
            ArrayList<AlertBO> displayedAlert=new ArrayList<>();
            for ( AlertBO alertBO :currentAlerts) {
                String description = pimsFacadeDataSource.getAlertTitle(selectedCar.getVin(),alertBO);
                if(!TextUtils.isEmpty(description)){
                    displayedAlert.add(alertBO);
                }

            }

            return displayedAlert.size() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * On get maintenance error event received.
     *
     * @param event the event
     */
    public void onEventMainThread(final BOGetVehicleMaintenanceInfoErrorEvent event) {
        //Delay to give UI time to update
        new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 200);
        // Warning 1014 switches to the empty state as "no data" rather than "no car". Other errors
        // show a screen only when visible and the event's VIN matches the selected car. Code 108
        // shows the variant with a call button.
        if (event.containsWarningCode(1014)) {
            showEmpty(false);
        } else {
            // To prevent showing error screen on screen change
            if (isFragmentVisible && null != event.getVin() && null != selectedCar
                    && selectedCar.getVin().equalsIgnoreCase(event.getVin()))
                if(event.getErrorCode() == 108) {
                    showErrorWithCallButton(getString(R.string.Common_Error), event.getErrorCode());
                }else{
                    showError(getString(R.string.Common_Error), event.getErrorCode());
                }
        }
    }

    /**
     * Refresh data.
     */
    private void refreshData() {

        // Each refresh first hides the reload button's container; failure paths show it again.
        if(btnReload != null) {
            ((View) btnReload.getParent()).setVisibility(View.GONE);
        }

        try {
            selectedCar = getSelectedCar();

            // Loading happens only for an existing car that is not an order. Otherwise showEmpty
            // shows the add-car prompt when there is no car, and the order or unavailable message
            // when there is one.
            if (selectedCar != null && !MMXCarHelper.isCarInOrder(selectedCar)) {
                refresgReminderFragment();
                refresgReminderDevisFragment();

                //MMX data
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                if(isDisplayZoomButton) {
                    timeLineZoomButtton.show();
                }
                if (null != containerEmpty) {
                    containerEmpty.setVisibility(View.INVISIBLE);
                }
                swipeRefreshLayout.setEnabled(true);
                try {
                    // Triggers onEventMainThread when received or not

                    if ( preferedDealerChanged() ) {
                        BOUserService.getInstance(getContext()).setForceReload(true);
                    }

                    // The request is asynchronous; its result arrives through the maintenance
                    // success or error events.
                    MMXCarHelper.getMaintenanceForCar(getContext(),selectedCar.getVin());

                } catch (NoConnectivityException e) {

                    // Offline fallback: the cached maintenance for this user and VIN is drawn, or
                    // the reload button is shown when no cache exists. The network error appears
                    // only when visible, and the spinner is cleared after 1100 ms.
                    MaintenanceBO maintenanceBO = BOUserService.getInstance(getContext())
                            .getLastUserCarMaintenanceInfo(userEmail, selectedCar.getVin());

                    if (maintenanceBO != null) {
                        refreshTimeline(maintenanceBO, null);
                    } else {
                        showReloadButton();
                    }

                    if (isFragmentVisible) {
                        showNetworkError();
                    }

                    new Handler().postDelayed(() ->
                            swipeRefreshLayout.setRefreshing(false), 1100);
                }

            } else {
                showEmpty(selectedCar == null);
            }
        } catch (Exception nce) {
            // Any other exception during the refresh is logged, and the screen is left as it was.
            Logger.get().e(getClass(), " ", "refresh data",
                    "Could not refresh data", nce);
        }
    }

    /**
     * Shows a reload button in case no data available
     */
    public void showReloadButton() {
        ((View) btnReload.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * Show empty.
     *
     * @param isEmptyCar whether there is no car added or there is no data to be display
     */
    private void showEmpty(final boolean isEmptyCar) {
        // Disables pull-to-refresh and clears the list so the empty state is not mixed with stale
        // items.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
        recyclerView.setVisibility(View.INVISIBLE);

        if (null != adapter) {
            adapter.removeAll();
        }
        // The stub is inflated only the first time. Once inflated, a ViewStub leaves the hierarchy
        // and the lookup returns null, so later calls find the inflated group by id and make it
        // visible again.
        ViewStub viewStub = (ViewStub) root.findViewById(R.id.stub_empty);
        if (null != viewStub) {
            containerEmpty = (ViewGroup) viewStub.inflate();
        } else {
            containerEmpty = (ViewGroup) root.findViewById(R.id.group_empty);
            containerEmpty.setVisibility(View.VISIBLE);
        }
        TextView addButton = (TextView) containerEmpty.findViewById(R.id.btn_add);
        TextView descriptionText = (TextView) containerEmpty.findViewById(R.id.txt_empty_description);

        if (isEmptyCar) {
            addButton.setVisibility(View.VISIBLE);
            // The add-car screen is started with request 1015, which onActivityResult answers by
            // reloading for the new car.
            addButton.setOnClickListener(v -> {
                final Intent carList = ActivityHelperKt.intentTo(getActivity(), Activities.AddCarActivity.INSTANCE);
                taggingRepository.pushClickEvent("NO_VEHICLE", "CLICK_ADD_VEHICLE", "OPEN_ADD_VEHICLE");
                startActivityForResult(carList, 1015);
            });
            descriptionText.setText(R.string.DefaultContent_Content_Entretien);
        } else {
            addButton.setVisibility(View.INVISIBLE);
            //Check if there is order car for this vin
            if(MMXCarHelper.isCarInOrder(selectedCar)){
                descriptionText.setText(R.string.Maintenance_OrderInProgress);
            }else{
                descriptionText.setText(R.string.Maintenance_Temporarily_NotAvalaible);
            }

        }
        if(isDisplayZoomButton) {
            timeLineZoomButtton.hide();
        }
    }

    /**
     * On cancel step declaration.
     *
     * @param bo the bo
     */
    private void onCancelStepDeclaration(final AbstractMaintenanceBO bo) {



        // Steps use their computed date and technical checks their theoretical date. The date is
        // formatted with an abbreviated month and the year for the confirmation text.
        String date;
        if (bo instanceof MaintenanceStepBO) {
            date = DateUtils.formatDateTime(getContext(),
                    ((MaintenanceStepBO) bo).getDateComputed().getTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
        } else {
            date = DateUtils.formatDateTime(getContext(),
                    bo.getTheoricDate().getTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
        }

        ((BaseActivity) getActivity()).showConfirmDialog(getString(R.string.Maintenance_Declaration_Cancel_Confirm, date),
                (dialog, which) -> {
                    try {
                        // The car is resolved when the user confirms, not when the dialog opens.
                        // The overlay is shown only after the request is sent; a
                        // NoConnectivityException shows the network error and no overlay.
                        BOUserService.getInstance(getContext()).removeMaintenancePerformed(getUserEmail(),
                                getSelectedCar().getVin(),
                                bo);
                        showOverlayProgress(true);
                    } catch (NoConnectivityException e) {
                        showNetworkError();
                    }
                });
    }

    /**
     * On remove item event.
     *
     * @param event event
     */
    public void onEventMainThread(final BORemoveMaintenancePerformedSuccessEvent event) {
        // After a removal, the overlay set in onCancelStepDeclaration is hidden and a forced
        // reload redraws the timeline without the cancelled declaration.
        showOverlayProgress(false);
        BOUserService.getInstance(getContext()).setForceReload(true);
        swipeRefreshLayout.setRefreshing(true);
        refreshData();
    }

    /**
     * On remove item error event.
     *
     * @param event event
     */
    public void onEventMainThread(final BORemoveMaintenancePerformedErrorEvent event) {
        // A failed removal hides the overlay and shows the message mapped from the event's error
        // code.
        showOverlayProgress(false);
        showError(getString(R.string.Common_Error),
                getErrorMessageByCode(event.getErrorCode()));
    }

    /**
     * Public twin of the adapter listener's alerts handler, with the same tagging, flag and
     * navigation.
     */
    public void onAlertsClickListener(List<AlertBO> alerts, String vin, int position, List<OperationBO> mPrdvDetails){
        taggingRepository.pushClickEvent("MAINTENANCE_ALERTS", "CLICK_ALERTS", vin);
        hasOpenedDetails = true;
        AlertDetailsActivity.launchActivity(getContext(), alerts, position, mPrdvDetails);
    }

    /**
     * Public twin of the adapter listener's mileage handler, except that no tagging event is
     * pushed.
     */
    public void onMileageClickListener(long currentMileage) {
        EditCarMileageDialogFragment fragment = EditCarMileageDialogFragment.newInstance(
                selectedCar.getVin(),
                currentMileage,
                getContext().getString(R.string.Vehicle_Mileage_Message)
        );

        fragment.setListener(newMileage -> {
            selectedCar.setMileage(newMileage);
            swipeRefreshLayout.setRefreshing(true);
            UserProfileService.getInstance().updateUserCar(selectedCar);
            SalesforceManager.getInstance(ctx).sendRealMileageSalesForce(String.valueOf(newMileage));
        });

        fragment.show(getChildFragmentManager(), "dialog-mileage");
        UIUtils.openKeyboard(recyclerView);
    }

    /**
     * On Send car data success event.
     *
     * @param event event
     */
    public void onEventMainThread(final BOSendCarDataSuccessEvent event) {
        // Sent car data triggers a forced reload so the timeline reflects it.
        swipeRefreshLayout.setRefreshing(true);
        BOUserService.getInstance(getContext()).setForceReload(true);
        refreshData();

    }

    /**
     * On Send car data error event.
     *
     * @param event event
     */
    public void onEventMainThread(final BOSendCarDataErrorEvent event) {
        // The spinner always stops, but an error screen appears only for network errors; other
        // failures are silent.
        swipeRefreshLayout.setRefreshing(false);
        if (event.isNetworkError()) {
            showNetworkError();
        }

    }

    @Override
    public void onBackPressed(){
        try {
            // Back first collapses an expanded contact panel; only when it is not expanded does
            // back finish the hosting activity. Failures are logged.
            if (SlidingUpPanelLayout.PanelState.EXPANDED == slidingPaneLayout.getPanelState()) {
                slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                backView.setVisibility(View.GONE);
            }else {
                getActivity().finish();
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "onContactClickListener",
                    "Could not close sliding panel", e);
        }
    }

    /**
     * manages zoom button visibility for phone and tablet
     */
    private void initZoomButtonVisibility(){
        // The flag comes from a bool resource, so it can differ per device configuration. Other
        // methods check it before touching the zoom button.
        isDisplayZoomButton =  mRes.getBoolean(R.bool.displayZoomButtonTimeLine);
        timeLineZoomButtton.setVisibility(isDisplayZoomButton? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped while the tab is not the visible one; setUserVisibleHint calls this method again
        // once the tab becomes visible and resumed.
        if (!getUserVisibleHint()) {
            return;
        }

        showDimboCongratulationsAlert();
    }
}
