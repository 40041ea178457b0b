/*
 * Keeps one process-wide state for the trips screens: the selected car's VIN, the loaded trip
 * list, the category and period filters, the trips marked as deleted or updated, and the last-seen
 * timestamps. refreshProvider reads the selected car and stores its VIN, loadTripsByPeriod asks
 * the PIMS trip repository for trips matching the current filters, and setTrips stores the result.
 * The getInstance overload that takes a Context also subscribes to new-trip events, so each
 * arriving trip triggers that same refresh. Unseen-trip counts compare per-VIN timestamps kept in
 * user preferences against trip dates, and updateLastTripSeenDate writes those timestamps.
 * Repository results come back asynchronously through CallBackListener invoke or onError.
 */
package com.peldeto.mym.activity.trips;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.util.Pair;

import com.base.domain.entities.TripBOMyM;
import com.base.domain.entities.TripCategoryMyM;
import com.base.domain.entities.UserCarMYM;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.PIMSTripNDriveRepository;
import com.base.domain.repository.TripCategoryRepository;
import com.base.domain.repository.UserPreferenceRepository;
import com.base.domain.repository.UserRepository;
import com.base.utils.CalendarUtilsKt;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.base.utils.SubError;
import com.base.utils.UtilsKt;
import com.base.utils.drivingdatasetting.TripsUtilsKt;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.event.UserTokenInvalidEvent;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.datepicker.PeriodManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.ObjectUtils;
import org.koin.java.KoinJavaComponent;

/**
 * Singleton with a private constructor, reached only through the two getInstance overloads, which
 * share sInstance; whichever overload runs first decides whether the new-trip subscription and the
 * default month range get set up.
 */
public final class TripsProvider {

    /**
     * Id that the filter set uses for "no category"; trips themselves carry -1 for that case, and
     * hasCategoryFilter, updateTripCategory and groupByCategories translate between the two
     * values.
     */
    public static final int CATEGORY_NONE_ID = 0;

    private static TripsProvider sInstance;

