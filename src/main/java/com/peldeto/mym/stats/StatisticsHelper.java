/*
 * Builds chart statistics (distance, duration, fuel cost and average consumption) for a car's
 * trips over a date window, split into hour, day, month or year buckets, and returns them through
 * a callback. The public entry points take the window from the trips provider's filter dates, or
 * else from the oldest and latest trips, and choose the bucket size from how long that window is.
 * A private pipeline then builds the x-axis labels, groups the date-sorted trips into one list per
 * bucket, sums each bucket and fills one result per requested type. For week, month, year and
 * today filters it also fetches the period before and attaches a comparison total. A single shared
 * instance keeps a period shift counter that previous/next navigation changes, and
 * getStatsOverPeriod fetches the trips of the shifted window from the repository; callbacks
 * receive null when the data cannot be computed.
 */
package com.peldeto.mym.stats;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import androidx.core.util.Pair;

import com.base.domain.entities.StatTypeData;
import com.base.domain.entities.TripBOMyM;
import com.base.domain.repository.PIMSTripNDriveRepository;
import com.base.utils.CalendarUtilsKt;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.base.utils.SubError;
import com.base.utils.UtilsKt;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.trips.TripsProvider;
import com.peldeto.mym.utilities.UnitService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.koin.java.KoinJavaComponent;

/**
 * The only mutable state across calls is shiftPeriod, so a chosen shift stays in place for every
 * later call until reset is called.
 */
public final class StatisticsHelper {

    /**
     * Windows of at most this many days (inclusive) are charted per day; see getPeriodicity.
     */
    public static final int MAX_FOR_PERIODICITY_DAY = 31;
    /**
     * Windows longer than this many days are charted per year, so windows of 32 to 365 days stay
     * monthly.
     */
    public static final int MIN_FOR_PERIODICITY_YEAR = 365;
    /**
     * A trip counts toward consumption only if its raw distance, before UnitService conversion, is
     * strictly greater than this.
     */
    private static final int MIN_DISTANCE_FOR_CONSO = 1;
    private static final int HOURS_IN_A_DAY = 24;
    /**
     * Trip lengths are summed as seconds and divided by this to chart hours; for example, 5400
     * becomes 1.5.
     */
    private static final float ONE_HOUR_IN_SECONDS = 3600f;

    /**
     * Created lazily by getInstance and then reused, so all callers share shiftPeriod.
     */
    private static StatisticsHelper sInstance;

    /**
     * Resolved from the Koin container when the instance is built; only getTrips uses it.
     */
    private final PIMSTripNDriveRepository pimsTripNDriveRepository = KoinJavaComponent.get(PIMSTripNDriveRepository.class);

    private TripsProvider tripsProvider;
    /**
     * Pads integers to two digits, e.g. 7 becomes "07"; used for hour and day-of-month axis
     * labels.
     */
    private DecimalFormat decimalFormatDayOfMonth;

    /**
     * Offset in whole periods from the current filter window: 0 is the current period and -1 is
     * the one before. Only non-custom filters are shifted by it.
     */
    private int shiftPeriod;

    private StatisticsHelper() {
        tripsProvider = TripsProvider.getInstance();
        decimalFormatDayOfMonth = new DecimalFormat("00");
        shiftPeriod = 0;
    }

    /**
     * Returns the same instance after the first call, so the period shift is visible to every
     * caller.
     */
    public static StatisticsHelper getInstance() {
        if (sInstance == null) {
            sInstance = new StatisticsHelper();
        }
        return sInstance;
    }

    /**
     * Computes the statistics over the filter period, or from the oldest to the latest trip
     * when no filter is set. The callback may receive null in case of an issue.
     *
     * @param context    to get the translations
     * @param oldestData : to get the oldest trip (used when there is no info from the provider)
     */
    public void getStats(final Context context, final List<StatTypeData> froms, final TripBOMyM oldestData, final TripBOMyM latestData,
                         final CallBackListener<Map<StatTypeData, StatsResult>> callBack) {

        // Both dates stay null when there is no filter and the two trips cannot supply start
        // dates; the private getStats then falls back on the provider's trip list.
        Date from = null;
        Date to = null;
        EnumStatPeriodicity periodicity = EnumStatPeriodicity.MONTH;
        // A provider filter wins over the oldest/latest trips.
        if (tripsProvider.getFilterDates() != null) {
            from = tripsProvider.getFilterDates().first;
            to = tripsProvider.getFilterDates().second;
            periodicity = getPeriodicity(from, to);
        } else if (oldestData != null && latestData != null) {
            // If a trip accessor throws, the error is logged and the defaults are kept: null dates
            // and MONTH periodicity.
            try {
                if (oldestData.getCarInfoStart() != null && latestData.getCarInfoStart() != null) {
                    // getDateInfo turns a missing start date into the epoch rather than null.
                    from = getDateInfo(oldestData.getCarInfoStart().getDateInfo());
                    to = getDateInfo(latestData.getCarInfoStart().getDateInfo());
                    periodicity = getPeriodicity(from, to);
                }
            } catch (Exception e) {
                MyMLogger.INSTANCE.e(e, "Unexpected !! Unknown periodicity for car, VIN =" + tripsProvider.getVin());
            }
        }
        getStats(context, froms, periodicity, from, to, oldestData, callBack);
    }

