/*
 * Keeps a trip list and a vin as settable state, with a category filter and a date filter on top.
 * Loading and counting run through CallBackListener callbacks, while lookups, labels and grouping
 * answer directly.
 */
package com.base.domain.repository;

import androidx.core.util.Pair;

import com.base.domain.entities.TripBOMyM;
import com.base.domain.entities.TripCategoryMyM;
import com.base.domain.entities.UserCarMYM;
import com.base.utils.CallBackListener;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The trips of the selected car for the chosen period and category filters. Kotlin callers read
 * the getters as properties (trips, vin, filterDates, ...).
 */
public interface TripsProviderRepository {

    List<TripBOMyM> getTrips();

    void setTrips(List<TripBOMyM> trips);

    int getTripsNumberForCurrentCar();

    String getVin();

    void setVin(String vin);

    List<TripBOMyM> getTripsBOList();

    /**
     * The filter reads back as a Set of Integer, even though add, remove and has take a
     * TripCategoryMyM.
     */
    Set<Integer> getFilterCategories();

    void refreshProvider(CallBackListener<Boolean> callBack);

    int getTripPosition(TripBOMyM tripBO);

    void setCarBTA(boolean isBTA);

    void updateLastTripSeenDate(TripBOMyM latestTrip, UserCarMYM userCar, boolean forBadger);

    boolean isHasShortTrips();

    void getUnseenTripsCountFiltered(String vin, CallBackListener<Integer> callBack);

    void addFilterCategory(TripCategoryMyM category);

    void removeCategoryFilter(TripCategoryMyM category);

    boolean hasCategoryFilter(TripCategoryMyM category);

    boolean allOptionOrCustomFilteredSelected();

    /**
     * deleteTrip is overloaded: one form takes a trip, the other a position.
     */
    void deleteTrip(TripBOMyM tripWrapper);

    void deleteTrip(int position);

    void addUpdatedTrip(TripBOMyM trip);

    /**
     * The date filter label comes both as text and as a resource id.
     */
    String getFilteredDateLabel();

    int getFilterDateLabelResId();

    boolean isTripInvalid(TripBOMyM trip);

    void loadTripsByPeriod(CallBackListener<List<TripBOMyM>> callBack);

    /**
     * The date filter comes as an androidx Pair of Dates.
     */
    Pair<Date, Date> getFilterDates();

    Map<TripCategoryMyM, List<TripBOMyM>> groupByCategories();

    String getCategoryLabel(TripBOMyM trip);
}