    /**
     * Static repositories are looked up from Koin when the class is loaded, so Koin must already
     * be started before TripsProvider is first touched.
     */
    private static final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);
    private static final TripCategoryRepository tripCategoryRepository = KoinJavaComponent.get(TripCategoryRepository.class);
    private static final UserRepository userRepository = KoinJavaComponent.get(UserRepository.class);

    private String vin;
    /**
     * Current trip list, replaced by setTrips and edited in place by deleteTrip and clear.
     */
    private List<TripBOMyM> trips;
    /**
     * Created lazily by addDeletedTrip, so getTripsToDelete returns null until a trip has been
     * deleted by position.
     */
    private List<TripBOMyM> tripsToDelete;
    /**
     * Created lazily by addUpdatedTrip; getTripsUpdated returns null until the first add.
     */
    private List<TripBOMyM> tripsUpdated;
    /**
     * Ids of the categories to show; null means not yet set up, and retrieveTripsFromLastSeen then
     * fills it from the enabled categories.
     */
    private Set<Integer> filterCategories;
    private Pair<Date, Date> filterDates;
    /**
     * String resource id of the selected period option; loadTripsByPeriod and
     * retrieveTripsFromLastSeen also use it as the selector that decides how filterDates is
     * computed.
     */
    private int filterDateLabelResId;
    /**
     * Set only by the "All" branch of loadTripsByPeriod, to whether countInvalidTrips found any;
     * every load first resets it to false.
     */
    private boolean hasShortTrips;
    private boolean isCarBTA;
    /**
     * Last value parsed from the PREF_LAST_SEEN_TRIP_DATE_ preference in
     * retrieveTripsFromLastSeen.
     */
    private long lastTripSeenTimestamp;
    /**
     * Last value parsed from the PREF_BADGER_LAST_SEEN_TRIP_DATE_ preference in
     * getUnseenTripsCount.
     */
    private long lastTripSeenBadgerTimestamp;
    /**
     * Merge verdict as a string resource id, 0 meaning the selection can be merged; it is a field
     * so the asynchronous callback in checkSelectionForMerging can update it.
     */
    private int canMerge = 0;

    private final PIMSTripNDriveRepository pimsTripNDriveRepository = KoinJavaComponent.get(PIMSTripNDriveRepository.class);
    private final UserPreferenceRepository userPreferenceRepository = KoinJavaComponent.get(UserPreferenceRepository.class);

    private TripsProvider() {
        trips = new ArrayList<>();
    }

    /**
     * Creates the instance with the month label but leaves filterDates null and registers no
     * new-trip observer; loadTripsByPeriod later defaults filterDates to the current month when it
     * finds it null.
     */
    public static TripsProvider getInstance() {
        if (sInstance == null) {
            sInstance = new TripsProvider();
            sInstance.filterDateLabelResId = R.string.Statistiques_pagedrive_graphthismonth;
        }
        return sInstance;
    }

    /**
     * Only the first call creates the instance; there it sets the current month as the period and
     * subscribes to the trip observable. If the instance already exists, the context is ignored
     * and no subscription is added.
     */
    public static TripsProvider getInstance(Context mContext) {
        if (sInstance == null) {
            sInstance = new TripsProvider();
            sInstance.filterDateLabelResId = R.string.Statistiques_pagedrive_graphthismonth;
            sInstance.filterDates = CalendarUtilsKt.getCurrentMonth();
            sInstance.pimsTripNDriveRepository.getTripObservable().observe(new CallBackListener<TripBOMyM>() {
                @Override
                public void invoke(TripBOMyM tripBO) {
                    MyMLogger.INSTANCE.i("New trip received -> refresh tripsProvider");
                    // Passes null, so the refresh result is only stored and nobody is notified of
                    // it.
                    refreshProvider(null);
                }

                @Override
                public void onError(Failure error) { }

            });
        }
        return sInstance;
    }

    /**
     * Puts every enabled category's id into the filter set and takes out the ids of disabled ones,
     * which makes getInstance().filterCategories non-null even when no category is enabled.
     */
    private static void initFilterCategories() {
        List<TripCategoryMyM> categories = tripCategoryRepository.getTripCategoryList(true);
        for (TripCategoryMyM tripCategoryMyM : categories) {
            if (tripCategoryMyM.isEnabled()) {
                TripsProvider.getInstance().addFilterCategory(tripCategoryMyM);
            } else {
                TripsProvider.getInstance().removeCategoryFilter(tripCategoryMyM);
            }
        }
    }

    /**
     * Does nothing, and never invokes callBack, when no instance exists yet or no car is selected.
     * Otherwise it sets the VIN before loading, because loadTripsByPeriod queries by the vin
     * field.
     */
    public static void refreshProvider(CallBackListener<Boolean> callBack) {
        if (sInstance == null) {
            return;
        }
        UserCarMYM mCurrentCar = carRepository.getSelectedCar();
        if (mCurrentCar != null) {
            sInstance.setVin(mCurrentCar.getVin());
            sInstance.loadTripsByPeriod(new CallBackListener<List<TripBOMyM>>() {
                @Override
                public void invoke(List<TripBOMyM> result) {
                    // setTrips stores the list only after passing it through
                    // filterTripsWithSameRoute.
                    sInstance.setTrips(result);
                    if (callBack != null) callBack.invoke(true);
                }

                @Override
                public void onError(Failure error) {
                    MyMLogger.INSTANCE.e("error: " + error.getErrorCode() + ":" + error.getErrorLabel());
                    if (callBack != null) callBack.onError(error);
                }
            });
        }
    }

    public int getTripsNumberForCurrentCar() {
        return getTrips().size();
    }

    /**
     * Returns the localized "Other" string for a null category or for one whose short label
     * matches the "none" short label, compared without regard to case; otherwise it returns the
     * category's own label. The comparison reads the string from mContext, while the returned text
     * comes from the culture context.
     */
    public static String getCategoryLabel(final Context mContext, final TripCategoryMyM categoryMyM) {
        Context context = UtilsKt.getCultureContext(mContext);
        return categoryMyM == null || mContext.getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel).equalsIgnoreCase(categoryMyM.getShortLabel()) ?
                context.getString(R.string.TripsCategory_Other) : categoryMyM.getLabel();
    }

    /**
     * Maps a missing date to the epoch, so a trip with no date sets its end of the query range to
     * 1 January 1970.
     */
    private static Date getDateInfo(Date date) {
        return date == null ? new Date(0) : date;
    }

    /**
     * A trip counts as invalid when its distance is exactly -1 or its consumption is negative;
     * null gives false.
     */
    public static boolean isTripInvalid(final TripBOMyM bo) {
        return (bo != null && bo.getDistance() == -1) || (bo != null && bo.getConsumption() < 0);
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public boolean isHasShortTrips() {
        return hasShortTrips;
    }

    public void setHasShortTrips(boolean hasShortTrips) {
        this.hasShortTrips = hasShortTrips;
    }

    /**
     * Never returns null; a null list is replaced by an empty one that is kept.
     */
    public List<TripBOMyM> getTrips() {
        if (trips == null)
            trips = new ArrayList<>();
        return trips;
    }

    /**
     * The current trips as the car-protocol TripBO that the exporters and the trips list read.
     */
    public List<TripBO> getTripBOs() {
        // Builds a new list on each call, converting every trip with toMMX in the same order.
        List<TripBO> tripBOs = new ArrayList<>();
        for (TripBOMyM trip : getTrips()) {
            tripBOs.add(trip.toMMX());
        }
        return tripBOs;
    }

    public void setTrips(final List<TripBOMyM> trips) {
        this.trips = TripsUtilsKt.filterTripsWithSameRoute(trips);
    }

    public void setIsCarBTA(boolean isBTA) {
        this.isCarBTA = isBTA;
    }

    /**
     * Linear scan that matches on getIdTrip and returns the first index found, or -1 for null or
     * no match. It reads the trips field directly, so trips must not be null.
     */
    public int getTripPosition(TripBOMyM tripBO) {
        if (tripBO == null) return -1;
        for (int index = 0; index < trips.size(); index++) {
            TripBOMyM b = trips.get(index);
            if (tripBO.getIdTrip() == b.getIdTrip()) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Empties the lists in place rather than replacing them, so callers holding a list from
     * getTrips or a pending list see it become empty.
     */
    public void clear() {
        if (trips != null) trips.clear();
        if (tripsToDelete != null) tripsToDelete.clear();
        if (tripsUpdated != null) tripsUpdated.clear();
    }

    public void addUpdatedTrip(final TripBOMyM bo) {
        if (tripsUpdated == null) {
            tripsUpdated = new ArrayList<>();
        }
        tripsUpdated.add(bo);
    }

    public List<TripBOMyM> getTripsUpdated() {
        return tripsUpdated;
    }

    /**
     * Records the trip in tripsToDelete before removing it. Positions at or beyond the end are
     * ignored, and callers must pass a non-negative position.
     */
    public void deleteTrip(final int position) {
        if (trips != null && position < trips.size()) {
            addDeletedTrip(trips.get(position));
            trips.remove(position);
        }
    }

    /**
     * Removes the trip found by getTripPosition; unlike the positional overload, it does not add
     * the trip to tripsToDelete.
     */
    public void deleteTrip(TripBOMyM tripBO) {
        final int index = getTripPosition(tripBO);
        if (index >= 0) {
            trips.remove(index);
        }
    }

    private void addDeletedTrip(final TripBOMyM bo) {
        if (tripsToDelete == null) {
            tripsToDelete = new ArrayList<>();
        }
        tripsToDelete.add(bo);
    }

    public List<TripBOMyM> getTripsToDelete() {
        return tripsToDelete;
    }

    public Set<Integer> getFilterCategories() {
        return filterCategories;
    }

    /**
     * Stores the caller's set itself, so later add and remove calls change that same set.
     */
    public void setFilterCategories(final Set<Integer> tripCategories) {
        this.filterCategories = tripCategories;
    }

    public void addFilterCategory(final TripCategoryMyM category) {
        if (filterCategories == null) {
            filterCategories = new HashSet<>();
        }
        filterCategories.add(category.getId());
    }

    public void removeCategoryFilter(final TripCategoryMyM category) {
        if (filterCategories == null) {
            filterCategories = new HashSet<>();
        }
        filterCategories.remove(category.getId());
    }

    /**
     * Returns false while the filter set is null. A null category or an id of -1 is checked as
     * CATEGORY_NONE_ID; for example, a trip category with id -1 matches when 0 is in the set.
     */
    public boolean hasCategoryFilter(TripCategory category) {
        if (filterCategories != null) {
            if (category == null || category.getId() == -1) {
                return filterCategories.contains(CATEGORY_NONE_ID);
            } else {
                return filterCategories.contains(category.getId());
            }
        }
        return false;
    }

    /**
     * Reads filterCategories without a null check, so a filter set must exist before this is
     * called.
     */
    public boolean hasOtherCategoryFilter() {
        return filterCategories.contains(CATEGORY_NONE_ID);
    }

    public Pair<Date, Date> getFilterDates() {
        return filterDates;
    }

    /**
     * The label id chosen here controls loadTripsByPeriod: the preset labels recompute their range
     * on each load, and other labels keep the dates given here.
     */
    public void setFilterDates(final Pair<Date, Date> filterDates, final int filterDateLabelResId) {
        this.filterDates = filterDates;
        this.filterDateLabelResId = filterDateLabelResId;
    }

    /**
     * Switches to the custom period and keeps the caller's days, adjusted by resetToMidnight on
     * the start and resetToBeforeMidnight on the end.
     */
    public void setFilterCustomDates(Date startDate, Date endDate) {
        this.filterDateLabelResId = R.string.TripsFilter_Periode_Option_Custom;

        Calendar startCalendar = new GregorianCalendar();
        startCalendar.setTime(startDate);
        CalendarUtilsKt.resetToMidnight(startCalendar);

        Calendar endCalendar = new GregorianCalendar();
        endCalendar.setTime(endDate);
        CalendarUtilsKt.resetToBeforeMidnight(endCalendar);

        this.filterDates = new Pair<>(startCalendar.getTime(), endCalendar.getTime());
    }

    public int getFilterDateLabelResId() {
        return filterDateLabelResId;
    }

    /**
     * Custom periods take their text from PeriodManager's saved period string; every other option
     * is the text of the stored resource id.
     */
    public String getFiltredDateLabel(Context mContext) {
        if (getFilterDateLabelResId() == R.string.TripsFilter_Periode_Option_Custom) {
            return PeriodManager.getInstance(mContext).getSavedPeriodString();
        } else {
            return mContext.getResources().getString(getFilterDateLabelResId());
        }
    }

    /**
     * The context parameter is not read; only the stored label id is compared.
     */
    public boolean allOptionOrCustomFiltredSelected(Context mContext) {
        return getFilterDateLabelResId() == R.string.TripsFilter_Periode_Option_All ||
                getFilterDateLabelResId() == R.string.TripsFilter_Periode_Option_Custom;
    }

    public boolean hasFilterCategories() {
        return filterCategories != null && !filterCategories.isEmpty();
    }

    /**
     * Chooses the query by the period label. "All" lists every trip for the VIN and category
     * filter, then counts invalid trips to set hasShortTrips; any other label queries by date
     * range. Exceptions thrown while the calls are made are turned into a Failure with code 0.
     */
    public void loadTripsByPeriod(CallBackListener<List<TripBOMyM>> tripCallBack) {
        hasShortTrips = false;
        try {
            if (R.string.TripsFilter_Periode_Option_All == filterDateLabelResId) {
                pimsTripNDriveRepository.listTrips(
                        vin, filterCategories, new CallBackListener<List<TripBOMyM>>() {
                            @Override
                            public void invoke(final List<TripBOMyM> result) {
                                MyMLogger.INSTANCE.i("TripsProvider loadTripsByPeriod listTrips result size - " + result.size());
                                pimsTripNDriveRepository.countInvalidTrips(
                                        vin,
                                        filterCategories,
                                        new CallBackListener<Integer>() {
                                            @Override
                                            public void invoke(Integer mResult) {
                                                // The trip list is delivered only after the
                                                // invalid-trip count returns, so hasShortTrips is
                                                // already set when tripCallBack runs.
                                                setHasShortTrips(mResult > 0);
                                                tripCallBack.invoke(result);
                                            }

                                            @Override
                                            public void onError(Failure error) {
                                                // A failed count still delivers the trip list, with
                                                // hasShortTrips left false.
                                                tripCallBack.invoke(result);
                                                MyMLogger.INSTANCE.e("TripsProvider loadTripsByPeriod countInvalidTrips error - " + error.getErrorCode() + ":" + error.getErrorLabel());
                                            }
                                        });
                            }

                            @Override
                            public void onError(Failure error) {
                                MyMLogger.INSTANCE.e("TripsProvider loadTripsByPeriod listTrips error - " + error.getErrorCode() + ":" + error.getErrorLabel());
                                tripCallBack.onError(error);
                            }
                        });
            } else {
                // Falls back to the current month when no range has been set, such as after the
                // no-context getInstance; this also changes the label to the month option.
                if (filterDates == null) {
                    setFilterDates(CalendarUtilsKt.getCurrentMonth(), R.string.Statistiques_pagedrive_graphthismonth);
                }
                // Preset periods are recomputed from the current time on each load, so a "this
                // week" range set days ago moves to the present week. Custom and other labels keep
                // the stored filterDates.
                if (R.string.TripsFilter_Periode_Option_Today == this.filterDateLabelResId) {
                    filterDates = CalendarUtilsKt.getRangeDates(0);
                } else if (R.string.Statistiques_pagedrive_thisweek == this.filterDateLabelResId) {
                    filterDates = CalendarUtilsKt.getCurrentWeek();
                } else if (R.string.Statistiques_pagedrive_graphthismonth == this.filterDateLabelResId) {
                    filterDates = CalendarUtilsKt.getCurrentMonth();
                } else if (R.string.Statistiques_pagedrive_thisyear == this.filterDateLabelResId) {
                    filterDates = CalendarUtilsKt.getCurrentYear();
                }
                pimsTripNDriveRepository.listTripsByDates(
                        vin, filterDates.first, filterDates.second, filterCategories, new CallBackListener<List<TripBOMyM>>() {
                            @Override
                            public void invoke(final List<TripBOMyM> result) {
                                MyMLogger.INSTANCE.i("TripsProvider loadTripsByPeriod listTripsByDates result size - " + result.size());
                                tripCallBack.invoke(result);
                            }

                            @Override
                            public void onError(Failure error) {
                                MyMLogger.INSTANCE.e("TripsProvider loadTripsByPeriod listTripsByDates error - " + error.getErrorCode() + ":" + error.getErrorLabel());
                                tripCallBack.onError(error);
                            }
                        });
            }
        } catch (Exception e) {
            MyMLogger.INSTANCE.e("TripsProvider loadTripsByPeriod error - " + e.getMessage());
            tripCallBack.onError(new Failure(0, e.getMessage(), e, new SubError()));
        }

    }

    /**
     * Changes the passed category object itself, turning id 0 into -1 before it is put on the
     * trip. The repository update runs asynchronously, and its result or error is only logged.
     */
    public void updateTripCategory(TripBOMyM tripBO, TripCategoryMyM category) {
        // The "none" category is stored with id -1
        if (category.getId() == TripsProvider.CATEGORY_NONE_ID) {
            category.setId(-1);
        }
        tripBO.setCategory(category);

        pimsTripNDriveRepository.updateTrip(tripBO, new CallBackListener<TripBOMyM>() {
            @Override
            public void invoke(TripBOMyM result) {
                MyMLogger.INSTANCE.e("Trip Updated: " + result.getIdTrip());
            }

            @Override
            public void onError(Failure error) {
                MyMLogger.INSTANCE.e("Pims updateTrip error: " + error.getErrorCode() + ":" + error.getErrorLabel());
            }
        });
    }

    /**
     * Returns one list per category from the repository, all present even when empty. Categories
     * with an id below 1 are relabelled "Other" and used as the fallback bucket; if several
     * qualify, the last one in the list is used.
     */
    public Map<TripCategoryMyM, List<TripBOMyM>> groupByCategories(Context mContext) {
        Context context = UtilsKt.getCultureContext(mContext);
        TripCategoryMyM none = null;
        List<TripBOMyM> trips = getTrips();
        List<TripCategoryMyM> allCategories = tripCategoryRepository.getTripCategoryList(true);
        SparseArray<TripCategoryMyM> idx = new SparseArray<>(allCategories.size());

        Map<TripCategoryMyM, List<TripBOMyM>> dashboardMap = new HashMap<>();
        for (TripCategoryMyM category : allCategories) {
            // Filter id 0 is indexed as -1, the value trips carry for "none".
            idx.put(category.getId() == CATEGORY_NONE_ID ? -1 : category.getId(), category);
            if (category.getId() < 1) {
                category.setLabel(context.getString(R.string.TripsCategory_Other));
                none = category;
            }
            dashboardMap.put(category, new ArrayList<>());
        }
        // iterate over the trips once and assign them
        for (TripBOMyM trip : trips) {
            // Trips are looked up by their category object as a map key. A trip with no category,
            // or one not matching any key, goes to the "Other" bucket, and is left out when no
            // such bucket exists.
            if (trip.getCategory() != null && dashboardMap.get(trip.getCategory()) != null) {
                dashboardMap.get(trip.getCategory()).add(trip);
            } else if (none != null && dashboardMap.get(none) != null) {
                dashboardMap.get(none).add(trip);
            }
        }
        return dashboardMap;
    }

    /**
     * Sends the trip, with whatever cost values the caller has set, to the repository; the outcome
     * is only logged.
     */
    public void updateTripsCost(TripBOMyM tripBO) {
        pimsTripNDriveRepository.updateTrip(tripBO, new CallBackListener<TripBOMyM>() {
            @Override
            public void invoke(TripBOMyM result) {
                MyMLogger.INSTANCE.e("Trip Updated: " + result.getIdTrip());
            }

            @Override
            public void onError(Failure error) {
                MyMLogger.INSTANCE.e("Pims updateTrip error: " + error.getErrorCode() + ":" + error.getErrorLabel());
            }
        });
    }

    /**
     * Counts trips for the given VIN from just after the badger last-seen time up to now. An empty
     * VIN answers 0 at once.
     */
    public void getUnseenTripsCount(final String mCurrentVin, final CallBackListener<Integer> callBackListener) {

        if (TextUtils.isEmpty(mCurrentVin)) {
            callBackListener.invoke(0);
            return;
        }
        String timeStamp = null;
        timeStamp = UserProfileService.getInstance().getUserPreference(userRepository.getUserEmail(), "PREF_BADGER_LAST_SEEN_TRIP_DATE_" + mCurrentVin);
        // A missing badger timestamp is seeded from the general last-seen preference, or "0" when
        // that is absent too, and saved under the badger key so later calls find it.
        if (TextUtils.isEmpty(timeStamp)) {
            timeStamp = UserProfileService.getInstance().getUserPreference(userRepository.getUserEmail(), "PREF_LAST_SEEN_TRIP_DATE_" + mCurrentVin);
            if (timeStamp == null) timeStamp = "0";
            UserProfileService.getInstance().updateUserPreference(userRepository.getUserEmail(), "PREF_BADGER_LAST_SEEN_TRIP_DATE_" + mCurrentVin, timeStamp);
        }

        try {
            // Example: a stored "1000" queries from Date(1001) to now. A value that is not a
            // number throws, is logged, and neither callback is invoked.
            lastTripSeenBadgerTimestamp = Long.valueOf(timeStamp);

            pimsTripNDriveRepository.countTripsByDates(mCurrentVin, new Date(lastTripSeenBadgerTimestamp + 1), new Date(), new CallBackListener<Integer>() {
                @Override
                public void invoke(Integer result) {
                    callBackListener.invoke(result);
                }

                @Override
                public void onError(Failure error) {
                    callBackListener.onError(error);
                }
            });
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "No protocol for this car");
        }

    }

    // Gets the unseen trip count filtered by categories
    public void getUnseenTripsCountFiltred(final String mCurrentVin, final CallBackListener<Integer> callBack) {
        if (TextUtils.isEmpty(mCurrentVin)) {
            callBack.invoke(0);
            return;
        }
        String mCurrentEmail = userRepository.getUserEmail();
        // Without a user email it posts UserTokenInvalidEvent and answers 0 without querying.
        if (mCurrentEmail != null) {
            String timeStamp = null;
            timeStamp = UserProfileService.getInstance().getUserPreference(mCurrentEmail, "PREF_LAST_SEEN_TRIP_DATE_" + mCurrentVin);
            if (TextUtils.isEmpty(timeStamp)) {
                timeStamp = "0";
                // A missing timestamp is stored as "0" through userPreferenceRepository, not
                // through UserProfileService, so the count starts just after the epoch.
                userPreferenceRepository.updateUserPreference("PREF_LAST_SEEN_TRIP_DATE_" + mCurrentVin, "0");
            }
            retrieveTripsFromLastSeen(timeStamp, callBack);
        } else {
            EventBus.getDefault().post(new UserTokenInvalidEvent());
            callBack.invoke(0);
        }
    }

    /**
     * Counts trips for the vin field, not the VIN given to the caller, so setVin must already hold
     * the car being counted. The window starts 1 ms after the last-seen time.
     */
    private void retrieveTripsFromLastSeen(String timeStamp, final CallBackListener<Integer> callBack) {
        try {
            lastTripSeenTimestamp = Long.parseLong(timeStamp);
            Date startDate = new Date(lastTripSeenTimestamp + 1);
            Date endDate = new Date();

            // For any non-custom period with dates, the stored range's end is moved to now, and
            // the window start is raised to the range start. Example: last seen at 500 and a month
            // starting at 1000 gives a start of 1000.
            if ((filterDateLabelResId != R.string.TripsFilter_Periode_Option_Custom) && (filterDates != null)) {
                filterDates = new Pair<>(filterDates.first, new Date());
                startDate = new Date(ObjectUtils.max(startDate.getTime(), filterDates.first.getTime()));
            }

            // When the start lies after now, for example a last-seen time in the future, the end
            // becomes last-seen plus 2, giving a 1 ms window instead of an inverted one.
            if (endDate.before(startDate)) {
                endDate = new Date(lastTripSeenTimestamp + 2);
            }

            // Category filters are set up on first use from the enabled categories.
            if (filterCategories == null) initFilterCategories();
            pimsTripNDriveRepository.countTripsByDates(vin, startDate, endDate, filterCategories, new CallBackListener<Integer>() {
                @Override
                public void invoke(Integer result) {
                    callBack.invoke(result);
                }

                @Override
                public void onError(Failure error) {
                    callBack.onError(error);
                    MyMLogger.INSTANCE.e("countTripsByDates error" + error.getErrorCode() + ";" + error.getErrorLabel());
                }
            });

        } catch (Exception e) {
            // A timestamp that is not a number ends here; only a log line is written and callBack
            // is never invoked.
            MyMLogger.INSTANCE.e(e, "No protocol for this car");
        }
    }

    public long getLastTripSeenTimestamp() {
        return lastTripSeenTimestamp;
    }

    /**
     * Saves the end time of the given trip, or else of the first trip in the list, plus 1 ms under
     * the badger or general key for the car's VIN. Example: a trip ending at 10000 stores "10001",
     * and the readers then count from 10002. A missing end date stores "1". With a null car, or no
     * trip and an empty list, nothing is written.
     */
    public void updateLastTripSeenDate(TripBOMyM trip, UserCarBO car, boolean updateBadgerDate) {
        if (car == null) return;

        if (trip != null) {
            long lastDate = 0;
            if (trip.getCarInfoEnd().getDateInfo() != null) {
                lastDate = trip.getCarInfoEnd().getDateInfo().getTime();
            }
            UserProfileService.getInstance().updateUserPreference(userRepository.getUserEmail(), getprefKey(updateBadgerDate) + car.getVin(), String.valueOf(lastDate + 1));
        } else if (!TripsProvider.getInstance().getTrips().isEmpty()) {
            TripBOMyM lastTrip = TripsProvider.getInstance().getTrips().get(0);
            long lastDate = 0;
            if (lastTrip.getCarInfoEnd().getDateInfo() != null) {
                lastDate = lastTrip.getCarInfoEnd().getDateInfo().getTime();
            }
            UserProfileService.getInstance().updateUserPreference(userRepository.getUserEmail(), getprefKey(updateBadgerDate) + car.getVin(), String.valueOf(lastDate + 1));
        }
    }

    /**
     * Answers through the callback with a string resource id: a filter error when the category
     * filter holds fewer ids than there are categories, a one-trip error for a single selection, a
     * source error, a not-consecutive error, or 0 when merging is allowed.
     */
    public void checkSelectionForMerging(List<TripBO> selectedTrips, CallBackListener<Integer> callback) {
        canMerge = 0;

        List<TripCategoryMyM> categories = tripCategoryRepository.getTripCategoryList(true);
        if ((filterCategories != null) && (filterCategories.size() < categories.size())) {
            callback.invoke(R.string.Confirm_MergeTrips_Error_FilterCategorie);
        } else if (selectedTrips.size() == 1) {
            callback.invoke(R.string.Confirm_MergeTrips_Error_OneTrips);
        } else {
            String source = null;
            // Can merge only trips from the same source but if a source is MERGED we should take the other source decision
            for (TripBO bo : selectedTrips) {
                // The first source that is not MERGED becomes the reference, and later trips are
                // compared with it. Example: sources MERGED, BTA and SMARTAPPS_V1 take BTA as
                // reference and stop on the third trip with the Bluetooth error.
                if (source == null && !"MERGED".equalsIgnoreCase(bo.getSource())) {
                    source = bo.getSource();
                }
                if (("SMARTAPPS_V1".equalsIgnoreCase(source) && "BTA".equalsIgnoreCase(bo.getSource())) ||
                        "BTA".equalsIgnoreCase(source) && "SMARTAPPS_V1".equalsIgnoreCase(bo.getSource())) {
                    canMerge = R.string.Confirm_MergeTrips_Error_ConnectPack_Bluetooth;
                    callback.invoke(canMerge);
                    break;
                }
            }

            // After that check if selections are consecutive
            if (canMerge == 0) {
                try {
                    // Sorts the caller's list in place, newest start first, so the last element is
                    // the oldest trip and index 0 the newest.
                    selectedTrips.sort((lhs, rhs) -> rhs.getCarInfoStart().getDateInfo().compareTo(lhs.getCarInfoStart().getDateInfo()));

                    // Any invalid trip between the oldest trip's start and the newest trip's end
                    // means the selection is not consecutive. An empty selection fails at get(-1),
                    // and that exception is reported through onError with code 0.
                    pimsTripNDriveRepository.countInvalidTripsByDates(
                            vin,
                            getDateInfo(selectedTrips.get(selectedTrips.size() - 1).getCarInfoStart().getDateInfo()),
                            getDateInfo(selectedTrips.get(0).getCarInfoEnd().getDateInfo()),
                            new CallBackListener<Integer>() {
                                @Override
                                public void invoke(Integer result) {
                                    if (result > 0) {
                                        canMerge = R.string.Confirm_MergeTrips_Error_NoConsecutive;
                                    }
                                    callback.invoke(canMerge);
                                }

                                @Override
                                public void onError(Failure error) {
                                    callback.onError(error);
                                    MyMLogger.INSTANCE.e("checkSelectionForMerging error" + error.getErrorCode() + ":" + error.getErrorLabel());
                                }
                            });
                } catch (Exception e) {
                    MyMLogger.INSTANCE.e(e, "No protocol for this car");
                    callback.onError(new Failure(0, e.getMessage(), e, new SubError()));
                }
            }
        }
    }

    /**
     * Picks the preference key prefix; the caller appends the car's VIN.
     */
    private String getprefKey(boolean updateBadgerDate) {
        return updateBadgerDate ? "PREF_BADGER_LAST_SEEN_TRIP_DATE_" : "PREF_LAST_SEEN_TRIP_DATE_";
    }

}