    /**
     * Chooses HOUR when the filter label is Today, or when it is Custom or All and both dates fall
     * on the same day. Otherwise the day difference picks DAY (up to 31), YEAR (over 365) or MONTH
     * (anything in between). For example, a 90-day window gives MONTH and a 400-day window gives
     * YEAR.
     */
    private EnumStatPeriodicity getPeriodicity(final Date from, final Date to) {
        EnumStatPeriodicity periodicity = EnumStatPeriodicity.MONTH;
        if (tripsProvider.getFilterDateLabelResId() == R.string.TripsFilter_Periode_Option_Today
                || (tripsProvider.getFilterDateLabelResId() == R.string.TripsFilter_Periode_Option_Custom
                    && from != null && to != null && CalendarUtilsKt.isSameDay(from, to))
                || (tripsProvider.getFilterDateLabelResId() == R.string.TripsFilter_Periode_Option_All
                    && from != null && to != null && CalendarUtilsKt.isSameDay(from, to))) {
            periodicity = EnumStatPeriodicity.HOUR;
        } else if (CalendarUtilsKt.getDifferenceDays(from, to) <= MAX_FOR_PERIODICITY_DAY) {
            periodicity = EnumStatPeriodicity.DAY;
        } else if (CalendarUtilsKt.getDifferenceDays(from, to) > MIN_FOR_PERIODICITY_YEAR) {
            periodicity = EnumStatPeriodicity.YEAR;
        }

        return periodicity;
    }

    /**
     * Uses the provider's in-memory trips. Explicit dates go straight to the bucketing overload.
     * With no dates and no trips, it returns empty results per type, labelled only by the "since
     * start" text. With no dates but some trips, it uses the span from the oldest trip's start up
     * to now. Otherwise it reports null.
     */
    private void getStats(final Context context, final List<StatTypeData> types,
                          final EnumStatPeriodicity periodicity, final Date from, final Date to, final TripBOMyM oldestData,
                          final CallBackListener<Map<StatTypeData, StatsResult>> callBack) {

        final List<TripBOMyM> data = tripsProvider.getTrips();
        if (from == null && to == null) {
            // An empty list here produces results with no series, totals or min/max, only the
            // start/end labels.
            if (data.isEmpty()) {
                final Map<StatTypeData, StatsResult> res = new HashMap<>(types.size());
                for (final StatTypeData type : types) {
                    final StatsResult statsResult;
                    switch (type) {
                        case DISTANCE:
                            statsResult = new DistanceStatsResult(context, from, to, periodicity);
                            break;
                        case DURATION:
                            statsResult = new DurationStatsResult(context, from, to, periodicity);
                            break;
                        case FUEL_COST:
                            statsResult = new FuelCostStatsResult(context, from, to, periodicity);
                            break;
                        case AVERAGE_CONSUMPTION:
                            statsResult = new ConsumptionStatsResult(context, from, to, periodicity);
                            break;
                        default:
                            statsResult = new StatsResult(context, from, to, periodicity);
                            break;
                    }
                    // With empty data, setDateFromOldest formats the start of oldestData; it
                    // returns null if oldestData is null or has no readable start.
                    statsResult.startX = setDateFromOldest(context, data, oldestData);
                    statsResult.endX = statsResult.startX;
                    // The map is keyed by the result's own type field rather than by the loop
                    // variable; if a type appears twice in the list, the later entry replaces the
                    // earlier one.
                    res.put(statsResult.type, statsResult);
                }
                callBack.invoke(res);
            } else if (oldestData != null && oldestData.getCarInfoStart() != null) {
                // The window runs from the oldest trip's start up to the current moment.
                getStats(context, data, types, periodicity, getDateInfo(oldestData.getCarInfoStart().getDateInfo()), new Date(), oldestData, callBack);
            } else {
                callBack.invoke(null);
            }
        } else {
            getStats(context, data, types, periodicity, from, to, oldestData, callBack);
        }
    }

    /**
     * A null date becomes the epoch, so trips without a start date are treated as dated at the
     * epoch when compared or grouped.
     */
    private static Date getDateInfo(Date date) {
        return date == null ? new Date(0) : date;
    }

