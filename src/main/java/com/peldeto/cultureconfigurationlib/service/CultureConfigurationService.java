/*
 * Loads per-country culture entries from a bundled raw JSON resource and keeps the chosen culture,
 * a "language_country" string, plus that country's site code in private SharedPreferences. It can
 * apply a culture as the default Locale and hand it to CultureConfigurationContext. It also
 * converts distances, speeds, consumptions and prices between metric and mile or imperial-gallon
 * units picked through setters. initialize() fills listCultureBO; several lookups call it when the
 * list is empty, while getAvailableLanguage, getAvailableCivilities and isMessageDOM scan whatever
 * list is loaded. countryInfoBO caches the saved country's entry until initialize() or saveCulture
 * clears it.
 */
package com.peldeto.cultureconfigurationlib.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.peldeto.cultureconfigurationlib.R;
import com.peldeto.cultureconfigurationlib.bo.CultureConfigurationCountryInfoBO;
import com.peldeto.cultureconfigurationlib.bo.Unit;
import com.peldeto.cultureconfigurationlib.exceptions.CountryNotAvailableException;
import com.peldeto.cultureconfigurationlib.exceptions.NoCountrySpecificationException;
import com.peldeto.cultureconfigurationlib.exceptions.NoCultureConfigFileException;
import com.peldeto.cultureconfigurationlib.util.CultureJSONFileParser;
import com.peldeto.logger.MyMLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Each instance keeps its own loaded list, cached country entry, device locale captured at
 * construction and selected units, so separate instances do not share these.
 */
@SuppressWarnings({"PMD.GodClass"})
public class CultureConfigurationService {

    public final static int LOCALE_CHANGED = 70473;
    private static final String COUNTRY_CODE_UK = "GB";
    private static final String NAME_PREFERENCES = "CulturePreferences";
    private static final String KEY_CULTURE = "KEY_CULTURE";
    private static final String KEY_SITECODE = "KEY_SITECODE";
    private static final int CULTURES_JSON_RESOURCE_ID =  R.raw.cultures;

    private CultureConfigurationCountryInfoBO countryInfoBO;
    private List<CultureConfigurationCountryInfoBO> listCultureBO = new ArrayList<>();
    // Captured once when the instance is built; loadCultureFile later changes the default Locale,
    // but these two fields keep the earlier device values.
    private String countryCodeDevice = Locale.getDefault().getCountry();
    private String languageDevice = Locale.getDefault().getLanguage();
    private Context context;
    // Records the country last applied by loadCultureFile; isUK only fills it when it is empty.
    private String countryCode;

    // Defaults are metric: L/100 km, litres, kilometres and price per litre, until the setters
    // change them.
    private Unit unitAverageConsumption = Unit.L100;
    private Unit unitConsumption = Unit.L;
    private Unit unitDistance = Unit.KM;
    private Unit unitPricePerConsumption = Unit.CURRENCY_PER_L;
    // Last-resort currency code for getAvailableCurrenciesForSavedCountry when no currency can be
    // derived from the file or the saved locale.
    private String unitCurrency = "EUR";
    private Boolean isUnitChanged = false;

    // Multiplier from kilometres to miles: 10 km gives 6.213712 mi.
    private static final float ONE_KM_IN_MILE = 0.6213712f;
    // Multiplier from litres to imperial gallons: 10 L gives about 2.1997 gal.
    private static final float ONE_LITER_IN_IMPERIAL_GALLON = 0.21996924f;


    public CultureConfigurationService(final Context context) {
        // Keeps the application context so reading resources and preferences works for the life of
        // the service.
        this.context = context.getApplicationContext();
    }

    /**
     * Initialize service by reading cultures.json file
     *
     * @throws NoCultureConfigFileException
     */
    public void initialize() throws NoCultureConfigFileException {
        CultureJSONFileParser fileParser = new CultureJSONFileParser(context,CULTURES_JSON_RESOURCE_ID);
        // Clears the cached entry before the list is replaced, so an entry from the previous list
        // is not returned afterwards.
        countryInfoBO = null;
        listCultureBO = fileParser.parse();
    }

