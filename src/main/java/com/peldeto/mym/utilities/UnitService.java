package com.peldeto.mym.utilities;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.base.domain.entities.TripBOMyM;
import com.base.domain.repository.PIMSTripNDriveRepository;
import com.base.domain.repository.UserPreferenceRepository;
import com.base.domain.repository.UserRepository;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.base.utils.SubError;
import com.base.utils.UtilsKt;
import com.peldeto.cultureconfigurationlib.bo.CultureConfigurationCountryInfoBO;
import com.peldeto.cultureconfigurationlib.bo.Unit;
import com.peldeto.cultureconfigurationlib.exceptions.NoCultureConfigFileException;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mym.R;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.List;

import org.koin.java.KoinJavaComponent;

public final class UnitService {

    private static UnitService sInstance;

    private final UserRepository userRepository;

    private final UserPreferenceRepository userPreferenceRepository;

    private final PIMSTripNDriveRepository pimsTripNDriveRepository;

    private CultureConfigurationService cultureService;

    private Context context;

    Context cultureContext;

    private NumberFormat numberFormatOneDec;

    private NumberFormat numberFormatNoDec;

    private NumberFormat currencyFormat;

    private String cultureCurrency;

    private UnitService(Context context) {
        userRepository = (UserRepository) KoinJavaComponent.get(UserRepository.class);
        userPreferenceRepository = (UserPreferenceRepository) KoinJavaComponent.get(UserPreferenceRepository.class);
        pimsTripNDriveRepository = (PIMSTripNDriveRepository) KoinJavaComponent.get(PIMSTripNDriveRepository.class);
        // Stores the application context, which outlives any Activity passed in. The culture
        // service and cultureContext below are built from the context exactly as passed.
        this.context = context.getApplicationContext();
        cultureService = new CultureConfigurationService(context);
        cultureContext = UtilsKt.getCultureContext(context);
        refreshFormatters();
    }

    /**
     * Get the unit service singleton instance, creating it on the first call. initUnits must be called to
     * initialize units.
     *
     * @return UnitService singleton instance
     */
    public static UnitService getInstance(Context context) {
        // The context matters only on the first call. Later calls return the existing instance and
        // ignore their argument.
        if (sInstance == null) {
            sInstance = new UnitService(context);
        }
        return sInstance;
    }

    /**
     * Splits fractional years by truncation, not rounding. For example, 2.75 gives (2, 9), and
     * 1.99 gives (1, 11) because 0.99 * 12 = 11.88 is cut to 11. A negative input gives negative
     * parts: -1.5 gives (-1, -6).
     */
    public static Pair<Integer, Integer> convertToYearsAndMonths(float totalYears) {
        // Parte entera representa os anos
        Integer years = (int) totalYears;

        // Parte decimal multiplicada por 12 representa os meses
        Integer months = (int) ((totalYears - years) * 12);

        return new Pair<>(years, months);
    }

    /**
     * NumberFormat.getInstance uses the default locale at the moment of the call. The formatters
     * therefore follow the locale at construction, or at the last reset in initUnits.
     */
    private void refreshFormatters() {
        numberFormatOneDec = NumberFormat.getInstance();
        numberFormatOneDec.setMaximumFractionDigits(1);

        // Left at the default fraction settings. This class only passes it whole numbers.
        numberFormatNoDec = NumberFormat.getInstance();

        currencyFormat = NumberFormat.getInstance();
        // Min and max are both 2, so 3.5 formats as "3.50" and 3.456 as "3.46", with the locale's
        // separator.
        currencyFormat.setMaximumFractionDigits(2);
        currencyFormat.setMinimumFractionDigits(2);
    }