    /**
     * Main pipeline: bucket start dates, then x labels and title strings, then trips grouped per
     * bucket, then per-bucket sums and overall totals, then one result per type, and finally the
     * previous-period totals. Every value list stays index-aligned with listX.
     */
    private void getStats(final Context context, final List<TripBOMyM> data, final List<StatTypeData> types,
                          final EnumStatPeriodicity periodicity, final Date from, final Date to, final TripBOMyM oldestData,
                          final CallBackListener<Map<StatTypeData, StatsResult>> callBack) {

        final Map<StatTypeData, StatsResult> res = new HashMap<>(types.size());
        final List<String> listX = new ArrayList<>();

        String startX = null;
        String endX;
        final Calendar calendar = Calendar.getInstance();
        // Each of the four periodicities adds at least the first bucket date, so the get(0) and
        // last-element reads below have an element to read.
        final List<Date> dates = getRangeDates(periodicity, from, to);
        final Date firstDate = dates.get(0);
        final Date lastDate = dates.get(dates.size() - 1);

        if (EnumStatPeriodicity.HOUR == periodicity) {
            for (final Date date : dates) {
                calendar.setTime(date);
                // Hour charts label buckets "00", "01", and so on, up to the last hour included.
                listX.add(decimalFormatDayOfMonth.format(calendar.get(Calendar.HOUR_OF_DAY)));
            }
            // Hour charts show one title for both ends: the full date with weekday and year.
            endX = startX = DateUtils.formatDateTime(context, firstDate.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR);
        } else if (EnumStatPeriodicity.DAY == periodicity) {
            // This-week filters label each day with an abbreviated weekday plus the day number,
            // instead of the bare day number.
            if (tripsProvider.getFilterDateLabelResId() == R.string.Statistiques_pagedrive_thisweek) {
                for (final Date date : dates) {
                    calendar.setTime(date);
                    // getBestDateTimePattern, available from API 18, reorders the weekday and day
                    // fields for the locale; older devices use the fixed pattern as written.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        final String datePattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEE dd");
                        final String formattedDate = DateFormat.format(datePattern, calendar.getTime().getTime()).toString();
                        listX.add(formattedDate);
                    } else {
                        listX.add(DateFormat.format("EEE dd", calendar.getTime().getTime()).toString());
                    }
                }

                endX = startX = setDateRangeLabel(context, firstDate, lastDate);
            } else {
                for (final Date date : dates) {
                    calendar.setTime(date);
                    listX.add(decimalFormatDayOfMonth.format(calendar.get(Calendar.DAY_OF_MONTH)));
                }
                // getMonth adds the year only when the bucket is outside the current year, so the
                // start and end titles can differ in both month and year.
                startX = getMonth(context, firstDate);
                endX = getMonth(context, lastDate);
            }
        } else if (EnumStatPeriodicity.MONTH == periodicity) {
            for (final Date date : dates) {
                calendar.setTime(date);
                // Month buckets are labelled with the abbreviated month name only, without day or
                // year.
                listX.add(DateUtils.formatDateTime(context, calendar.getTimeInMillis(), DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH));
            }
            // Gives the years of the first and last bucket; a window crossing a year boundary
            // shows two different years.
            endX = startX = String.valueOf(CalendarUtilsKt.getYear(firstDate));
            endX = String.valueOf(CalendarUtilsKt.getYear(lastDate));
        } else if (EnumStatPeriodicity.YEAR == periodicity) {
            for (final Date date : dates) {
                calendar.setTime(date);
                listX.add(String.valueOf(CalendarUtilsKt.getYear(calendar.getTime())));
            }
            endX = startX = String.valueOf(CalendarUtilsKt.getYear(firstDate));
            endX = String.valueOf(CalendarUtilsKt.getYear(lastDate));
        } else {
            // Any other periodicity leaves both labels null at this point.
            endX = startX;
        }

        // These overrides replace the titles built above. With no filter, both ends show "since
        // <oldest trip>". A custom filter shows a from-to range built from the first and last
        // bucket dates.
        if (tripsProvider.getFilterDates() == null) {
            endX = startX = setDateFromOldest(context, data, oldestData);
        } else if (R.string.TripsFilter_Periode_Option_Custom == tripsProvider.getFilterDateLabelResId()) {
            endX = startX = setDateRangeLabel(context, firstDate, lastDate);
        }

        // The listY lists hold one value per bucket, zeros included, so they line up with listX.
        // The lists without Y keep only positive values and are used just for min/max.
        final List<Float> listYDistance = new ArrayList<>();
        final List<Float> listYDuration = new ArrayList<>();
        final List<Float> listYFuelCost = new ArrayList<>();
        final List<Float> listYAverageConsumption = new ArrayList<>();
        final List<Float> listDistance = new ArrayList<>();
        final List<Float> listDuration = new ArrayList<>();
        final List<Float> listFuelCost = new ArrayList<>();
        final List<Float> listAverageConsumption = new ArrayList<>();

        float totalConsumption = 0f;
        float totalDistanceForConsumption = 0f;
        float totalDistance = 0f;
        float totalDuration = 0f;
        float totalFuelCost = 0f;

        // Returns one list per entry of dates, in the same order, so bucket i matches listX entry
        // i.
        final List<List<TripBOMyM>> groupTrips = groupTripsByPeriod(data, periodicity, dates);
        for (final List<TripBOMyM> list : groupTrips) {
            float distance = 0f;
            long duration = 0L;
            float fuelCost = 0f;
            float consumption = 0f;
            float distanceWithConsumption = 0f;
            for (final TripBOMyM trip : list) {
                distance += trip.getDistance();
                duration += trip.getLength();
                // Trips with negative consumption add nothing to cost; e.g. a trip with
                // consumption 6 at price 1.8 adds 10.8.
                if (trip.getConsumption() >= 0f) {
                    fuelCost += trip.getPricePerLiter() * trip.getConsumption();
                }
                // Only the distance filter applies here; consumption and distance are summed
                // together, so the average uses matching totals.
                if (trip.getDistance() > MIN_DISTANCE_FOR_CONSO) {
                    consumption += trip.getConsumption();
                    distanceWithConsumption += trip.getDistance();
                }
            }
            totalConsumption += consumption;
            totalDistanceForConsumption += distanceWithConsumption;
            // Distance is converted to the user's unit once per bucket, after summing; the total
            // is then built from the converted bucket values.
            distance = UnitService.getInstance(context).getDistance(distance);
            totalDistance += distance;
            if (distance > 0f) {
                listDistance.add(distance);
            }
            listYDistance.add(distance);
            // Integer seconds are divided as float, e.g. 5400 becomes 1.5 hours.
            float duration_h = duration / ONE_HOUR_IN_SECONDS;
            totalDuration += duration_h;
            if (duration_h > 0f) {
                listDuration.add(duration_h);
            }
            listYDuration.add(duration_h);
            if (fuelCost > 0f) {
                listFuelCost.add(fuelCost);
            }
            totalFuelCost += fuelCost;
            listYFuelCost.add(fuelCost);
            final float averageConsumption = UnitService.getInstance(context).getAverageConsumption(consumption, distanceWithConsumption);
            if (averageConsumption > 0) {
                listAverageConsumption.add(averageConsumption);
            }
            listYAverageConsumption.add(averageConsumption);
        }