    /**
     * Method return first culture defined for the device country in cultures.json file
     *
     * @return default language for the device country
     */
    private String getDefaultLanguageForCurrentCountry() throws CountryNotAvailableException {
        // The first entry whose country code matches the device country exactly decides the
        // result: its first culture, or an exception when it has none; no matching entry also
        // throws.
        for (CultureConfigurationCountryInfoBO elem : listCultureBO) {
            if (elem.getCountryCode().equals(countryCodeDevice)) {
                if (!elem.getCulture().isEmpty() && elem.getCulture() != null) {
                    return elem.getCulture().get(0);
                } else {
                    throw new CountryNotAvailableException();
                }
            }
        }
        throw new CountryNotAvailableException();
    }

    /**
     * Check if cultureDevice is in the JSON file
     *
     * @return true if cultureDevice is here
     */
    private boolean isCurrentCultureAvailable() {
        // Only the first entry for the device country is checked; it returns true only when its
        // cultures hold the exact "language_country" string, so device en/GB needs "en_GB".
        for (CultureConfigurationCountryInfoBO elem : listCultureBO) {
            if (elem.getCountryCode().equals(countryCodeDevice)) {
                if (elem.getCulture() != null) {
                    for (String culture : elem.getCulture()) {
                        if (culture.equals(languageDevice + "_" + countryCodeDevice)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Method return first culture in the json file
     *
     * @return default culture for default country
     */
    private String getDefaultCultureForDefaultCountry() throws NoCultureConfigFileException {
        // Takes the first culture of the first entry; an empty list or a first entry without
        // cultures throws NoCultureConfigFileException.
        if (!listCultureBO.isEmpty()) {
            final CultureConfigurationCountryInfoBO candidate = listCultureBO.get(0);
            if (candidate.getCulture() != null && !candidate.getCulture().isEmpty()) {
                return candidate.getCulture().get(0);
            }
        }
        throw new NoCultureConfigFileException();
    }

    /**
     * Return list of country code/iso supported by the dataset
     *
     * @return List<String> countries
     */
    public List<String> getAvailableCountry() throws NoCountrySpecificationException {
        // One code per entry in file order, duplicates kept; nothing here throws the declared
        // exception.
        final List<String> listCountry = new ArrayList<>();
        for (CultureConfigurationCountryInfoBO elem : listCultureBO) {
            listCountry.add(elem.getCountryCode());
        }
        return listCountry;
    }

    /**
     * Get all available locales as defined by the supported cultures
     * @return A list of available locales
     */
    public List<Locale> getAvailableLocales() {
        // Loads the file on demand; a load failure is only logged, and the loop then runs over
        // whatever list is present.
        if (listCultureBO == null || listCultureBO.isEmpty()) {
            try {
                initialize();
            } catch (final NoCultureConfigFileException e) {
                MyMLogger.INSTANCE.e(e, "No file available : " + e.getMessage());
            }
        }
        // The set drops cultures that repeat across entries, so the returned list is not in file
        // order.
        final Set<Locale> locales = new HashSet<>();
        for (CultureConfigurationCountryInfoBO country : listCultureBO) {
            // Each culture must contain an underscore, because splitCountry reads the part after
            // it.
            for (String culture : country.getCulture()) {
                locales.add(new Locale(splitLanguage(culture), splitCountry(culture)));
            }
        }
        return new ArrayList<>(locales);
    }

    public List<String> getAvailableLanguage(String selectedCountry) {
        // The first entry whose code equals selectedCountry exactly, case-sensitive, decides; no
        // match or no cultures gives an empty list.
        for (CultureConfigurationCountryInfoBO elem : listCultureBO) {
            if (elem.getCountryCode().equals(selectedCountry)) {
                if ((elem.getCulture() != null && !elem.getCulture().isEmpty())) {
                    return elem.getCulture();
                }
                return Collections.emptyList();
            }
        }
        return Collections.emptyList();

    }

    public List<String> getAvailableLanguageForSavedCountry() {
        // Uses only the country part of the saved culture; the saved language is ignored.
        return getAvailableLanguage(splitCountry(getSavedCulture()));
    }

    /**
     * Save the culture
     */
    public void saveCulture(final String culture) {
        // "fr_FR" is split and forwarded as saveCulture("fr", "FR").
        saveCulture(splitLanguage(culture),splitCountry(culture));
    }

    /**
     * Save the culture
     */
    public void saveCulture(final String selectedLanguage, final String selectedCountry) {
        MyMLogger.INSTANCE.d("language = " + selectedLanguage + ", country =" + selectedCountry);

        final SharedPreferences settings = context.getSharedPreferences(NAME_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();

        String language = selectedLanguage;
        // Stores the newer Hebrew code "he" in place of the older "iw", case-insensitively, so the
        // saved culture uses "he".
        if (selectedLanguage.equalsIgnoreCase("iw")) {
            language = "he";
        }
        editor.putString(KEY_CULTURE, joinCulture(language, selectedCountry));

        // A missing site code does not stop saving the culture; KEY_SITECODE then keeps whatever
        // value it had before.
        try {
            final String siteCode = getSiteCodeForCountry(selectedCountry);
            editor.putString(KEY_SITECODE, siteCode);
        } catch (final NoCountrySpecificationException e) {
            MyMLogger.INSTANCE.e(e, "No country specification : " + e.getMessage());
        }
        // commit() writes synchronously, so the new culture and site code are stored before the
        // cache is cleared below.
        editor.commit();
        // Clears the cached country info so it is resolved again for the newly saved country.
        countryInfoBO = null;
    }

    /**
     * Return the site code for the specified country code, if exist
     */
    public String getSiteCodeForCountry(final String selectedCountry) throws NoCountrySpecificationException {
        // A null country, a missing file or no matching entry all end in
        // NoCountrySpecificationException; file errors are logged first. Matching is exact and the
        // first match wins.
        if (selectedCountry != null) {
            try {
                if (listCultureBO.isEmpty()) {
                    initialize();
                }
                for (CultureConfigurationCountryInfoBO elem : listCultureBO) {
                    if (elem.getCountryCode().equals(selectedCountry)) {
                        return elem.getSiteCode();
                    }
                }
            } catch (final NoCultureConfigFileException e) {
                MyMLogger.INSTANCE.e(e, "Missing cultures.json file");
            }
        }
        throw new NoCountrySpecificationException();
    }

    public String splitLanguage(final String culture) {
        if (culture != null) {
            // "en_GB" gives "en"; a culture without an underscore is returned whole, and null
            // gives "".
            final String[] itemCultureSplit = culture.split("_");
            return itemCultureSplit[0];
        }
        return "";
    }

    public String splitCountry(final String culture) {
        if (culture != null) {
            // Requires an underscore: a string without one splits into a single element, so index
            // 1 throws ArrayIndexOutOfBoundsException; null gives "".
            final String[] itemCultureSplit = culture.split("_");
            return itemCultureSplit[1];
        }
        return "";
    }

    public String getSavedCulture() {
        final SharedPreferences settings = context.getSharedPreferences(NAME_PREFERENCES, Context.MODE_PRIVATE);
        // Null when nothing is saved; callers such as getSavedCountry then pass null on to
        // splitCountry, which returns "".
        return settings.getString(KEY_CULTURE, null);
    }

    public String getSiteCode() {
        final SharedPreferences settings = context.getSharedPreferences(NAME_PREFERENCES, Context.MODE_PRIVATE);
        return settings.getString(KEY_SITECODE, null);
    }

    // Re-reads the file on every call. If the device culture is listed, it is applied and then
    // saved; otherwise nothing is applied or saved, and there is no fallback to another culture.
    public void loadDefaultCultureFile() {
        MyMLogger.INSTANCE.d("Culture set Device culture : " + languageDevice + "_" + countryCodeDevice);
        try {
            initialize();
            if (isCurrentCultureAvailable()) {
                // The private overload takes the country first and the language second, unlike
                // saveCulture.
                loadCultureFile(countryCodeDevice, languageDevice);
                saveCulture(languageDevice, countryCodeDevice);
                MyMLogger.INSTANCE.d("Culture set to device culture : " + languageDevice + "_" + countryCodeDevice);
            } else {
                MyMLogger.INSTANCE.d("No match in file for : " + languageDevice + "_" + countryCodeDevice);
            }
        } catch (final NoCultureConfigFileException e) {
            MyMLogger.INSTANCE.e(e, "No culture configuration file : " + e.getMessage());
        }
    }

    public void loadCultureFile(final String culture) {
        // "de_DE" becomes loadCultureFile("DE", "de").
        loadCultureFile(splitCountry(culture),splitLanguage(culture));
    }

    private void loadCultureFile(final String selectedCountry, final String selectedLanguage) {
        MyMLogger.INSTANCE.d("language : " + selectedLanguage + "  country : " + selectedCountry);
        final Locale locale = new Locale(selectedLanguage, selectedCountry);
        // Changes the default Locale for the whole process, which affects every later
        // Locale.getDefault() call.
        Locale.setDefault(locale);
        CultureConfigurationContext.getInstance().setCurrentLocale(context, locale);

        countryCode = selectedCountry;
    }

    public String joinCulture(final String language, final String country) {
        // Returns null when either part is missing, instead of a string such as "en_null".
        if (country == null || language == null) {
            return null;
        }
        return language + '_' + country;
    }

    @SuppressWarnings("PMD.UnnecessaryBoxing")
    public float getUnconvertedDistance(final float convertedDistance) {
        // Turns a distance in the selected unit back into kilometres: in miles, 6.213712 gives
        // 6.213712 / 0.6213712 = 10 km; in kilometres the value is returned as is.
        return (Unit.MI == unitDistance) ? convertedDistance * new Float(1) / new Float(ONE_KM_IN_MILE) : convertedDistance;
    }

    /**
     * Returns the distance in miles when the distance unit is miles, else the distance unchanged
     * @param distance the distance in kilometers
     * @return the converted distance
     */
    @SuppressWarnings("PMD.UnnecessaryBoxing")
    public float getUnconvertedDistanceMI(final float distance) {
        // In miles mode, 10 km gives 6.213712 mi.
        return (Unit.MI == unitDistance) ? distance * new Float(ONE_KM_IN_MILE) : distance;
    }



    public Unit getDistanceUnit() {
        return unitDistance;
    }

    public float getConvertedAverageSpeed(final float distance, final float duration) {
        // Duration is in seconds and is turned into hours: 10 km over 1800 s gives 10 / 0.5 = 20
        // km/h, and in miles mode 6.2137 / 0.5 = 12.43 mph.
        return this.getUnconvertedDistanceMI(distance) / (duration / (float) 3600);
    }

    public Unit getAverageSpeedUnit() {
        return (Unit.MI == unitDistance) ? Unit.MPH : Unit.KMH;
    }

    // Distance in km, consumption in litres. For 100 km and 6 L: MPG gives 62.137 / (6 * 0.21997)
    // ≈ 47.08, KML gives 100 / 6 ≈ 16.67, and the default L/100 km gives 6 * 100 / 100 = 6.
    public float getConvertedAverageConsumption(final float distance, float consumption) {
        if (Unit.MPG == unitAverageConsumption) {
            // Distance in Mile; Consumption in imperial gallon
            return getUnconvertedDistanceMI(distance) / (consumption * ONE_LITER_IN_IMPERIAL_GALLON);
        }
        if (Unit.KML == unitAverageConsumption) {
            // Distance in Kilometer; Consumption in Liter
            return distance / consumption;
        }
        // Consumption in Liter; Distance in Kilometer
        return consumption * (float) 100 / distance;
    }

    public Unit getAverageConsumptionUnit() {
        return unitAverageConsumption;
    }

    public float getConvertedConsumption(final float consumption) {
        // Litres to imperial gallons when GAL is selected: 10 L gives about 2.1997 gal.
        return (Unit.GAL == unitConsumption ? consumption * ONE_LITER_IN_IMPERIAL_GALLON : consumption);
    }

    public Unit getConsumptionUnit() {
        return this.unitConsumption;
    }

    /**
     * Get the price per conso unit as selected by the user
     */
    @SuppressWarnings("PMD.UnnecessaryBoxing")
    public float getConvertedPricePerConsumptionUnit(final float consumptionPrice) {
        // Price per litre to price per imperial gallon: 1.50 per litre gives 1.50 / 0.21997 ≈ 6.82
        // per gallon.
        return Unit.CURRENCY_PER_GAL == this.unitPricePerConsumption ? new Float(consumptionPrice) / new Float(ONE_LITER_IN_IMPERIAL_GALLON) : consumptionPrice;
    }

    /**
     * Get the price per liter from the price per conso unit selected by the user
     */
    @SuppressWarnings("PMD.UnnecessaryBoxing")
    public float getUnconvertedPricePerConsumptionUnit(final float consumptionPrice) {
        // Reverses the conversion above: 6.82 per gallon gives about 1.50 per litre.
        return Unit.CURRENCY_PER_GAL == this.unitPricePerConsumption ? new Float(consumptionPrice) * new Float(ONE_LITER_IN_IMPERIAL_GALLON) : consumptionPrice;
    }

    /**
     * Get the address correctly localized
     */
    public String getLocalizedAddress(final String countryCodeLc, final String street, final String postalCode, final String city, final String personName) {
        // The street line ends with a newline; postal code and city are added only when both are
        // present, with the postal code upper-cased.
        String address = "";
        if (street != null) {
            address += street + '\n';
        }
        if (postalCode != null && city != null) {
            // An explicit country code decides; only a null code falls back to the saved country
            // through isUK. With street "S", postal code "ab1" and city "C", GB gives "S\nC AB1"
            // and other countries give "S\nAB1 C".
            if ((countryCodeLc != null && COUNTRY_CODE_UK.equalsIgnoreCase(countryCodeLc)) || (countryCodeLc == null && isUK())) {
                address += city + ' ' + postalCode.toUpperCase();
            } else {
                address += postalCode.toUpperCase() + ' ' + city;
            }
        }
        return address;
    }

    public String getLocalizedName(final String firstname, final String lastname, final boolean isOtherMember) {
        // Other members are shown family name first, as ("A", "B", true) gives "B A", while the
        // user's own name stays "A B".
        if (isOtherMember) {
            if ("JP".equalsIgnoreCase(getSavedCountry())) {// Add '様' after other members' names
                return lastname + " " + firstname + " 様";
            }
            return lastname + ' ' + firstname;
        } else {
            return firstname + ' ' + lastname;
        }
    }

    /**
     * Get available currencies for the country defined in the cultures.json.
     *
     *
     * @return available currencies
     */
    public List<String> getAvailableCurrenciesForSavedCountry() {
        // Once cached, this country info is reused until a culture is saved or the file is re-read. Any
        // failure, including no matching country, falls back to the currency of the saved
        // culture's locale.
        if (countryInfoBO == null) {
            try {
                countryInfoBO = getCountryInfoForSavedCountry();
                return countryInfoBO.getAvailableCurrencies();
            } catch (Exception e) {
                MyMLogger.INSTANCE.e("Missing cultures.json file");
                try {
                    // Currency.getInstance throws IllegalArgumentException for a locale whose
                    // country is not a supported ISO 3166 code; with no saved culture the locale
                    // is ("", ""), so unitCurrency is returned.
                    Currency currency = Currency.getInstance(getCurrentLocale());
                    return Collections.singletonList(currency.getCurrencyCode());
                } catch (IllegalArgumentException iae) {
                    return Collections.singletonList(unitCurrency);
                }
            }
        } else {
            return countryInfoBO.getAvailableCurrencies();
        }
    }

    /**
     * Get country info for country defined in the cultures.json.
     *
     *
     * @return countryInfoBO
     */
    public CultureConfigurationCountryInfoBO getCountryInfoForSavedCountry() {
        // Matching here ignores case, unlike the exact match in getSiteCodeForCountry. With no
        // match or no file the result is null and the cache stays empty, so the next call searches
        // again.
        if (countryInfoBO == null) {
            try {
                if (listCultureBO.isEmpty()) {
                    initialize();
                }
                for (CultureConfigurationCountryInfoBO elem : listCultureBO) {
                    // getSavedCountry reads the preferences again on each loop pass.
                    if (elem.getCountryCode().equalsIgnoreCase(getSavedCountry())) {
                        this.countryInfoBO = elem;
                        break;
                    }
                }
                return countryInfoBO;
            } catch (final NoCultureConfigFileException e) {
                MyMLogger.INSTANCE.e(e, "Missing cultures.json file");
                return null;
            }
        }
        return countryInfoBO;
    }

    public String getSavedCountry() {
        return splitCountry(getSavedCulture());
    }

    public String getCountryCodeDevice() {
        return countryCodeDevice;
    }

    public Locale getCurrentLocale() {
        // With no saved culture both parts are "", giving an empty Locale.
        return new Locale(splitLanguage(getSavedCulture()), getSavedCountry());
    }
    public boolean isUK() {
        // The result depends only on the saved country; countryCode is just filled from it when it
        // is empty.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = getSavedCountry();
        }
        return COUNTRY_CODE_UK.equalsIgnoreCase(getSavedCountry());
    }

    public List<String> getAvailableCivilities() {
        String countyCodeSelected = getSavedCountry();
        String cultureSelected = getSavedCulture();
        // Does not load the file. Takes the first entry whose country matches, ignoring case, and
        // has civility data, then looks that data up by the full saved culture string, such as
        // "fr_FR".
        for (CultureConfigurationCountryInfoBO countryInfoBO : listCultureBO) {
            if (countryInfoBO.getCountryCode().equalsIgnoreCase(countyCodeSelected)
                    && countryInfoBO.getCivility() != null) {
                return countryInfoBO.getCivility().get(cultureSelected);
            }
        }
        return Collections.emptyList();
    }

    public boolean isMessageDOM() {
        String countryCodeSelected = getSavedCountry();
        // Does not load the file; returns false when the list is empty or no country matches,
        // ignoring case.
        for (CultureConfigurationCountryInfoBO countryInfoBO : listCultureBO) {
            if (countryInfoBO.getCountryCode().equalsIgnoreCase(countryCodeSelected)) {
                return countryInfoBO.isMessageDOM();
            }
        }
        return false;
    }

    public Unit getUnitAverageConsumption() {
        return unitAverageConsumption;
    }

    public void setUnitAverageConsumption(Unit unitAverageConsumption) {
        // The unit setters are independent: choosing miles for distance does not switch average
        // consumption to MPG, so each unit must be set on its own.
        this.unitAverageConsumption = unitAverageConsumption;
    }

    public Unit getUnitConsumption() {
        return unitConsumption;
    }

    public void setUnitConsumption(Unit unitConsumption) {
        this.unitConsumption = unitConsumption;
    }

    public Unit getUnitDistance() {
        return unitDistance;
    }

    public void setUnitDistance(Unit unitDistance) {
        // Also decides the speed unit and the results of every distance-based conversion above.
        this.unitDistance = unitDistance;
    }

    public void isUnitDistanceChanged(Boolean isUnitChanged){
        this.isUnitChanged = isUnitChanged;
    }

    public Unit getUnitPricePerConsumption() {
        return unitPricePerConsumption;
    }

    public void setUnitPricePerConsumption(Unit unitPricePerConsumption) {
        this.unitPricePerConsumption = unitPricePerConsumption;
    }

    public String getUnitCurrency() {
        return unitCurrency;
    }

    public void setUnitCurrency(String unitCurrency) {
        // Only read as the last fallback in getAvailableCurrenciesForSavedCountry.
        this.unitCurrency = unitCurrency;
    }
}