    /**
     * Initialize units from the saved user preferences, falling back to the defaults of the saved country.
     * <p>
     * When the saved country differs from the one the units were saved for, the previously saved units are
     * removed and reverted to the defaults of the saved country.
     */
    public void initUnits() {
        // Without a user email nothing is initialized. cultureCurrency then stays null, and so do
        // getDefaultPriceUnit and the culture-currency suffix.
        if (TextUtils.isEmpty(userRepository.getUserEmail())) {
            return;
        }

        String unitCountry = userPreferenceRepository.getUserPreference("PREF_UNIT_COUNTRY");
        // With no saved unit country, the saved country is used, so the check below passes and the
        // saved units are kept.
        if (TextUtils.isEmpty(unitCountry)) {

            // set to default

            unitCountry = cultureService.getSavedCountry();
        }

        // Runs only when units were saved under a different country. Removing them here makes
        // every read below return null, so each unit falls back to the new country's defaults.
        if (!cultureService.getSavedCountry().equalsIgnoreCase(unitCountry)) {
            // new country or country changed.

            // reset units
            refreshFormatters();
            userPreferenceRepository.removeUserPreference("PREF_UNIT_CURRENCY");
            userPreferenceRepository.removeUserPreference("PREF_UNIT_CONSUMPTION");
            userPreferenceRepository.removeUserPreference("PREF_UNIT_VOLUME");
            userPreferenceRepository.removeUserPreference("PREF_UNIT_DISTANCE");
            userPreferenceRepository.removeUserPreference("PREF_UNIT_FUEL_PRICE");
            try {
                cultureService.initialize();
            }
            catch (NoCultureConfigFileException e) {
                MyMLogger.INSTANCE.e(e, "Error parsing cultures.json file");
            }
        }
        // update the units
        Unit distance = getSavedUserPrefUnit("PREF_UNIT_DISTANCE");
        Unit volume = getSavedUserPrefUnit("PREF_UNIT_VOLUME");
        Unit consumption = getSavedUserPrefUnit("PREF_UNIT_CONSUMPTION");
        Unit pricePerConsumption = getSavedUserPrefUnit("PREF_UNIT_FUEL_PRICE");
        String currency = userPreferenceRepository.getUserPreference("PREF_UNIT_CURRENCY");

        MyMLogger.INSTANCE.i(String.format("Preferred units (saved) : %s , %s , %s , %s , %s", distance, volume, consumption, pricePerConsumption, currency));

        CultureConfigurationCountryInfoBO countryConfig = null;
        // The country config is fetched only when at least one unit is missing.
        if (distance == null || volume == null || consumption == null || pricePerConsumption == null || currency == null) {
            countryConfig = cultureService.getCountryInfoForSavedCountry();
        }

        // This is also reached when every unit was saved, because countryConfig is then still
        // null. In that case this is where the culture service gets initialized.
        if (countryConfig == null) {
            try {
                cultureService.initialize();
                countryConfig = cultureService.getCountryInfoForSavedCountry();
            }
            catch (NoCultureConfigFileException e) {
                MyMLogger.INSTANCE.e(e, "Error parsing cultures.json file");
            }
        }

        if (distance != null) {
            cultureService.setUnitDistance(distance);
        } else if (countryConfig != null) {
            cultureService.setUnitDistance(countryConfig.getDefaultDistanceUnit());
            saveUserPrefUnit("PREF_UNIT_DISTANCE", countryConfig.getDefaultDistanceUnit());
        }

        // PREF_UNIT_VOLUME holds the volume unit, which the culture service calls "consumption".
        // PREF_UNIT_CONSUMPTION below holds the average-consumption unit.
        if (volume != null) {
            cultureService.setUnitConsumption(volume);
        } else if (countryConfig != null) {
            cultureService.setUnitConsumption(countryConfig.getDefaultConsumptionUnit());
            saveUserPrefUnit("PREF_UNIT_VOLUME", countryConfig.getDefaultConsumptionUnit());
        }

        if (consumption != null) {
            cultureService.setUnitAverageConsumption(consumption);
        } else if (countryConfig != null) {
            cultureService.setUnitAverageConsumption(countryConfig.getDefaultAverageConsumptionUnit());
            saveUserPrefUnit("PREF_UNIT_CONSUMPTION", countryConfig.getDefaultAverageConsumptionUnit());
        }

        if (pricePerConsumption != null) {
            cultureService.setUnitPricePerConsumption(pricePerConsumption);
        } else if (countryConfig != null) {
            cultureService.setUnitPricePerConsumption(countryConfig.getDefaultPricePerConsumptionUnit());
            saveUserPrefUnit("PREF_UNIT_FUEL_PRICE", countryConfig.getDefaultPricePerConsumptionUnit());
        }


        if (currency != null) {
            cultureService.setUnitCurrency(currency);
        } else if (countryConfig != null) {
            // The default currency comes from the current locale. countryConfig only decides
            // whether a default is applied. Currency.getInstance throws IllegalArgumentException
            // when the locale's country has no supported ISO 3166 code.
            try {
                cultureService.setUnitCurrency(Currency.getInstance(cultureService.getCurrentLocale()).getCurrencyCode());
                saveUserPrefCurrency("PREF_UNIT_CURRENCY",cultureService.getUnitCurrency());
            }
            catch (IllegalArgumentException e) {
                MyMLogger.INSTANCE.e(e, "Default currency unknown for current locale ");
            }
        }

        MyMLogger.INSTANCE.i(String.format("Now using units : %s , %s , %s , %s , %s", cultureService.getUnitDistance(), cultureService.getUnitConsumption(), cultureService.getUnitAverageConsumption(), cultureService.getUnitPricePerConsumption(), cultureService.getUnitCurrency()));

        try {
            // Falls back to an empty string when the locale has no currency, for example a locale
            // without a country. getDefaultPriceUnit and getFormattedPriceWithUnit(price, true)
            // then print no currency.
            cultureCurrency = Currency.getInstance(cultureService.getCurrentLocale()).getCurrencyCode();
        }
        catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Culture currency unknown for current locale ");
            cultureCurrency = "";
        }

