package com.peldeto.mym.activity.trips;

import com.peldeto.mym.smartapps.view.activities.TripsTutoActivity;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportedEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripsErrorEvent;
import com.peldeto.mmx.car.protocol.strategy.event.CarProtocolStrategyGetTripsSuccessEvent;
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException;
import com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService;
import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.base.view.activities.DrivingDataSettingsActivity;
import com.peldeto.mym.adapter.PopupWindowAdapter;
import com.peldeto.mym.animation.ExpandableRecyclerViewAnimator;
import com.peldeto.mym.dialog.TripFuelPriceDialogFragment;
import com.peldeto.mym.utilities.CalendarUtils;
import com.peldeto.mym.utilities.MymGTMService;
import com.peldeto.mym.utilities.MymService;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.export.TripsCSVExporter;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fragment to show the trip page
 */
public class TripsListFragment extends BaseFragment implements TripsExpandableAdapter.OnAdapterItemClickListener {
    /**
     * Argument key read in onCreate; when true, the action-mode toolbar is opened at the end of
     * onViewCreated and onTripSelected keeps it open even when the selection count drops to zero.
     */
    public static final String IS_EDITING_MODE = "IS_EDITING_MODE";
    /**
     * request code to distinguish the onActivityResult
     */
    public static final int SUB_ACTIVITY_REQUEST_CODE = 1300;

    /**
     * Action ids carried by the PopupWindowAdapter items built in onMoreClicked; the item click
     * switch compares values.get(position).getAction() against these, so each id must stay
     * distinct.
     */
    private static final int MENU_ACTION_EXPORT = 1;
    private static final int MENU_ACTION_HELP = 2;
    private static final int MENU_ACTION_SETTING = 3;
    /**
     * Bundle key under which onSaveInstanceState stores the expandable item manager's state and
     * from which onViewCreated restores it.
     */
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "EXPANDED";
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    private ImageView ivExport;
    private ImageView ivInfo;
    /**
     * Mirrors the last value passed to setUserVisibleHint; it decides whether resetUnseenState
     * runs from onResume and reloadTrips, and whether a car change asks for the new car's unseen
     * count.
     */
    private boolean isVisibleToUser;
    /**
     * the main recycle view
     */
    private RecyclerView recyclerView;
    /**
     * refresh layout
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView.Adapter mWrappedAdapter;
    private TripsExpandableAdapter mAdapter;
    /**
     * The history-paging listener currently attached, if any; refreshData removes it before
     * possibly installing a new one, so at most one is attached at a time.
     */
    private EndlessRecyclerOnScrollListener endlessScrollListener;
    private TextView txtPeriod;
    private ImageView imgFilterCategory;
    /**
     * Assigned in onViewCreated from TripsProvider.getInstance(); holds the VIN, the date and
     * category filters, the loaded trips, and the lists of trips deleted or updated by child
     * screens.
     */
    private TripsProvider tripsProvider;

    /**
     * Action mode
     */
    private View actionModeLayout;
    /**
     * Non-null only while the action-mode toolbar exists; groupTrips, onTripSelected and
     * onActivityResult use a null value here as the sign that action mode is closed.
     */
    private TextView actionModeTxtTitle;

    /**
     * Listener to receive callbacks
     */
    private TripsTabFragmentListener listener;