        // Computed from the consumption and distance summed over all buckets, not from the
        // per-bucket averages.
        final float totalAverageConsumption = UnitService.getInstance(context).getAverageConsumption(totalConsumption, totalDistanceForConsumption);
        for (final StatTypeData type : types) {
            final StatsResult statsResult;
            final List<Float> listLimits;
            switch (type) {
                case DISTANCE:
                    statsResult = new DistanceStatsResult(context, from, to, periodicity);
                    statsResult.setListY(listYDistance);
                    statsResult.setTotal(totalDistance);
                    listLimits = listDistance;
                    break;
                case DURATION:
                    statsResult = new DurationStatsResult(context, from, to, periodicity);
                    statsResult.setListY(listYDuration);
                    statsResult.setTotal(totalDuration);
                    listLimits = listDuration;
                    break;
                case FUEL_COST:
                    statsResult = new FuelCostStatsResult(context, from, to, periodicity);
                    statsResult.setListY(listYFuelCost);
                    statsResult.setTotal(totalFuelCost);
                    listLimits = listFuelCost;
                    break;
                case AVERAGE_CONSUMPTION:
                    statsResult = new ConsumptionStatsResult(context, from, to, periodicity);
                    statsResult.setListY(listYAverageConsumption);
                    ((ConsumptionStatsResult) statsResult).setAverage(totalAverageConsumption);
                    statsResult.setTotal(((ConsumptionStatsResult) statsResult).getAverage());
                    listLimits = listAverageConsumption;
                    break;
                default:
                    statsResult = new StatsResult(context, from, to, periodicity);
                    // Types without a case here get an empty series and no min/max.
                    statsResult.setListY(new ArrayList<Float>());
                    listLimits = new ArrayList<>();
                    break;
            }

            statsResult.startX = startX;
            statsResult.endX = endX;
            statsResult.setListX(listX);
            // Min/max are set only when at least one bucket had a positive value; otherwise they
            // keep whatever StatsResult starts with.
            if (!listLimits.isEmpty()) {
                statsResult.setMinValue(Collections.min(listLimits));
                statsResult.setMaxValue(Collections.max(listLimits));
            }
            setYLabel(context, periodicity, statsResult);
            statsResult.setPeriodicity(periodicity);


            res.put(statsResult.type, statsResult);
        }
        // The previous period is measured back from the window's end date, not from the real
        // current date, so a shifted window compares with the period just before it.
        final Calendar today = Calendar.getInstance();
        today.setTime(to);
        // computeTotalPreviousPeriod only ever calls invoke, passing back the same map; fetch
        // failures leave the previous-period totals unset rather than failing the result.
        computeTotalPreviousPeriod(context, res, today, new CallBackListener<Map<StatTypeData, StatsResult>>() {
            @Override
            public void invoke(final Map<StatTypeData, StatsResult> statistics) {
                callBack.invoke(statistics);
            }

            @Override
            public void onError(final Failure failure) {
                callBack.invoke(null);
            }
        });
    }

    /**
     * When data is not empty, its last element in its current order replaces oldestData; otherwise
     * the argument is used. Any exception, for example a trip without start info, is logged and
     * null is returned.
     */
    private String setDateFromOldest(final Context context, final List<TripBOMyM> data, TripBOMyM oldestData) {
        final Context cultureContext = UtilsKt.getCultureContext(context);
        try {
            if (data != null && !data.isEmpty()) {
                oldestData = data.get(data.size() - 1);
            }
            if (oldestData != null) {
                final Date date = getDateInfo(oldestData.getCarInfoStart().getDateInfo());
                // The formatted date includes weekday and year and is placed inside the localized
                // "from start" sentence.
                return cultureContext.getString(R.string.Statistiques_pagedrive_graphfromstart, DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR));
            }
        } catch (final Exception e) {
            MyMLogger.INSTANCE.e(e, "Unexpected !! Unknown protocol for car, VIN =" + tripsProvider.getVin());
        }
        return null;
    }

    /**
     * Shortens the start date to match the end: the same month shows only the day number, the same
     * year drops the year, and otherwise the full date is shown.
     */
    private String setDateRangeLabel(final Context context, final Date from, final Date to) {
        final Context cultureContext = UtilsKt.getCultureContext(context);
        final String fromString;
        if (CalendarUtilsKt.isSameMonth(from, to)) {
            fromString = CalendarUtilsKt.getDayOfMonth(from);
        } else if (CalendarUtilsKt.isSameYear(from, to)) {
            fromString = DateUtils.formatDateTime(context, from.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
        } else {
            fromString = DateUtils.formatDateTime(context, from.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }
        final String toString;
        // The end date always shows its year, with the month name abbreviated.
        toString = DateUtils.formatDateTime(context, to.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
        return cultureContext.getString(R.string.Statistiques_pagedrive_graphfromto, fromString, toString);
    }

    /**
     * Nothing limits the counter; hasStatsPrevious and hasStatsNext report whether another step
     * would still make sense.
     */
    public void decrementPeriod() {
        --shiftPeriod;
    }

    public void incrementPeriod() {
        ++shiftPeriod;
    }

    public int getShiftPeriod() {
        return shiftPeriod;
    }

    /**
     * Uses the current shiftPeriod; change it first with increment, decrement or reset.
     */
    public void getStatsOverPeriod(final Context context, final List<StatTypeData> froms, final TripBOMyM oldestData,
                                   final TripBOMyM latestData, final CallBackListener<Map<StatTypeData, StatsResult>> callBack) {
        getStatsOverPeriod(context, froms, shiftPeriod, oldestData, latestData, callBack);
    }

    /**
     * Returns true only for a non-custom filter whose window one step further back ends at or
     * after the oldest trip's start. For example, with a this-month filter and the oldest trip in
     * the previous month, the previous month's end is later than that trip, so the result is true.
     */
    public boolean hasStatsPrevious(final TripBOMyM oldestData) {
        final Pair<Date, Date> filterDates = tripsProvider.getFilterDates();

        if (filterDates != null && R.string.TripsFilter_Periode_Option_Custom != tripsProvider.getFilterDateLabelResId()) {
            final Pair<Date, Date> newFilterDates = getShiftedPeriodDates(shiftPeriod - 1);
            if (newFilterDates != null && oldestData != null) {
                try {
                    return newFilterDates.second.getTime() >= getDateInfo(oldestData.getCarInfoStart().getDateInfo()).getTime();
                } catch (Exception e) {
                    MyMLogger.INSTANCE.e(e, "Unexpected !! Unknown protocol for car, VIN =" + tripsProvider.getVin());
                }
            }
        }
        return false;
    }

    /**
     * Going forward is possible only after having gone back, because shift 0 is the current period
     * and the shift never goes positive through this check.
     */
    public boolean hasStatsNext() {
        return tripsProvider.getFilterDates() != null &&
                R.string.TripsFilter_Periode_Option_Custom != tripsProvider.getFilterDateLabelResId() &&
                shiftPeriod < 0;
    }

    public void reset() {
        shiftPeriod = 0;
    }

    /**
     * The periodicity is taken from the unshifted filter dates, so moving between periods keeps
     * the same bucket size. Only the window is shifted.
     */
    private void getStatsOverPeriod(final Context context, final List<StatTypeData> types, final int shiftPeriod, final TripBOMyM oldestData,
                                    final TripBOMyM latestData, final CallBackListener<Map<StatTypeData, StatsResult>> callBack) {
        final Pair<Date, Date> filterDates = tripsProvider.getFilterDates();

        EnumStatPeriodicity periodicity = EnumStatPeriodicity.DAY;
        Pair<Date, Date> newFilterDates = null;
        if (filterDates != null) {
            newFilterDates = getShiftedPeriodDates(shiftPeriod);
            periodicity = getPeriodicity(filterDates.first, filterDates.second);
        } else if (oldestData != null && oldestData.getCarInfoStart() != null && latestData != null && latestData.getCarInfoStart() != null) {
            // With no filter, the oldest and latest start dates form the base window and are run
            // through the same label rules.
            newFilterDates = getShiftedPeriodDates(new Pair<>(oldestData.getCarInfoStart().getDateInfo(), latestData.getCarInfoStart().getDateInfo()), shiftPeriod);
            periodicity = getPeriodicity(oldestData.getCarInfoStart().getDateInfo(), latestData.getCarInfoStart().getDateInfo());
        } else {
            // With no filter and no usable trips, getShiftedPeriodDates gets a null pair and
            // returns null. The check below then skips the fetch, and callBack is not invoked.
            newFilterDates = getShiftedPeriodDates(shiftPeriod);
        }

        if (newFilterDates != null) {
            final EnumStatPeriodicity finalPeriodicity = periodicity;
            final Pair<Date, Date> finalNewFilterDates = newFilterDates;
            // Trips for the shifted window are fetched from the repository, limited to the
            // provider's selected categories.
            getTrips(tripsProvider.getVin(), newFilterDates.first, newFilterDates.second, new CallBackListener<List<TripBOMyM>>() {
                @Override
                public void invoke(final List<TripBOMyM> trips) {
                    if (trips != null) {
                        // The fetched trips go straight into the bucketing pipeline, with the
                        // shifted bounds as from and to.
                        getStats(context, trips, types, finalPeriodicity, finalNewFilterDates.first, finalNewFilterDates.second, oldestData, new CallBackListener<Map<StatTypeData, StatsResult>>() {
                            @Override
                            public void invoke(final Map<StatTypeData, StatsResult> statistics) {
                                if (statistics == null) {
                                    // A null result falls back to the public getStats, which uses
                                    // the provider's trips and the unshifted window.
                                    getStats(context, types, oldestData, latestData, callBack);
                                } else {
                                    callBack.invoke(statistics);
                                }
                            }

                            @Override
                            public void onError(final Failure failure) {
                                callBack.invoke(null);
                            }
                        });
                    } else {
                        callBack.invoke(null);
                    }
                }

                @Override
                public void onError(final Failure failure) {
                    // A fetch failure also falls back to the unshifted public getStats, so the
                    // caller still gets a result.
                    getStats(context, types, oldestData, latestData, callBack);
                    MyMLogger.INSTANCE.e("Pims listTripsByDates error: " + failure.getErrorCode() + ":" + failure.getErrorLabel());
                }
            });
        }
    }

    /**
     * Works from the end date of the given pair. Week, month, year and today labels ask the
     * calendar helpers for the period shiftPeriod steps away. Other non-custom labels return the
     * pair unchanged. A null pair or a Custom label gives null.
     */
    private Pair<Date, Date> getShiftedPeriodDates(final Pair<Date, Date> filterDates, int shiftPeriod) {
        if (filterDates != null && R.string.TripsFilter_Periode_Option_Custom != tripsProvider.getFilterDateLabelResId()) {
            Date to = filterDates.second;
            Date from = new Date();
            Date todayDate = new Date();
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(to);

            if (tripsProvider.getFilterDateLabelResId() == R.string.Statistiques_pagedrive_thisweek) {
                final Pair<Date, Date> newFilterDates = CalendarUtilsKt.getOtherWeek(calendar, shiftPeriod);
                from = newFilterDates.first;
                to = newFilterDates.second;
            } else if (R.string.Statistiques_pagedrive_graphthismonth == tripsProvider.getFilterDateLabelResId()) {
                final Pair<Date, Date> newFilterDates = CalendarUtilsKt.getOtherMonth(calendar, shiftPeriod);
                from = newFilterDates.first;
                to = newFilterDates.second;
            } else if (R.string.Statistiques_pagedrive_thisyear == tripsProvider.getFilterDateLabelResId()) {
                final Pair<Date, Date> newFilterDates = CalendarUtilsKt.getOtherYear(calendar, shiftPeriod);
                from = newFilterDates.first;
                to = newFilterDates.second;
            } else if (R.string.TripsFilter_Periode_Option_Today == tripsProvider.getFilterDateLabelResId()) {
                final Pair<Date, Date> newFilterDates = CalendarUtilsKt.getOtherDay(calendar, shiftPeriod);
                from = newFilterDates.first;
                to = newFilterDates.second;
            } else {
                from = filterDates.first;
                to = filterDates.second;
            }
            return new Pair<>(from, to);
        }
        return null;
    }

    /**
     * Shifts the provider's current filter window.
     */
    private Pair<Date, Date> getShiftedPeriodDates(int shiftPeriod) {
        return getShiftedPeriodDates(tripsProvider.getFilterDates(), shiftPeriod);
    }

    /**
     * Only week, month, year and today filters get a comparison. The period just before the one
     * containing today is fetched, its totals are attached, and the same map is returned. In every
     * other case, including fetch errors, the map is returned unchanged.
     */
    private void computeTotalPreviousPeriod(final Context context, final Map<StatTypeData, StatsResult> statistics,
                                            final Calendar today, final CallBackListener<Map<StatTypeData, StatsResult>> callBack) {

        if (tripsProvider.getFilterDates() != null && R.string.TripsFilter_Periode_Option_Custom != tripsProvider.getFilterDateLabelResId()) {

            Date from = null;
            Date to = null;
            if (tripsProvider.getFilterDateLabelResId() == R.string.Statistiques_pagedrive_thisweek) {
                final Pair<Date, Date> previousFilterDates = CalendarUtilsKt.getOtherWeek(today, -1);
                from = previousFilterDates.first;
                to = previousFilterDates.second;
            } else if (R.string.Statistiques_pagedrive_graphthismonth == tripsProvider.getFilterDateLabelResId()) {
                final Pair<Date, Date> previousFilterDates = CalendarUtilsKt.getOtherMonth(today, -1);
                from = previousFilterDates.first;
                to = previousFilterDates.second;
            } else if (R.string.Statistiques_pagedrive_thisyear == tripsProvider.getFilterDateLabelResId()) {
                final Pair<Date, Date> previousFilterDates = CalendarUtilsKt.getOtherYear(today, -1);
                from = previousFilterDates.first;
                to = previousFilterDates.second;
            } else if (R.string.TripsFilter_Periode_Option_Today == tripsProvider.getFilterDateLabelResId()) {
                final Pair<Date, Date> previousFilterDates = CalendarUtilsKt.getOtherDay(today, -1);
                from = previousFilterDates.first;
                to = previousFilterDates.second;
            }

            if (from != null && to != null) {
                getTrips(tripsProvider.getVin(), from, to, new CallBackListener<List<TripBOMyM>>() {
                    @Override
                    public void invoke(final List<TripBOMyM> trips) {
                        setTotalPreviousPeriod(statistics, trips, context);
                        callBack.invoke(statistics);
                    }

                    @Override
                    public void onError(final Failure failure) {
                        MyMLogger.INSTANCE.e("Pims listTripsByDates error: " + failure.getErrorCode() + ":" + failure.getErrorLabel());
                        callBack.invoke(statistics);
                    }
                });
            } else {
                callBack.invoke(statistics);
            }
        } else {
            callBack.invoke(statistics);
        }
    }

    /**
     * Sums the trips with the same rules as the bucket loop, then stores one previous-period total
     * per result, plus a label naming that period.
     */
    private void setTotalPreviousPeriod(final Map<StatTypeData, StatsResult> statistics, final List<TripBOMyM> trips, final Context context) {
        final Context cultureContext = UtilsKt.getCultureContext(context);
        float distance = 0f;
        long duration = 0L;
        float fuelCost = 0f;
        float consumption = 0f;
        float distanceWithConsumption = 0f;

        for (final TripBOMyM trip : trips) {
            distance += trip.getDistance();
            duration += trip.getLength();
            if (trip.getConsumption() >= 0f) {
                fuelCost += trip.getPricePerLiter() * trip.getConsumption();
            }
            if (trip.getDistance() > MIN_DISTANCE_FOR_CONSO) {
                consumption += trip.getConsumption();
                distanceWithConsumption += trip.getDistance();
            }
        }

        // Labels other than the four matched here leave the previous-period text empty.
        String previousString = "";
        if (tripsProvider.getFilterDateLabelResId() == R.string.TripsFilter_Periode_Option_Today) {
            previousString = cultureContext.getString(R.string.Common_Yesterday);
        } else if (tripsProvider.getFilterDateLabelResId() == R.string.Statistiques_pagedrive_thisweek) {
            previousString = cultureContext.getString(R.string.Statistiques_pagedrive_thepreviousweek);
        } else if (tripsProvider.getFilterDateLabelResId() == R.string.Statistiques_pagedrive_graphthismonth) {
            previousString = cultureContext.getString(R.string.Statistiques_pagedrive_thepreviousmonth);
        } else if (tripsProvider.getFilterDateLabelResId() == R.string.Statistiques_pagedrive_thisyear) {
            previousString = cultureContext.getString(R.string.Statistiques_pagedrive_pastyear);
        }

        for (final Map.Entry<StatTypeData, StatsResult> stat : statistics.entrySet()) {
            stat.getValue().setPreviousPeriod(previousString);
            switch (stat.getKey()) {
                case DISTANCE:
                    // Reassigns the running sum with the converted value; a map holds the DISTANCE
                    // key at most once, so the conversion happens at most once.
                    distance = UnitService.getInstance(context).getDistance(distance);
                    stat.getValue().setTotalPreviousPeriod(distance);
                    break;
                case DURATION:
                    // Seconds to hours, e.g. 7200 becomes 2.
                    float duration_h = duration / ONE_HOUR_IN_SECONDS;
                    stat.getValue().setTotalPreviousPeriod(duration_h);
                    break;
                case FUEL_COST:
                    stat.getValue().setTotalPreviousPeriod(fuelCost);
                    break;
                case AVERAGE_CONSUMPTION:
                    // The comparison average is built from summed consumption over summed
                    // distance, like the main total.
                    final float averageConsumption = UnitService.getInstance(context).getAverageConsumption(consumption, distanceWithConsumption);
                    stat.getValue().setTotalPreviousPeriod(averageConsumption);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Picks the short unit text for the bucket size; YEAR and any other value fall into the last
     * branch.
     */
    private void setYLabel(Context context, EnumStatPeriodicity periodicity, StatsResult statsResult) {
        final Context cultureContext = UtilsKt.getCultureContext(context);
        if (EnumStatPeriodicity.HOUR == periodicity) {
            statsResult.setYAxisLabel(cultureContext.getString(R.string.Common_Time_Hour_Short));
        } else if (EnumStatPeriodicity.DAY == periodicity) {
            statsResult.setYAxisLabel(cultureContext.getString(R.string.Common_Time_Day_Short));
        } else if (EnumStatPeriodicity.MONTH == periodicity) {
            statsResult.setYAxisLabel(cultureContext.getString(R.string.Common_Time_Month_Short));
        } else {
            statsResult.setYAxisLabel(cultureContext.getString(R.string.Common_Time_Year_Short));
        }
    }

    /**
     * Returns the start of each bucket from midnight of from up to the earlier of to and now,
     * since future ends are capped at the current time. Example for DAY: from day 1 at midnight to
     * day 3 at 10:00 gives an end of day 2 at 10:00 after the minus one day. The loop adds day 2
     * and then day 3, and stops because day 3 at midnight is not before that end, giving three
     * buckets.
     */
    private List<Date> getRangeDates(final EnumStatPeriodicity periodicity, final Date from, final Date to) {
        final List<Date> dates = new ArrayList<>();

        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(from);
        CalendarUtilsKt.resetToMidnight(fromCalendar);

        Calendar toCalendar = Calendar.getInstance();
        if (to.getTime() < toCalendar.getTime().getTime()) {
            toCalendar.setTime(to);
        }

        if (EnumStatPeriodicity.DAY == periodicity) {
            dates.add(fromCalendar.getTime());
            // Moving the end back one unit lets the loop add the bucket that contains the end
            // itself.
            toCalendar.add(Calendar.DAY_OF_YEAR, -1);

            while (fromCalendar.getTimeInMillis() < toCalendar.getTimeInMillis()) {
                fromCalendar.add(Calendar.DAY_OF_YEAR, 1);
                dates.add(fromCalendar.getTime());
            }
        } else if (EnumStatPeriodicity.MONTH == periodicity) {
            // The first entry is the exact from midnight, which may be mid-month; later entries
            // fall on the first of each following month.
            dates.add(fromCalendar.getTime());
            fromCalendar.set(Calendar.DAY_OF_MONTH, 1);
            toCalendar.add(Calendar.MONTH, -1);

            while (fromCalendar.getTimeInMillis() < toCalendar.getTimeInMillis()) {
                fromCalendar.add(Calendar.MONTH, 1);
                dates.add(fromCalendar.getTime());
            }
        } else if (EnumStatPeriodicity.HOUR == periodicity) {
            dates.add(fromCalendar.getTime());
            // Counts the hours shown: up to the end's current hour when it is today, otherwise all
            // 24 hours of the day.
            int limit = toCalendar.get(Calendar.HOUR_OF_DAY);
            if (!DateUtils.isToday(to.getTime())) {
                limit = HOURS_IN_A_DAY - 1;
            }
            for (int i = 1; i <= limit; ++i) {
                fromCalendar.set(Calendar.HOUR_OF_DAY, i);
                dates.add(fromCalendar.getTime());
            }
        } else if (EnumStatPeriodicity.YEAR == periodicity) {
            // As with months, the first entry is from's midnight, and later entries fall on the
            // first day of each following year.
            dates.add(fromCalendar.getTime());
            fromCalendar.set(Calendar.DAY_OF_YEAR, 1);
            toCalendar.add(Calendar.YEAR, -1);

            while (fromCalendar.getTimeInMillis() < toCalendar.getTimeInMillis()) {
                fromCalendar.add(Calendar.YEAR, 1);
                dates.add(fromCalendar.getTime());
            }
        }
        return dates;
    }

    /**
     * Sorts the given list in place, using TripBOMyM's own ordering, so the caller's list is
     * reordered too. A shared index then carries on from where the previous bucket stopped, so
     * trips are read forward only once.
     */
    private List<List<TripBOMyM>> groupTripsByPeriod(final List<TripBOMyM> allTrips, final EnumStatPeriodicity periodicity, final List<Date> rangeDates) {
        final List<List<TripBOMyM>> groupTrips = new ArrayList<>();
        Collections.sort(allTrips);
        int index = 0;
        for (final Date date : rangeDates) {
            final Pair<Integer, List<TripBOMyM>> tripsInPeriod = getTripsInPeriod(periodicity, date, allTrips, index);
            index = tripsInPeriod.first;
            groupTrips.add(tripsInPeriod.second);
        }
        return groupTrips;
    }

    /**
     * Starting at index, takes consecutive trips that fall in the bucket and stops at the first
     * one that does not, returning its position as the next start. If every remaining trip
     * matches, index is returned unchanged. Later buckets then stop at that same first trip, which
     * belongs to this bucket, and stay empty.
     */
    private Pair<Integer, List<TripBOMyM>> getTripsInPeriod(final EnumStatPeriodicity periodicity,
                                                            final Date date, final List<TripBOMyM> tripsList, int index) {
        final List<TripBOMyM> tripsInPeriod = new ArrayList<>();

        for (int i = index; i < tripsList.size(); ++i) {
            final TripBOMyM trip = tripsList.get(i);
            if ((EnumStatPeriodicity.HOUR == periodicity && CalendarUtilsKt.isSameHour(date, getDateInfo(trip.getCarInfoStart().getDateInfo())))
                    || (EnumStatPeriodicity.DAY == periodicity && CalendarUtilsKt.isSameDay(date, getDateInfo(trip.getCarInfoStart().getDateInfo())))
                    || (EnumStatPeriodicity.MONTH == periodicity && CalendarUtilsKt.isSameMonth(date, getDateInfo(trip.getCarInfoStart().getDateInfo())))
                    || (EnumStatPeriodicity.YEAR == periodicity && CalendarUtilsKt.isSameYear(date, getDateInfo(trip.getCarInfoStart().getDateInfo())))) {
                tripsInPeriod.add(trip);
            } else {
                index = i;
                break;
            }
        }

        return new Pair<>(index, tripsInPeriod);
    }

    /**
     * Wraps the repository call. Results and errors are passed on to callback, and an exception
     * thrown while starting the call is turned into a Failure with code -1 and reported through
     * onError.
     */
    private void getTrips(final String vin, final Date from, final Date to, final CallBackListener<List<TripBOMyM>> callback) {

        try {
            pimsTripNDriveRepository.listTripsByDates(vin, from, to, tripsProvider.getFilterCategories(), new CallBackListener<List<TripBOMyM>>() {
                @Override
                public void invoke(final List<TripBOMyM> result) {
                    callback.invoke(result);
                }

                @Override
                public void onError(final Failure failure) {
                    callback.onError(failure);
                    MyMLogger.INSTANCE.e("Pims listTripsByDates error: " + failure.getErrorCode() + ":" + failure.getErrorLabel());
                }
            });
        } catch (final Exception e) {
            MyMLogger.INSTANCE.e(e, "Unexpected !! Unknown protocol for car, VIN =" + vin);
            callback.onError(new Failure(-1, e.getMessage(), e, new SubError()));
        }
    }

    /**
     * Abbreviated month name without the day; the year is added only when the date is not in the
     * current year.
     */
    private String getMonth(final Context context, final Date date) {
        if (CalendarUtilsKt.isSameYear(date, new Date())) {
            return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
        } else {
            return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
        }
    }
}