        // update the saved country
        userPreferenceRepository.updateUserPreference("PREF_UNIT_COUNTRY", cultureService.getSavedCountry());
    }

    /************** DISTANCE **************/
    /**
     * Get distance unit for current locale. Possible returned values will be translated "mi" or "km".
     *
     * @return mi or km
     */
    public String getDistanceUnit() {
        // Any distance unit other than MI gives the km label.
        if (Unit.MI == cultureService.getDistanceUnit()) {
            return cultureContext.getString(R.string.Common_Distance_Mi);
        } else {
            return cultureContext.getString(R.string.Common_Distance_Km);
        }
    }

    /**
     * Un-convert a distance if it's already converted to the current selected unit.
     *
     * @param distance - the distance to un-convert
     * @return unconverted distance.
     */
    public float getUnconvertedDistance(float distance) {
        return cultureService.getUnconvertedDistance(distance);

    }

    /**
     * Round a distance to the nearest whole number.
     *
     * @param distance distance to round
     * @return float
     */
    public float getDistance(float distance) {
        // Math.round rounds halves up: 2.5 gives 3, and -2.5 gives -2.
        return Math.round(distance);
    }

    public long getRoundedDistance(float value) {
        return Math.round(value);
    }

    public long getRoundedDistanceConverted(float value) {
        return Math.round(cultureService.getUnconvertedDistance(value));
    }

    public long getRoundedDistanceMI(float value) {
        return Math.round(cultureService.getUnconvertedDistanceMI(value));
    }

    /**
     * Get formatted distance without unit with no decimals
     *
     * @param distance distance to format
     * @return String
     */
    public String getFormattedDistance(long distance) {
        // Math.round takes the long as a float here. Values above 16,777,216 can come back changed
        // by the float spacing.
        return numberFormatNoDec.format(Math.round(distance));
    }

    /**
     * Get formatted distance without unit, with at most one decimal
     *
     * @param distance distance to format
     * @return String
     */
    public String getFormattedDistance(float distance) {
        return numberFormatOneDec.format(distance);
    }

    /**
     * Get formatted distance with unit, with at most one decimal
     *
     * @param distance distance to format
     * @return String
     */
    public String getDistanceWithUnit(float distance) {
        // The non-breaking space keeps the number and its unit on one line.
        return numberFormatOneDec.format(distance) + "\u00a0" + getDistanceUnit();
    }

    public String getDistanceFormated(float distance) {
        return String.format("%s", numberFormatOneDec.format(distance));
    }

    /**
     * Get formatted distance with unit (no decimals).
     *
     * @return String
     */
    public String getRoundedDistanceWithUnit(long distance) {
        return numberFormatNoDec.format(Math.round(distance)) + "\u00a0" + getDistanceUnit();
    }

    /**
     * Get formatted distance with unit: one decimal below 1, otherwise no decimals.
     *
     * @return String
     */
    public String getRoundedDistanceWithUnit(float distance) {
        // Values below 1 keep one decimal so that 0.44 shows "0.4" rather than "0". 12.6 shows
        // "13". Negative values also take the one-decimal branch.
        if (distance < 1) {
            return numberFormatOneDec.format(distance) + "\u00a0" + getDistanceUnit();
        } else {
            return numberFormatNoDec.format(Math.round(distance)) + "\u00a0" + getDistanceUnit();
        }
    }

    /**
     * Get formatted unconverted distance with unit: one decimal below 1, otherwise no decimals.
     *
     * @return String
     */
    public String getRoundedDistanceWithUnitConverted(float distance) {
        // Converts with the MI variant, unlike getRoundedDistanceConverted.
        float unConverted = cultureService.getUnconvertedDistanceMI(distance);
        if (unConverted < 1) {
            return numberFormatOneDec.format(unConverted) + "\u00a0" + getDistanceUnit();
        } else {
            return numberFormatNoDec.format(Math.round(unConverted)) + "\u00a0" + getDistanceUnit();
        }
    }

    /************** AVERAGE CONSUMPTION **************/
    /**
     * Get average consumption for current locale without unit.
     *
     * @return float
     */
    public float getAverageConso(float fuel, float distance) {
        return cultureService.getConvertedAverageConsumption(fuel, distance);
    }

    /**
     * Get formatted average consumption with unit, with at most one decimal.
     *
     * @return String
     */
    public String getAverageConsoWithUnit(float fuel, float distance) {
        return numberFormatOneDec.format(cultureService.getConvertedAverageConsumption(fuel, distance)) + "\u00a0" + getAverageConsumptionUnit();
    }

    /**
     * @param distance -- travelled distance
     * @param time     -- duration
     * @return speed in speed unit
     */
    public float getAverageSpeed(float distance, long time) {
        return cultureService.getConvertedAverageSpeed(distance, time);
    }

    /**
     * Get average unit average speed for current locale. Possible returned values will be "Km/h" or "Miles/h".
     */
    public String getAverageSpeedUnit() {
        if (Unit.MPH == cultureService.getAverageSpeedUnit()) {
            return cultureContext.getString(R.string.Common_Speed_Mph);
        } else {
            return cultureContext.getString(R.string.Common_Speed_Kmh);
        }
    }

    /************** AVERAGE CONSUMPTION **************/
    /**
     * Get average unit average consumption for current locale. Possible returned values will be "mpg", "km/l" or
     * "l/100km".
     */
    public String getAverageConsumptionUnit() {

        // Any unit other than MPG or KML gives the l/100km label.
        if (Unit.MPG == cultureService.getAverageConsumptionUnit()) {
            return cultureContext.getString(R.string.Common_Conso_Mpg);
        } else if (Unit.KML == cultureService.getAverageConsumptionUnit()) {
            return cultureContext.getString(R.string.Common_Conso_KmL);
        } else {
            return cultureContext.getString(R.string.Common_Conso_L100);
        }
    }

    /**
     * Get consumed volume unit for current locale. Possible returned values will be "gal" or "l".
     */
    public String getConsumptionUnitLabel() {
        if (Unit.GAL == cultureService.getConsumptionUnit()) {
            return cultureContext.getString(R.string.Common_Volume_Gal);
        } else {
            return cultureContext.getString(R.string.Common_Volume_L);
        }
    }

    /**
     * Get currency per volume unit for current locale. Possible returned values will be "gal" or "l".
     */
    public String getUnitPricePerConsumption() {
        // Returns only the volume label. getFuelPriceUnit adds the currency in front.
        if (Unit.CURRENCY_PER_GAL == cultureService.getUnitPricePerConsumption()) {
            return cultureContext.getString(R.string.Common_Volume_Gal);
        } else {
            return cultureContext.getString(R.string.Common_Volume_L);
        }
    }

    /**
     * Converting consumption to the set consumption unit
     *
     * @param consumption -- total fuel consumption
     * @return the converted consumption in the set consumption unit
     */
    public float getConsumption(float consumption) {
        return cultureService.getConvertedConsumption(consumption);
    }

    /**
     * @param nrDays              lastDays period for which to get data, all trips when not positive
     * @param minTripDistanceKm   - minimum distance of a trip to be taken into account
     */
    public void getAverageConsumptionLastDays(
            final String deviceId,
            final int nrDays,
            final long minTripDistanceKm,
            final CallBackListener<Float> consumptionCallback) {
        try {
            // A value of zero or less requests every trip, with no date window.
            if (nrDays > 0) {

                Calendar endCal = Calendar.getInstance();
                Calendar startCal = Calendar.getInstance();

                // The window starts at midnight nrDays ago and ends now. For nrDays = 7 at 15:20
                // on day D, it runs from D-7 00:00:00 to D 15:20. Milliseconds are not cleared, so
                // the start keeps the current millisecond.
                startCal.add(Calendar.DAY_OF_MONTH, -nrDays);
                startCal.set(Calendar.MINUTE, 0);
                startCal.set(Calendar.HOUR_OF_DAY, 0);
                startCal.set(Calendar.SECOND, 0);

                pimsTripNDriveRepository
                        .listTripsByDates(
                                deviceId,
                                startCal.getTime(),
                                endCal.getTime(),
                                new ConsumptionCallback(consumptionCallback, minTripDistanceKm));

            } else {
                pimsTripNDriveRepository.listTrips(
                        deviceId,
                        new ConsumptionCallback(consumptionCallback, minTripDistanceKm));
            }
        }
        catch (Exception e) {
            // Catches only exceptions thrown while starting the request; they are reported with
            // code -1. Failures delivered later arrive through ConsumptionCallback.onError.
            MyMLogger.INSTANCE.e(e, "Unknown car protocol");
            consumptionCallback.onError(new Failure(-1, e.getMessage(), e, new SubError()));
        }
    }

    /**
     * Get average consumption for current locale without unit.
     *
     * @param volume   liters or gallons
     * @param distance travelled distance
     * @return float
     */
    public float getAverageConsumption(float volume, float distance) {
        // floatToRawIntBits is 0 only for +0.0f. -0.0f and tiny non-zero distances go on to the
        // conversion.
        return Float.floatToRawIntBits(distance)==0 ? 0.0f : cultureService.getConvertedAverageConsumption(distance, volume);
    }

    /**
     * Get Average speed
     *
     * @param tripBOs - List of trip
     * @return average speed of the trips with a positive distance and duration
     */
    public float getAverageSpeed(List<TripBO> tripBOs) {
        float totalDistance = 0.0f;
        float totalDuration = 0.0f;
        if (tripBOs != null) {
            for (TripBO tripBO : tripBOs) {
                // Trips without a positive distance and duration are left out of both sums, so
                // they do not pull the average down.
                if (tripBO.getDistance() > 0 && tripBO.getLength() > 0L) {
                    totalDuration += tripBO.getLength();
                    totalDistance += tripBO.getDistance();
                }
            }
            // Returns 0 only for a total of exactly +0.0f.
            if (Float.floatToRawIntBits(totalDistance)==0) {
                return 0.0f;
            }
            return cultureService.getConvertedAverageSpeed(totalDistance, totalDuration);
        }
        // A null list gives 0, the same as an empty list.
        return 0;
    }

    /************** PRICE FORMAT **************/

    /**
     * Get currency format with unit, using two decimal places.
     *
     * @return String
     */
    public String getFormattedPriceWithUnit(float price) {
        return currencyFormat.format(price) + "\u00a0" + getPriceUnit();
    }

    /**
     * Get currency format without unit, using two decimal places.
     *
     * @return String
     */
    public String getFormattedPrice(float price) {
        return String.format("%s", currencyFormat.format(price));
    }

    /**
     * Get currency format with the culture currency or with the selected currency, using two decimal places.
     */
    public String getFormattedPriceWithUnit(float price, boolean useCultureCurrency) {

        if (useCultureCurrency) {
            return currencyFormat.format(price) + "\u00a0" + cultureCurrency;
        }
        return this.getFormattedPriceWithUnit(price);
    }


    /**
     * Get price without unit: two decimal places below 1, otherwise rounded to a whole number.
     */
    public String getRoundedPrice(float price) {

        // Below 1 the price keeps two decimals: 0.456 gives "0.46". From 1 up it is rounded and
        // printed with String.valueOf, with no grouping or locale digits: 1234.5 gives "1235".
        // Negative prices take the two-decimal branch.
        if (price < 1) {
            return currencyFormat.format(price);
        } else {
            return String.valueOf(Math.round(price));
        }

    }


    public String getPriceUnit() {

        return cultureService.getUnitCurrency();
    }

    public String getDefaultPriceUnit() {

        return cultureCurrency;
    }

    public String getFormattedFuelPriceWithUnit(float price) {
        // Converts to the selected per-volume unit first, then formats with two decimals.
        return currencyFormat.format(cultureService.getConvertedPricePerConsumptionUnit(price)) + "\u00a0" + getFuelPriceUnit();
    }

    public String getFuelPriceUnit() {
        if (Unit.CURRENCY_PER_GAL == cultureService.getUnitPricePerConsumption()) {
            return getPriceUnit() + "/" + cultureContext.getString(R.string.Common_Volume_Gal);
        }
        return getPriceUnit() + "/" + cultureContext.getString(R.string.Common_Volume_L);
    }

    public float getConvertedPricePerConsumptionUnit(float price) {
        return cultureService.getConvertedPricePerConsumptionUnit(price);
    }

    public float getUnconvertedPricePerConsumptionUnit(float price) {
        return cultureService.getUnconvertedPricePerConsumptionUnit(price);
    }

    public String getLocalizedAddress(String countryCode, String postCode, String region, String city, String street) {
        return cultureService.getLocalizedAddress(countryCode, postCode, region, city, street);
    }

    public NumberFormat getNumberFormatOneDec() {
        return numberFormatOneDec;
    }

    public NumberFormat getCurrencyFormat() {
        return currencyFormat;
    }

    public String getYears(Context context, int years) {
        // Zero gives an empty string so callers can drop the part. 1 uses the singular label,
        // above 1 the plural. Negative values use the singular.
        if (years == 0) {
            return "";
        }
        if (years > 1) {
            return numberFormatNoDec.format(years) + " " + cultureContext.getString(R.string.Common_Time_Year_Long_Plural);
        } else {
            return numberFormatNoDec.format(years) + " " + cultureContext.getString(R.string.Common_Time_Year_Long);
        }
    }

    public String getMonths(Context context, int months) {
        // Same rules as getYears: 0 gives empty, 1 singular, above 1 plural.
        if (months == 0) {
            return "";
        }
        if (months > 1) {
            return numberFormatNoDec.format(months) + " " + cultureContext.getString(R.string.Common_Time_Month_Long_Plural);
        } else {
            return numberFormatNoDec.format(months) + " " + cultureContext.getString(R.string.Common_Time_Month_Long);
        }
    }

    /**
     * 2.5 gives "2 <years> <and> 6 <months>". 0.5 gives "6 <months>". 2.0 gives "2 <years>". 0.05
     * gives "", since 0.6 months truncates to 0.
     */
    public String getFormattedYearsAndMonths(float totalPeriodValue) {

        Pair<Integer, Integer> yearsAndMonths = convertToYearsAndMonths(totalPeriodValue);

        int years = yearsAndMonths.first;
        int months = yearsAndMonths.second;

        // getInstance resolves to this same instance here, because the constructor is reached only
        // through getInstance.
        String yearsLabel = getInstance(context).getYears(context, years);
        String monthsLabel = getInstance(context).getMonths(context, months);

        // Case when yearsLabel is empty because years are 0
        if (yearsLabel.isEmpty()) {
            yearsLabel = "";
        }

        // Months present: join with the "and" label only if years are present too. Months absent:
        // the result is the years label alone, possibly empty.
        if (!monthsLabel.isEmpty()) {
            // If years are not 0, add "and" before months
            if (!yearsLabel.isEmpty()) {
                monthsLabel = yearsLabel + " " + cultureContext.getString(R.string.Common_And) + " " + monthsLabel;
            }
        } else {
            monthsLabel = yearsLabel;
        }

        return monthsLabel;
    }

    public String getFormattedYearsAndMonths(Context context, float totalPeriodValue) {

        Pair<Integer, Integer> yearsAndMonths = convertToYearsAndMonths(totalPeriodValue);

        int years = yearsAndMonths.first;
        int months = yearsAndMonths.second;

        String yearsLabel = getInstance(this.context).getYears(context, years);
        String monthsLabel = getInstance(this.context).getMonths(context, months);

        // Case when yearsLabel is empty because years are 0
        if (yearsLabel.isEmpty()) {
            yearsLabel = "";
        }

        if (!monthsLabel.isEmpty()) {
            // If years are not 0, add "and" before months
            if (!yearsLabel.isEmpty()) {
                monthsLabel = yearsLabel + " " + cultureContext.getString(R.string.Common_And) + " " + monthsLabel;
            }
        } else {
            monthsLabel = yearsLabel;
        }

        return monthsLabel;
    }

    public void saveUserPrefUnit(String key, Unit unit) {
        // Stores the enum name so that getSavedUserPrefUnit can read it back with Unit.valueOf.
        // The value is stored for any key, but only the four keys below are applied to the culture
        // service.
        userPreferenceRepository.updateUserPreference(key, unit.name());

        if ("PREF_UNIT_DISTANCE".equalsIgnoreCase(key)) {

            // Only a distance change raises the changed flag on the culture service.
            cultureService.isUnitDistanceChanged(true);

            cultureService.setUnitDistance(unit);
        } else if ("PREF_UNIT_VOLUME".equalsIgnoreCase(key)) {

            cultureService.setUnitConsumption(unit);

        } else if ("PREF_UNIT_CONSUMPTION".equalsIgnoreCase(key)) {

            cultureService.setUnitAverageConsumption(unit);

        } else if ("PREF_UNIT_FUEL_PRICE".equalsIgnoreCase(key)) {

            cultureService.setUnitPricePerConsumption(unit);
        }
    }

    public void saveUserPrefCurrency(String key, String casId) {
        // The currency string is stored and applied as given.
        userPreferenceRepository.updateUserPreference(key, casId);

        cultureService.setUnitCurrency(casId);
    }

    public Unit getSavedUserPrefUnit(String key) {
        // Returns null when the preference is missing or is not an exact Unit constant name, since
        // valueOf is case-sensitive. initUnits treats both cases as "use the country default".
        String preference = userPreferenceRepository.getUserPreference(key);
        if (preference != null) {
            try {
                return Unit.valueOf(preference);
            } catch (Exception e) {
                MyMLogger.INSTANCE.e(e, "Cannot parse Unit" + ":" + e.getMessage());
            }
        }
        return null;
    }

    public String toFullLabel(String currentMajorUnit) {
        // Compares against the localized short labels, ignoring case. Anything unmatched gives "".
        if (currentMajorUnit.equalsIgnoreCase(cultureContext.getString(R.string.Common_Distance_Km))) {
            return cultureContext.getString(R.string.Common_Units_Metrics_Km);
        } else if (currentMajorUnit.equalsIgnoreCase(cultureContext.getString(R.string.Common_Distance_Mi))) {
            return cultureContext.getString(R.string.Common_Units_Metrics_Miles);
        } else if (currentMajorUnit.equalsIgnoreCase(cultureContext.getString(R.string.Common_Volume_Gal))) {
            return cultureContext.getString(R.string.Common_Units_Volume_Gallon);
        } else if (currentMajorUnit.equalsIgnoreCase(cultureContext.getString(R.string.Common_Volume_L))) {
            return cultureContext.getString(R.string.Common_Units_Volume_Liters);
        }

        return "";
    }

    /**
     * returns the list of currencies available for the saved country
     *
     * @return list of currencies
     */
    public List<String> getAvailableCurrencies() {

        return cultureService.getAvailableCurrenciesForSavedCountry();
    }

    public NumberFormat getNumberFormatNoDec() {
        return numberFormatNoDec;
    }

    public void isUnitDistanceChanged(boolean isChanged) {
        cultureService.isUnitDistanceChanged(isChanged);
    }

    public float getTripFuelCost(float consumption, float cost) {
        // A negative cost gives 0. Consumption is not checked.
        if (cost >= 0) {
            return consumption * cost;
        }
        return 0.0f;
    }

    /**
     * Inner class so that it can reach cultureService for the conversion.
     */
    class ConsumptionCallback implements CallBackListener<List<TripBOMyM>> {

        private final CallBackListener<Float> callback;
        private final long minTripDistanceKm;

        public ConsumptionCallback(CallBackListener<Float> callback, long minTripDistanceKm) {
            this.callback = callback;
            this.minTripDistanceKm = minTripDistanceKm;
        }

        @Override
        public void invoke(List<TripBOMyM> tripBOs) {
            if (tripBOs != null) {
                float totalDistance = 0.0f;
                float totalConso = 0.0f;
                for (TripBOMyM tripBO : tripBOs) {
                    // Trips at exactly the minimum distance are counted.
                    if (tripBO.getDistance() >= minTripDistanceKm) {
                        totalConso += tripBO.getConsumption();
                        totalDistance += tripBO.getDistance();
                    }
                }
                float average = 0.0f;
                // With no qualifying trips, or a total of exactly +0.0f, the average is reported
                // as 0.
                if (Float.floatToRawIntBits(totalDistance) != 0) {
                    average = cultureService.getConvertedAverageConsumption(totalDistance, totalConso);
                }

                callback.invoke(average);
            } else {
                // A null list is reported as -1, which callers can tell apart from a real average
                // of 0.
                callback.invoke(-1F);
            }
        }

        /**
         * Forwards the failure to the callback, without its cause.
         *
         * @param failure instance providing all error informations
         */
        @Override
        public void onError(Failure failure) {
            // Keeps the error code and label but drops the cause.
            callback.onError(new Failure(failure.getErrorCode(), failure.getErrorLabel(), null, new SubError()));
        }
    }

}