    /**
     * Check is the page loading content
     */
    private boolean loading;
    /**
     * Car whose trips are shown, refreshed from getSelectedCar in refreshData and checkChanges;
     * null means no car, in which case the list is cleared and hidden.
     */
    private UserCarBO selectedCar;
    /**
     * Assigned in onActivityCreated; the pull-to-refresh, history-paging and success-event paths
     * that read this field only run on later user actions or events.
     */
    private CarProtocolStrategyService carProtocolService;
    /**
     * Says if we have open child screen to update the trips
     */
    private boolean hasOpenedChildScreen;
    /**
     * Taken from the IS_EDITING_MODE argument in onCreate; false when the argument is absent.
     */
    private boolean isEditing = false;
    /**
     * Broadcast receiver for car selection
     */
    BroadcastReceiver brSelectedCarChanged = new BroadcastReceiver() {

        // Runs on the local "CHANGE_SELECTED_CAR" broadcast while resumed. mAdapter is null after
        // onDestroyView, hence the guard. The selectedCar field still holds the previously shown
        // car at this point, because refreshData has not run yet, so comparing its VIN with the
        // newly saved car tells whether the car really changed; only then, and only when visible,
        // is the new car's unseen count requested before refreshData stores the new car and
        // reloads.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mAdapter != null) {
                mAdapter.clear();
                tripsProvider.clear();
                UserCarBO localSAvedCar = getSelectedCar();
                // VINs are compared ignoring case; if either car is null no unseen count is
                // requested, but the reload below still happens.
                if (selectedCar != null && localSAvedCar != null && !selectedCar.getVin().equalsIgnoreCase(localSAvedCar.getVin()) && isVisibleToUser) {
                    TripsProvider.getInstance().getUnseenTripsCount(getContext(), localSAvedCar.getVin());
                }
                refreshData();
            }
        }
    };
    /**
     * Single click handler for the header controls, dispatched by view id; the export icon opens
     * the driving data settings screen, while the CSV export itself is offered from onMoreClicked.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.filterAction) {
                onCategoryClicked();
            } else if (view.getId() == R.id.txt_period) {
                onPeriodFilterClicked(txtPeriod);
            } else if (view.getId() == R.id.iv_export) {
                MymGTMService.getInstance(getContext()).pushClickEvent("Driving",
                        "click::download::button", "open-drivingbackup-page");
                startActivity(new Intent(getContext(), DrivingDataSettingsActivity.class));
            } else if (view.getId() == R.id.iv_info) {
                MymGTMService.getInstance(getContext()).pushClickEvent("Driving",
                        "click::info::button", "open-tripscategory-tuto-page");
                startActivity(new Intent(getContext(), TripsTutoActivity.class));
            }
        }
    };

    /**
     * Create a new instance of trip fragment
     *
     * @param isEditing if page is for the editing
     * @return
     */
    public static TripsListFragment newInstance(boolean isEditing) {
        // Storing the flag in the arguments bundle lets it survive fragment recreation, where
        // onCreate reads it back.
        Bundle args = new Bundle();
        TripsListFragment fragment = new TripsListFragment();
        args.putBoolean(IS_EDITING_MODE, isEditing);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments or without the key, isEditing keeps its default of false.
        if (getArguments() != null && getArguments().containsKey(IS_EDITING_MODE)) {
            isEditing = getArguments().getBoolean(IS_EDITING_MODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds header views and their listeners here; the RecyclerView, adapter and first
        // data load are set up in onViewCreated, once the view exists.
        View mainView = inflater.inflate(R.layout.fragment_tab_trip, container, false);
        ivExport = (ImageView) mainView.findViewById(R.id.iv_export);
        ivInfo = (ImageView) mainView.findViewById(R.id.iv_info);
        txtPeriod = (TextView) mainView.findViewById(R.id.txt_period);
        imgFilterCategory = (ImageView) mainView.findViewById(R.id.filterAction);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipeRefreshLayout);
        //listener for refresh data
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MymGTMService.getInstance(getContext()).pushClickEvent("Driving::Trips::Loaders", "slide::Top::Loader", "reload-latest-trips");
                // Pull-to-refresh first requests the unseen count for the current car, then forces
                // the service to reload rather than reuse what it holds, then asks for trips newer
                // than the latest known one through onRefresh; the spinner is stopped by the
                // success or error event.
                clearCurrentUnseenIndicators();
                CarProtocolStrategyService.getInstance().setForceReload(true);
                TripsListFragment.this.onRefresh();
            }
        });
        //set on click listener
        txtPeriod.setOnClickListener(onClickListener);
        imgFilterCategory.setOnClickListener(onClickListener);
        ivInfo.setOnClickListener(onClickListener);
        ivExport.setOnClickListener(onClickListener);

        //set tint color of image
        ivInfo.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.white), PorterDuff.Mode.SRC_IN);
        ivExport.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.white), PorterDuff.Mode.SRC_IN);
        return mainView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement TripsTabFragmentListener fails at attach time with a
        // descriptive message; resetActionMode and stopActionMode call the listener without a null
        // check.
        try {
            this.listener = (TripsTabFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement TripsTabFragmentListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tripsProvider = TripsProvider.getInstance();

        // The period label reflects whatever date filter the provider already holds, so it matches
        // the list that reloadTrips will build from the same provider.
        txtPeriod.setText(tripsProvider.getFiltredDateLabel(getActivity()));

        mLayoutManager = new LinearLayoutManager(getActivity());

        // expandable item manager
        Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);

        // animator (for expandable items)
        GeneralItemAnimator animator = new ExpandableRecyclerViewAnimator();

        // Disable the change animation
        animator.setSupportsChangeAnimations(false);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(animator);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new ExpandableListDividerDecorator(ContextCompat.getDrawable(getContext(), R.drawable.divider_trips), false));
        // Hidden until refreshData finds a selected car and makes it visible.
        recyclerView.setVisibility(View.INVISIBLE);
        // adapter
        final ArrayList<TripGroup> myItems = new ArrayList<>();
        mAdapter = new TripsExpandableAdapter(getContext(), mRecyclerViewExpandableItemManager, myItems);
        // The adapter is registered on the EventBus for the lifetime of the view and unregistered
        // in onDestroyView, while the fragment itself is registered only between onResume and
        // onPause.
        EventBus.getDefault().register(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(mAdapter);       // wrap for expanding

        recyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter

        // Attached after the wrapped adapter has been set on the RecyclerView, so the manager
        // works with the adapter it created.
        mRecyclerViewExpandableItemManager.attachRecyclerView(recyclerView);

        // When the user expands the last group and there are more than three groups, the list
        // scrolls to the last wrapped item so the newly shown children come into view. Example:
        // with 5 groups, expanding group 4 scrolls; with 3 groups, expanding group 2 does not.
        mRecyclerViewExpandableItemManager.setOnGroupExpandListener(new RecyclerViewExpandableItemManager.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition, boolean fromUser) {
                if (fromUser) {
                    if ((groupPosition == (mAdapter.getGroupCount() - 1)) && (mAdapter.getGroupCount() > 3)) {
                        recyclerView.smoothScrollToPosition(mWrappedAdapter.getItemCount() - 1);
                    }
                }
            }
        });
        // Brings the provider's category filter in line with the user's categories before the
        // first load: enabled categories are added and disabled ones removed, so
        // filterTripsOnCategories uses the current settings.
        for (TripCategory userCategory : UserProfileService.getInstance().listUserTripCategories(getUserEmail(), true)) {
            if (userCategory.isEnabled()) {
                TripsProvider.getInstance().addFilterCategory(userCategory);
            } else {
                TripsProvider.getInstance().removeCategoryFilter(userCategory);
            }
        }
        //load data
        refreshData();
        // Editing mode opens the action-mode toolbar straight away, before any trip is selected;
        // its count title stays empty until onTripSelected sets it.
        if (isEditing) {
            resetActionMode();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        carProtocolService = CarProtocolStrategyService.getInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manager is null once onDestroyView has released it, in which case there is no state
        // to save.
        if (mRecyclerViewExpandableItemManager != null) {
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, mRecyclerViewExpandableItemManager.getSavedState());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        pushGTMOpenScreen("driving/trips");
        // Marks the trips loaded by onViewCreated as seen; selectedCar was already set there by
        // refreshData.
        resetUnseenState();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    /**
     * Stores, in the per-car preference "PREF_LAST_SEEN_TRIP_DATE_" plus the VIN, the end time of
     * the trip with the latest start time plus one millisecond, so that trip is no longer counted
     * as after the last-seen date. Example: if that trip ended at 1000 ms, the stored value is
     * "1001". Returns without writing anything when there is no car or no loaded trip.
     */
    private void resetUnseenState() {

        /*
         * We update last seen trip date in user preferences
         * We consider as unseen every trip with end date after the last seen date
         */

        if (selectedCar == null) {
            return;
        }

        if (!TripsProvider.getInstance().getTripBOs().isEmpty()) {

            try {

                // sort a copy of the trips, most recent first
                List<TripBO> localTripsList = new ArrayList<>();
                localTripsList.addAll(TripsProvider.getInstance().getTripBOs());

                // The comparator compares the second trip's start date with the first one's, which
                // orders the copy by start date descending, so index 0 is the trip that started
                // last; its end date is what gets stored.
                Collections.sort(localTripsList, new Comparator<TripBO>() {
                    public int compare(TripBO newTrip, TripBO oldTrip) {
                        return getDateInfo(oldTrip.getCarInfoStart().getDateInfo()).compareTo(getDateInfo(newTrip.getCarInfoStart().getDateInfo()));
                    }
                });

                TripBO mostRecentTrip = localTripsList.get(0);
                if (mostRecentTrip != null) {
                    UserProfileService.getInstance().updateUserPreference(getUserEmail(), "PREF_LAST_SEEN_TRIP_DATE_" + selectedCar.getVin(), String.valueOf(getDateInfo(mostRecentTrip.getCarInfoEnd().getDateInfo()).getTime() + 1));
                }

            } catch (Exception e) {
                // Any exception while sorting or reading dates falls back to the first trip of the
                // unsorted provider list; an exception thrown by this fallback is not caught here.
                Logger.get().e(getClass(), "resetUnseenState", "Invalid trip data that cannot be sorted => e.getMessage()");

                // If the sort failed, we use the first trip of the unsorted list to set last seen date
                UserProfileService.getInstance().updateUserPreference(getUserEmail(), "PREF_LAST_SEEN_TRIP_DATE_" + selectedCar.getVin(), String.valueOf(getDateInfo(TripsProvider.getInstance().getTripBOs().get(0).getCarInfoEnd().getDateInfo()).getTime() + 1));
            }
        }
    }

    /**
     * Asks the provider for the unseen trips count of the selected car; it dereferences
     * selectedCar, so it needs a car to be selected.
     */
    protected void clearCurrentUnseenIndicators() {
        TripsProvider.getInstance().getUnseenTripsCount(getContext(), selectedCar.getVin());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both registrations are undone in onPause, so car changes and trip events are only
        // handled while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(brSelectedCarChanged, new IntentFilter("CHANGE_SELECTED_CAR"));

        EventBus.getDefault().register(this);
        // On an ordinary resume the selected car is read again and the list reloaded; after
        // returning from a screen opened by onTripClicked, the provider's delete and update lists
        // are applied to the adapter instead.
        if (!hasOpenedChildScreen) {

            if (isVisibleToUser) {
                resetUnseenState();
            }
            checkChanges();
        }
        //apply the trip changes made in the child screen
        if (hasOpenedChildScreen) {
            if (tripsProvider.getTripsToDelete() != null) {
                for (TripWrapper trip : tripsProvider.getTripsToDelete()) {
                    // When the adapter reports that it removed a deleted trip, the provider's
                    // loaded trip list is emptied.
                    if (mAdapter.removeTrip(trip)) {
                        tripsProvider.getTrips().clear();
                    }
                }
                // The change lists are emptied once applied, so a later resume does not apply the
                // same changes twice.
                tripsProvider.getTripsToDelete().clear();
            }
            if (tripsProvider.getTripsUpdated() != null) {
                for (TripWrapper trip : tripsProvider.getTripsUpdated()) {
                    mAdapter.updateTrip(trip);
                }
                tripsProvider.getTripsUpdated().clear();
            }
            // Reset so the next resume takes the ordinary reload path unless another child screen
            // is opened.
            hasOpenedChildScreen = false;
        }
    }

    private void checkChanges() {

        // Refreshes the selected car and reloads only when a car is selected; with no car the
        // current list is left as it is.
        selectedCar = getSelectedCar();
        if (selectedCar == null) {
            return;
        }
        refreshData();
    }


    @Override
    public void onPause() {
        // Unregisters in the reverse order of onResume before the superclass pause, so no trip
        // event or car broadcast reaches the fragment while paused.
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(brSelectedCarChanged);
        super.onPause();
    }

    /**
     * EVENT: when trips are imported
     */
    public void onEventMainThread(CarProtocolTripsImportedEvent pEvent) {
        // Called by the EventBus on the main thread, by its onEventMainThread naming convention,
        // when trips have been imported; rebuilds the list from the provider.
        refreshData();
    }

    /**
     * With a car, shows the list, enables pull-to-refresh and rebuilds it from the provider;
     * without one, clears the adapter, hides the list and disables pull-to-refresh. History paging
     * is then reinstalled only for cars that isCarUsingBTA accepts; for others the footer is
     * hidden and loading is reset. The filter icon is updated in both cases.
     */
    private void refreshData() {
        selectedCar = getSelectedCar();
        if (selectedCar != null) {
            recyclerView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setEnabled(true);
            reloadTrips();
        } else {
            mAdapter.clear();
            recyclerView.setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setEnabled(false);
        }
        if (endlessScrollListener != null) {
            recyclerView.removeOnScrollListener(endlessScrollListener);
        }
        if (isCarUsingBTA(selectedCar)) {
            endlessScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore() {
                    // check the trips from the services
                    MymGTMService.getInstance(getContext()).pushClickEvent("Driving::Trips::Loaders", "slide::Bottom::Loader", "reload-history-trips");
                    try {
                        // The scroll listener has already set loading to true before calling this,
                        // which blocks further requests until a success or error event, or the
                        // branch below, changes it. The request covers everything from 1 ms after
                        // the epoch up to the start of the earliest known trip, and is only made
                        // while that trip is not before the filter start. Example: filter from the
                        // 1st, earliest trip on the 5th, so older trips are fetched; earliest trip
                        // on the 20th of the previous month, so paging stops.
                        carProtocolService.setForceReload(true);
                        //get the earliest trip
                        TripBO earliestTrip = carProtocolService.getEarliestTrip(tripsProvider.getVin());
                        // if earliest trip exists and (no filter dates or earliest trip start is not before the filter start)
                        if (earliestTrip != null && (tripsProvider.getFilterDates() == null || earliestTrip.getCarInfoStart().getDateInfo().getTime()
                                >= tripsProvider.getFilterDates().first.getTime())) {

                            carProtocolService.reloadTrips(tripsProvider.getVin(), new Date(1),
                                    getDateInfo(earliestTrip.getCarInfoStart().getDateInfo()));
                            // loading is true at this point, so the footer shows the loader while
                            // the request is pending.
                            mAdapter.showLoaderFooter(loading);
                        } else {
                            // Nothing older is wanted, so loading is reset and the footer hidden;
                            // scrolling again will retry the same check.
                            loading = false;
                            mAdapter.showLoaderFooter(false);
                        }
                    } catch (UnknownCarException e) {
                        handleUnkwonCarProtocol(selectedCar);
                    }
                }
            };
            recyclerView.addOnScrollListener(endlessScrollListener);

        } else {
            loading = false;
            mAdapter.showLoaderFooter(false);
        }
        setFilterCategoryIcon();

    }

    /**
     * Shows the filled filter icon when the provider's filter holds fewer categories than the user
     * has, meaning at least one category is hidden, and the empty icon otherwise. Example: 5 user
     * categories with 4 in the filter gives the filled icon; 5 and 5 gives the empty one.
     */
    private void setFilterCategoryIcon() {
        List<TripCategory> userTripCategories = UserProfileService.getInstance().listUserTripCategories(MymService.getInstance().getUserEmail(), true);
        Crashlytics.log("tripsProvider.getFilterCategories():" + tripsProvider.getFilterCategories() + " userCategories:" + userTripCategories);
        if (tripsProvider.getFilterCategories().size() < userTripCategories.size()) {
            this.imgFilterCategory.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_Filter_full));
        } else
            this.imgFilterCategory.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_trips_filter_empty));

    }

    /**
     * Called on the main thread when the service has delivered trips. Events with no trip ids, or
     * for a VIN other than the selected car's (ignoring case), only stop the spinner. Otherwise
     * loading takes the event's has-more flag, and the loader footer is shown only when more exist
     * and the earliest known trip is not before the filter start, which is the same rule
     * onLoadMore uses.
     */
    public void onEventMainThread(CarProtocolStrategyGetTripsSuccessEvent event) {
        swipeRefreshLayout.setRefreshing(false);

        if (!event.getTripsIds().isEmpty() && event.getVin().equalsIgnoreCase(selectedCar.getVin())) {
            loading = event.isHasMore();
            if (event.isHasMore()) {
                try {
                    TripBO earliestTrip = carProtocolService.getEarliestTrip(tripsProvider.getVin());
                    if (earliestTrip != null && (tripsProvider.getFilterDates() == null || getDateInfo(earliestTrip.getCarInfoStart().getDateInfo()).getTime() >= tripsProvider.getFilterDates().first.getTime())) {
                        mAdapter.showLoaderFooter(true);
                    } else {
                        mAdapter.showLoaderFooter(false);
                    }
                } catch (UnknownCarException e) {
                    handleUnkwonCarProtocol(selectedCar);
                }
            } else
                mAdapter.showLoaderFooter(false);
            // The expanded state and the last fully visible position are captured before
            // reloadTrips replaces the items and expands the first groups, then restored
            // afterwards so the user's place in the list is kept.
            Parcelable eimSavedState = mRecyclerViewExpandableItemManager.getSavedState();
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int position = layoutManager.findLastCompletelyVisibleItemPosition();

            reloadTrips();
            mRecyclerViewExpandableItemManager.restoreState(eimSavedState);
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPosition(position);
        }
    }

    /**
     * Stops the spinner and footer and resets loading, so a later scroll near the end can request
     * history again.
     */
    public void onEventMainThread(CarProtocolStrategyGetTripsErrorEvent event) {
        swipeRefreshLayout.setRefreshing(false);
        mAdapter.showLoaderFooter(false);
        loading = false;
    }

    /**
     * Requests trips from the end of the latest known trip up to now, or with a null start when no
     * trip is known yet; the results arrive through the success or error events above.
     */
    public void onRefresh() {
        try {
            TripBO latestTrip = carProtocolService.getLatestTrip(tripsProvider.getVin());
            if (latestTrip != null) {
                carProtocolService.reloadTrips(tripsProvider.getVin(), getDateInfo(latestTrip.getCarInfoEnd().getDateInfo()), new Date());
            } else {
                carProtocolService.reloadTrips(tripsProvider.getVin(), null, new Date());
            }
        } catch (UnknownCarException e) {
            handleUnkwonCarProtocol(selectedCar);

        }
    }

    /**
     * Rebuilds the list from the provider for the selected car: sets the provider's VIN, loads the
     * trips filtered by period and then by category, groups them, shows them and expands the first
     * groups. Does nothing when no car is selected.
     */
    private void reloadTrips() {
        if (selectedCar != null) {
            tripsProvider.setVin(selectedCar.getVin());
            tripsProvider.setTrips(getTripsForFilter());
            //group the trip
            mAdapter.setItems(groupTrips(tripsProvider.getTrips()));
            recyclerView.setVisibility(View.VISIBLE);
            mAdapter.expandFirstGroups();
            if (isVisibleToUser) {
                resetUnseenState();
            }
        }
    }

    /**
     * Load trip filter by the data and categories
     *
     * @return
     */
    private List<TripWrapper> getTripsForFilter() {
        // The period filter is applied first, and only the trips it returns go through the
        // category filter.
        List<TripWrapper> tripWrappers = tripsProvider.loadTripsByPeriod(getContext());
        return tripsProvider.filterTripsOnCategories(tripWrappers);
    }


    /**
     * Wraps and adds only trips with a distance of at least 0.2; shorter ones are left out and the
     * provider is flagged as having short trips. Example: 0.15 is left out and returns false, 0.2
     * is added and returns true.
     */
    private boolean addTripToResult(List<TripWrapper> result, TripBO trip, TripCategory category) {

        if (trip.getDistance() >= 0.2F) {
            result.add(new TripWrapper(trip, category));
            return true;
        }

        tripsProvider.setHasShortTrips(true);
        return false;

    }

    /**
     * Group trip by DAY, MONTH or YEAR
     *
     * @param trips
     */
    private List<TripGroup> groupTrips(List<TripWrapper> trips) {
        // While action mode is open, first asks the adapter how many selected trips remain in the
        // new list and updates the count through onTripSelected. Grouping then depends on the
        // span: 31 days or less groups by day, more than 365 days by year, anything between by
        // month. With a date filter the span is the filter range; without one it is the distance
        // between the starts of the earliest and latest known trips. Example: a 90-day filter
        // groups by month, a 400-day one by year. When either trip is missing or the car is
        // unknown, trips are grouped by month.
        if (actionModeTxtTitle != null) {
            onTripSelected(mAdapter.checkSelectedTrips(trips));
        }
        //if the difference day less than a month group by day
        if (tripsProvider.getFilterDates() != null && CalendarUtils.getDifferenceDays(tripsProvider.getFilterDates().first, tripsProvider.getFilterDates().second) <= 31L) {
            return groupTripByDay(trips);

        } else if (tripsProvider.getFilterDates() != null && CalendarUtils.getDifferenceDays(tripsProvider.getFilterDates().first, tripsProvider.getFilterDates().second) > 365L) {
            //if the difference day more than a year group by year
            return groupTripByYear(trips);

        } else if (tripsProvider.getFilterDates() != null) {
            return groupTripByMonth(trips);

        } else {
            //get the oldest trip and the lates trip
            TripBO firstTrip = null;
            TripBO lastTrip = null;
            try {
                firstTrip = CarProtocolStrategyService.getInstance().getEarliestTrip(tripsProvider.getVin());
                lastTrip = CarProtocolStrategyService.getInstance().getLatestTrip(tripsProvider.getVin());
                if (firstTrip == null || lastTrip == null) {
                    return groupTripByMonth(trips);

                }
                if (CalendarUtils.getDifferenceDays(getDateInfo(firstTrip.getCarInfoStart().getDateInfo()), lastTrip.getCarInfoStart().getDateInfo()) <= 31L) {
                    return groupTripByDay(trips);

                } else if (CalendarUtils.getDifferenceDays(getDateInfo(firstTrip.getCarInfoStart().getDateInfo()), getDateInfo(lastTrip.getCarInfoStart().getDateInfo())) > 365L) {
                    //if the difference day more than a year group by year
                    return groupTripByYear(trips);

                } else {
                    return groupTripByMonth(trips);

                }
            } catch (UnknownCarException e) {
                handleUnkwonCarProtocol(getSelectedCar());
            }
        }
        return groupTripByMonth(trips);
    }

    /**
     * @param trips
     */
    private List<TripGroup> groupTripByMonth(List<TripWrapper> trips) {
        // Single pass that starts a new group whenever a trip's start month differs from the
        // current group's, so only adjacent trips of the same month share a group; ids count up
        // from 0 in list order. Example: trips in March, March, February, March give groups March
        // with 2 trips, February with 1 and March with 1, ids 0 to 2. Null or empty input gives an
        // empty list, and each group's date is the start date of its first trip.
        List<TripGroup> groups = new ArrayList<>();
        if (trips == null || trips.isEmpty()) {
            return groups;

        }
        Date firstTripEndDate = getDateInfo(trips.get(0).getData().getCarInfoStart().getDateInfo());
        MonthGroup monthGroup = new MonthGroup(getContext(), firstTripEndDate);
        monthGroup.setId(0);
        int idGroup = 0;

        for (TripWrapper trip : trips) {
            if (CalendarUtils.getInstance().isSameMonth(monthGroup.getDate(), getDateInfo(trip.getData().getCarInfoStart().getDateInfo()))) {
                monthGroup.addChildTrip(trip);
            } else {
                groups.add(monthGroup);
                idGroup++;
                monthGroup = new MonthGroup(getContext(), getDateInfo(trip.getData().getCarInfoStart().getDateInfo()));
                monthGroup.setId(idGroup);
                monthGroup.addChildTrip(trip);
            }
        }
        groups.add(monthGroup);
        return groups;
    }

    /**
     * @param trips
     */
    private List<TripGroup> groupTripByDay(List<TripWrapper> trips) {
        // Same single pass as groupTripByMonth, comparing calendar days of trip start dates; only
        // adjacent trips of the same day share a group, and null or empty input gives an empty
        // list.
        List<TripGroup> groups = new ArrayList<>();
        if (trips == null || trips.isEmpty()) {
            return groups;

        }
        Date firstTripEndDate = getDateInfo(trips.get(0).getData().getCarInfoStart().getDateInfo());
        TripGroup dayGroup = new DayGroup(getContext(), firstTripEndDate);
        dayGroup.setId(0);
        int idGroup = 0;

        for (TripWrapper trip : trips) {
            if (CalendarUtils.getInstance().isSameDay(getDateInfo(dayGroup.getDate()), getDateInfo(trip.getData().getCarInfoStart().getDateInfo()))) {
                dayGroup.addChildTrip(trip);
            } else {
                groups.add(dayGroup);
                idGroup++;
                dayGroup = new DayGroup(getContext(), getDateInfo(trip.getData().getCarInfoStart().getDateInfo()));
                dayGroup.setId(idGroup);
                dayGroup.addChildTrip(trip);
            }
        }
        groups.add(dayGroup);
        return groups;
    }

    /**
     * @param trips
     */
    private List<TripGroup> groupTripByYear(List<TripWrapper> trips) {
        // Same single pass as groupTripByMonth, comparing the years of trip start dates; only
        // adjacent trips of the same year share a group, and null or empty input gives an empty
        // list.
        List<TripGroup> groups = new ArrayList<>();
        if (trips == null || trips.isEmpty()) {
            return groups;

        }
        Date firstTripEndDate = getDateInfo(trips.get(0).getData().getCarInfoStart().getDateInfo());
        TripGroup yearGroup = new YearGroup(getContext(), firstTripEndDate);
        yearGroup.setId(0);
        int idGroup = 0;

        for (TripWrapper trip : trips) {
            if (CalendarUtils.getInstance().isSameYear(getDateInfo(yearGroup.getDate()), getDateInfo(trip.getData().getCarInfoStart().getDateInfo()))) {
                yearGroup.addChildTrip(trip);
            } else {
                groups.add(yearGroup);
                idGroup++;
                yearGroup = new YearGroup(getContext(), getDateInfo(trip.getData().getCarInfoStart().getDateInfo()));
                yearGroup.setId(idGroup);
                yearGroup.addChildTrip(trip);
            }
        }
        groups.add(yearGroup);
        return groups;
    }

    /**
     * View the trip detail
     */
    @Override
    public void onTripClicked(TripWrapper trip) {
        // Setting the flag makes the next onResume apply the provider's delete and update lists; a
        // RESULT_OK from the details screen also triggers the delayed reload in onActivityResult.
        hasOpenedChildScreen = true;
        Intent intent = new Intent(getContext(), TripsDetailsActivity.class);
        intent.putExtra("EXTRA_TRIP_ID", trip);
        startActivityForResult(intent, SUB_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Inflates a fresh toolbar on each call, so any previous title reference is replaced, wires
     * the cancel, category, fuel cost and merge buttons, and hands the layout to the host through
     * onStartActionMode.
     */
    private void resetActionMode() {
        /**
         * Init layout main
         */
        actionModeLayout = LayoutInflater.from(getContext()).inflate(R.layout.contextual_menu_trips, null);
        actionModeTxtTitle = (TextView) actionModeLayout.findViewById(R.id.txt_title);
        //Cancel button
        ImageView ivCancel = (ImageView) actionModeLayout.findViewById(R.id.icon_back);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                stopActionMode(true);
            }
        });
        // setAutoMirrored exists from API 19 (KitKat); on older versions the back icon is left as
        // it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ivCancel.getDrawable().setAutoMirrored(true);
        }
        // fill categories buttons
        ViewGroup categories = (ViewGroup) actionModeLayout.findViewById(R.id.group_circles);
        initActionModeToolbarCategories(categories);

        //add action mode to the listener
        listener.onStartActionMode((ViewGroup) actionModeLayout);

        //Fuel cost button
        ImageView icon_cost = (ImageView) actionModeLayout.findViewById(R.id.icon_cost);
        if (!isDS()) {
            // mutate gives this drawable its own state, so the white tint does not carry over to
            // other users of the same drawable resource; the tint is only applied when isDS is
            // false.
            icon_cost.getDrawable().mutate();
            icon_cost.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.white), PorterDuff.Mode.SRC_IN);
        }
        icon_cost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popUpFuelCost();
            }
        });

        //Merger Button
        ImageView merge = (ImageView) actionModeLayout.findViewById(R.id.merge);
        if (!isDS()) {
            merge.getDrawable().mutate();
            merge.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.white), PorterDuff.Mode.SRC_IN);
        }
        merge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mergeAction();
            }
        });
    }

    private void mergeAction() {
        // The selection and its lowest index are captured before the dialog opens, because
        // reloadTrips in the confirm handler rebuilds the list. checkSelectionForMerging returns 0
        // when the merge is allowed and otherwise a string resource id, which becomes the error
        // message and picks the analytics event.
        final List<TripWrapper> selectedTripsList = mAdapter.getSelectedTripsList();
        final int minSelectedIndex = mAdapter.getMinSelectedIndex();
        final int mergingErrorCode = tripsProvider.checkSelectionForMerging(getActivity(), selectedTripsList);

        if (mergingErrorCode == 0) {
            new AlertDialog.Builder(getActivity())
                    .setPositiveButton(getString(R.string.Common_Yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            carProtocolService.mergeTrips(TripsListFragment.this.getSelectedCar().getVin(), selectedTripsList);
                            reloadTrips();

                            // A negative index means there is no position to return to, so the
                            // list is left where reloadTrips puts it.
                            if (minSelectedIndex >= 0) {
                                recyclerView.scrollToPosition(minSelectedIndex);
                            }
                            MymGTMService.getInstance(getContext()).pushClickEvent("Driving", "select::Merge", "merge-trips");
                        }
                    })
                    .setNegativeButton(getString(R.string.Common_No), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(getString(R.string.Confirm_MergeTrips_Validation)).show();
        } else {
            new AlertDialog.Builder(getActivity()).setPositiveButton(android.R.string.ok, null).setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(mergingErrorCode)).show();
            if (mergingErrorCode == R.string.Confirm_MergeTrips_Error_OneTrips) {
                MymGTMService.getInstance(getContext()).pushClickEvent("Driving::Trips::EditionMode", "error::Merge::OnlyOne", "error-merge-trips-onlyone");
            } else if (mergingErrorCode == R.string.Confirm_MergeTrips_Error_FilterCategorie) {
                MymGTMService.getInstance(getContext()).pushClickEvent("Driving::Trips::EditionMode", "error::Merge::CategoryFilter", "error-merge-trips-categoryfilter");
            } else if (mergingErrorCode == R.string.Confirm_MergeTrips_Error_NoConsecutive) {
                MymGTMService.getInstance(getContext()).pushClickEvent("Driving::Trips::EditionMode", "error::Merge::NotSuccessive", "error-merge-trips-notsuccessive");
            } else if (mergingErrorCode == R.string.Confirm_MergeTrips_Error_ConnectPack_Bluetooth) {
                MymGTMService.getInstance(getContext()).pushClickEvent("Driving::Trips::EditionMode", "error::Merge::DifferentSources", "error-merge-trips-DifferentSources");
            }
        }
    }

    /**
     * Initialize all categories of the action mode
     */
    private void initActionModeToolbarCategories(ViewGroup categoriesGroup) {
        // The first category of the user's list is moved to the end before the circles are built,
        // which needs at least one category; get(0) throws on an empty list.
        categoriesGroup.removeAllViews();
        List<TripCategory> tripCategories = UserProfileService.getInstance().listUserTripCategories(getUserEmail(), true);
        // Move the default category to the end of the bar
        TripCategory defaultCategory = tripCategories.get(0);
        tripCategories.remove(0);
        tripCategories.add(defaultCategory);
        for (TripCategory tripCategory : tripCategories) {
            initActionModeToolbarCategory(categoriesGroup, tripCategory);
        }
    }

    /**
     * Init Category
     */
    private void initActionModeToolbarCategory(final ViewGroup categoriesGroup, final TripCategory tripCategory) {

        TextView category;

        // The category whose short label equals the default-none label gets its own circle layout
        // with a white-tinted background.
        if (getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel).equalsIgnoreCase(tripCategory.getShortLabel())) {
            category = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_contextual_category_circle_default, categoriesGroup, false);
            category.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        } else {
            category = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_contextual_category_circle, categoriesGroup, false);
        }

        int[] backgrounds = {R.color.dashBoardGraphCategory1, R.color.dashBoardGraphCategory2, R.color.dashBoardGraphCategory3, R.color.dashBoardGraphCategory4, R.color.dashBoardGraphCategory5};


        // pick the circle color from the category id
        GradientDrawable draw = (GradientDrawable) category.getBackground().getCurrent();
        if (tripCategory.getId() < 1)
            draw.setColor(ContextCompat.getColor(getContext(), backgrounds[0]));
        else if (tripCategory.getId() < 5)
            draw.setColor(ContextCompat.getColor(getContext(), backgrounds[tripCategory.getId()]));
        else draw.setColor(ContextCompat.getColor(getContext(), backgrounds[4]));

        category.setText(tripCategory.getShortLabel());

        category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // A tap applies this category to every selected trip, records the "HAS_CATEGORY"
                // preference and closes action mode.
                MymGTMService.getInstance(getContext()).pushClickEvent("Driving::Trips::EditionMode", "select::Category::List", "select-category");
                //trigger the gamification action
                triggerGamificationAction("categoriseJourney");
                //remember that the user has categorised a trip
                UserProfileService.getInstance().updateUserPreference(getUserEmail(), "HAS_CATEGORY", "true");
                updateTripCategories(tripCategory);
                stopActionMode(true);
            }
        });
        categoriesGroup.addView(category);
    }

    /**
     * With notifyListener false the host is not told, for callers that close the toolbar
     * themselves. Clearing the references is what marks action mode as closed for the rest of the
     * class, and the adapter's selection is cleared as well.
     */
    public void stopActionMode(boolean notifyListener) {
        if (notifyListener) {
            listener.onStopActionMode();
        }
        actionModeLayout = null;
        actionModeTxtTitle = null;
        mAdapter.clearSelection();
    }

    @Override
    public void onTripSelected(int count) {
        // A count of zero closes action mode except in editing mode, where the toolbar stays open
        // and shows 0. The first selected trip opens the toolbar if none is shown. Example:
        // outside editing mode, selecting one trip opens it and deselecting that trip closes it
        // again.
        if (count == 0 && !isEditing) {
            stopActionMode(true);
        } else {
            if ((count == 1) && (actionModeTxtTitle == null)) {
                resetActionMode();
            }
            if (actionModeTxtTitle != null) {
                actionModeTxtTitle.setText(String.valueOf(count));
            }
        }
    }

    /**
     * Update category for selected trip
     *
     * @param tripCategory
     */
    private void updateTripCategories(TripCategory tripCategory) {
        // Each selected trip is changed in memory, saved through the provider, and redrawn by the
        // adapter.
        for (TripWrapper trip : mAdapter.getSelectedTrips()) {
            trip.setCategory(tripCategory);
            tripsProvider.updateTripCategory(getContext(), trip, tripCategory);
            mAdapter.updateTrip(trip);
        }
    }

    /**
     * Update price per liter for all selected trip
     *
     * @param price - the new price per liter to save
     */
    private void updateTripCost(String price) {
        // The price string comes from the fuel price dialog; Float.parseFloat throws
        // NumberFormatException for text that is not a number, before any trip is changed.
        for (TripWrapper trip : mAdapter.getSelectedTrips()) {
            trip.getData().setPricePerLiter(Float.parseFloat(price));
            tripsProvider.updateTripsCost(getContext(), trip);
            mAdapter.updateTrip(trip);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Trip details and category editing share this request code, so both take the same path:
        // on RESULT_OK, after a 400 ms delay on the main thread's Handler, the list is rebuilt, an
        // open action mode is rebuilt with the current selection count, and the filter icon is
        // updated.
        if (SUB_ACTIVITY_REQUEST_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        reloadTrips();
                        if (actionModeTxtTitle != null) {
                            //reset the action mode for display categories and selected item count
                            resetActionMode();
                            actionModeTxtTitle.setText(String.valueOf(mAdapter.getSelectedTrips().size()));
                        }

                        setFilterCategoryIcon();
                    }
                }, 400);

            }
        }
    }

    /**
     * After a period is picked, the label is shown and the list rebuilt with reloadTrips, which
     * reads the period from the provider.
     */
    public void onPeriodFilterClicked(TextView txtPeriod) {
        TripsPeriodListPopupWindow listPopupWindow = new TripsPeriodListPopupWindow(getContext());
        listPopupWindow.setAnchorView(txtPeriod);
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        listPopupWindow.setListener(new TripsPeriodListPopupWindow.TripsPeriodListPopupListener() {
            @Override
            public void onPeriodSelected(String periodLabel) {
                MymGTMService.getInstance(getContext()).pushClickEvent("Driving::Filters", "select::Period::List", "set-period");
                TripsListFragment.this.txtPeriod.setText(periodLabel);
                reloadTrips();
            }
        });
        listPopupWindow.show();
    }

    public void onMoreClicked(ImageView anchor) {
        final ListPopupWindow listPopupWindow = new ListPopupWindow(getContext());

        final ArrayList<PopupWindowAdapter.Item> values = new ArrayList<>();
        // Export is only offered when trips are loaded. The popup is two thirds of the screen
        // width, for example 720 px on a 1080 px wide screen.
        if (!tripsProvider.getTrips().isEmpty()) {
            values.add(new PopupWindowAdapter.Item(MENU_ACTION_EXPORT, getContext().getString(R.string.TripsCategory_ExportToCsv), R.drawable.ic_export));
        }
        values.add(new PopupWindowAdapter.Item(MENU_ACTION_HELP, getContext().getString(R.string.Common_Help), R.drawable.ic_TripsHeader_Help));
        values.add(new PopupWindowAdapter.Item(MENU_ACTION_SETTING, getContext().getString(R.string.Common_Settings), R.drawable.ic_TripsHeader_parameters));
        listPopupWindow.setAdapter(new PopupWindowAdapter(getContext(), values));
        listPopupWindow.setAnchorView(anchor);
        int width = UIUtils.getScreenWidth(getActivity()) * 2 / 3;
        listPopupWindow.setWidth(width);
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setModal(true);
        if (isDS()) {
            listPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), android.R.drawable.dialog_holo_light_frame));
        }

        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (values.get(position).getAction()) {
                    case MENU_ACTION_EXPORT: {
                        // The file name is "my", the lower-cased brand name, "-trips-" and the
                        // current date as MM-dd-yyyy with an English locale, then ".csv"; the file
                        // is shared as text/csv only when the exporter returns a Uri.
                        String fileName = "my" + getString(R.string.brand_name).toLowerCase() + "-trips-" + new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH).format(new Date()) + ".csv";
                        Uri path = new TripsCSVExporter(getContext()).exportTrips(fileName, tripsProvider.getTripBOs());
                        if (path != null) {
                            PhoneUtils.shareFile(getActivity(), getString(R.string.DrivingTab_TripsExport_EmailObject, getString(R.string.brand_name_display)), getString(R.string.DrivingTab_TripsExport_EmailText), path, "text/csv");
                        }
                    }
                    break;
                    case MENU_ACTION_HELP: {
                        startActivity(new Intent(getContext(), TripsTutoActivity.class));
                    }
                    break;
                    case MENU_ACTION_SETTING: {
                        startActivity(new Intent(getContext(), DrivingDataSettingsActivity.class));
                    }
                    break;
                }
                listPopupWindow.dismiss();
            }
        });


        listPopupWindow.show();
    }

    private void onCategoryClicked() {
        // Uses the same request code as trip details, so the result goes through the delayed
        // reload in onActivityResult, which also updates the filter icon.
        Intent editCategoryIntent = new Intent(getActivity(), TripCategoriesEditActivity.class);
        startActivityForResult(editCategoryIntent, SUB_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Ask user to update price per litter
     */
    public void popUpFuelCost() {
        // The dialog is prefilled with the selected car's price per liter, which needs a selected
        // car; on validation the price is applied to every selected trip and action mode is
        // closed.
        TripFuelPriceDialogFragment dialog = TripFuelPriceDialogFragment.newInstance(selectedCar.getPricePerLiter(), getString(R.string.DrivingDetail_FuelPricePopup_Message_Trip));
        dialog.setListener(new TripFuelPriceDialogFragment.TripFuelPriceDialogFragmentListener() {
            @Override
            public void onValidate(String price) {
                MymGTMService.getInstance(getContext()).pushClickEvent("Driving", "input::FuelCost", "set-fuel-cost-trips");
                updateTripCost(price);
                stopActionMode(true);
            }
        });
        dialog.show(getChildFragmentManager(), "dialog-fuelprice");
    }

    /**
     * Undoes the view setup: the adapter leaves the EventBus, the manager is released, the adapter
     * and animator are detached from the RecyclerView and the wrapped adapter is released. The
     * references are then cleared so nothing keeps the destroyed views; the broadcast receiver's
     * null check on mAdapter relies on this.
     */
    @Override
    public void onDestroyView() {
        Log.d("DEV", "onDestroyView - clear ");
        EventBus.getDefault().unregister(mAdapter);

        if (mRecyclerViewExpandableItemManager != null) {
            mRecyclerViewExpandableItemManager.release();
            mRecyclerViewExpandableItemManager = null;
        }

        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
        mAdapter = null;
        mLayoutManager = null;

        super.onDestroyView();
    }

    /**
     * Listener that loads more trips when the user
     * scrolls near the end of the list
     */
    private abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Recomputed on every scroll event from the RecyclerView and its layout manager.
         */
        int visibleItemCount;
        int totalItemCount;
        int firstVisibleItem;

        /**
         * The minimum amount of items to have below your current scroll position
         * before loading more.
         */
        private int visibleThreshold = 1;
        /**
         * Kept separately because onScrolled reads item counts and positions from this manager.
         */
        private LinearLayoutManager mLinearLayoutManager;

        public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
            this.mLinearLayoutManager = linearLayoutManager;
        }


        /**
         * Fires when the number of items left below the viewport is at most the threshold and no
         * load is running. Example: 50 items, 10 visible, first visible at 39, gives 40 <= 40, so
         * a load starts. Setting the outer loading flag before onLoadMore keeps further scroll
         * events from starting duplicate loads until an event or onLoadMore resets it.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = mLinearLayoutManager.getItemCount();
            firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

            if (!loading && ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold))) {
                loading = true;
                onLoadMore();
            }
        }

        public abstract void onLoadMore();
    }

    /**
     * Listener for actions taken from this fragment
     */
    public interface TripsTabFragmentListener {

        /**
         * Call when an action start
         */
        void onStartActionMode(ViewGroup toolBar);

        /**
         * Call when an action finish
         */
        void onStopActionMode();

        /**
         * Call when the user see the screen trip
         */
        void onTripsVisibleToUser();
    }
}
