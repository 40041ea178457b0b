/*
 * Reads and writes per-vehicle notification flags and a charge threshold level in the app's
 * default SharedPreferences. Every key is a base name, an underscore and the VIN stored by setVin.
 * That VIN is static state shared by all callers, so setVin must run before any getter or setter.
 * Each load and save first moves a value stored under the bare base name to the VIN key and
 * deletes the bare key. Two bulk methods delete all keys of one VIN, or all notification keys of
 * every VIN.
 */
package com.obreno.mmx.rczconnector.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

public final class Methods
{

    /**
     * Null until setVin is called; String.format then renders it as "null", so keys read and
     * written before that end in "_null".
     */
    private static String vin;

    private static final String CHARGE_THRESHOLD_LEVEL = "CHARGE_THRESHOLD_LEVEL";
    /**
     * Returned by getTreshHoldLevel when no level is stored for the current VIN.
     */
    private static final int DEFAULT_THRESHOLD_VALUE = 50;

    private static final String CHARGE_FINISHED = "CHARGE_FINISHED";
    private static final String CHARGE_INTERRUPTED = "CHARGE_INTERRUPTED";
    private static final String CHARGE_THRESHOLD_REACHED = "CHARGE_THRESHOLD_REACHED";

    private static final String PRECOND_CANNOT_START = "PRECOND_CANNOT_START";
    private static final String PRECOND_TEMPERATURE_CANNOT_BE_HOLD = "PRECOND_TEMPERATURE_CANNOT_BE_HOLD";
    private static final String PRECOND_INTERRUPTED = "PRECOND_INTERRUPTED";

    /**
     * Base name, then VIN: CHARGE_FINISHED with VIN VF123 gives "CHARGE_FINISHED_VF123"; an empty
     * second argument gives the prefix "CHARGE_FINISHED_".
     */
    private static final String NOTIFICATION_KEY_WITH_VIN_FORMAT = "%s_%s";
    private static final Boolean DEFAULT_BOOLEAN_VALUE = false;

    private Methods() {
    }

    public static void setVin(String vinVal)
    {
        vin = vinVal;
    }

    /**
     * The parameter hides the static vin, so any VIN can be purged, not only the current one.
     * Matching uses contains, so a key holding the VIN anywhere is removed, flags and threshold
     * level alike; a null vin makes contains throw NullPointerException.
     */
    public static void deletePrefsByVin(Context context, String vin){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        for(String key : preferences.getAll().keySet()){
            if(key.contains(vin)){
                editor.remove(key);
            }
        }
        // All removals go through one editor, so they are applied together by a single apply.
        editor.apply();
    }

    /**
     * Removes the six notification flags for every VIN; the threshold level keys and the bare
     * legacy keys stay.
     */
    public static void deletePrefsNotif(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        for(String key : preferences.getAll().keySet()){
            if(isNotifKey(key)){
                editor.remove(key);
            }
        }
        editor.apply();
    }

    private static boolean isNotifKey(String key)
    {
        String[] bases = {CHARGE_FINISHED, CHARGE_INTERRUPTED, CHARGE_THRESHOLD_REACHED,
                PRECOND_CANNOT_START, PRECOND_TEMPERATURE_CANNOT_BE_HOLD, PRECOND_INTERRUPTED};
        for (String base : bases) {
            // The prefix ends with an underscore, so "CHARGE_THRESHOLD_LEVEL_VF123" does not match
            // "CHARGE_THRESHOLD_REACHED_". Bare keys such as "CHARGE_FINISHED" match no base.
            if (key.startsWith(String.format(Locale.getDefault(), NOTIFICATION_KEY_WITH_VIN_FORMAT, base, ""))) {
                return true;
            }
        }
        return false;
    }

    // for the Getters
    public static boolean getChargeFinished(Context context)
    {
        // Each getter returns the flag for the current VIN, or false when none is stored.
        return loadBooleanInPref(context, CHARGE_FINISHED,DEFAULT_BOOLEAN_VALUE);
    }

    public static boolean getChargeInterrupted(Context context)
    {
        return loadBooleanInPref(context, CHARGE_INTERRUPTED,DEFAULT_BOOLEAN_VALUE);
    }

    public static boolean getChargeThresholdReached(Context context)
    {
        return loadBooleanInPref(context, CHARGE_THRESHOLD_REACHED,DEFAULT_BOOLEAN_VALUE);
    }

    public static boolean getPrecondCannotStart(Context context)
    {
        return loadBooleanInPref(context, PRECOND_CANNOT_START,DEFAULT_BOOLEAN_VALUE);
    }

    public static boolean getPrecondTemperatureCannotBeHold(Context context)
    {
        return loadBooleanInPref(context, PRECOND_TEMPERATURE_CANNOT_BE_HOLD,DEFAULT_BOOLEAN_VALUE);
    }

    public static boolean getPrecondInterrupted(Context context)
    {
        return loadBooleanInPref(context, PRECOND_INTERRUPTED,DEFAULT_BOOLEAN_VALUE);
    }

    // for the Setters

    public static void setChargeFinished(Context context, boolean newValue)
    {
        // Each setter writes the flag under the current VIN only; other vehicles keep their own
        // values.
        saveBooleanInPref(context, CHARGE_FINISHED, newValue);
    }

    public static void setChargeInterrupted(Context context, boolean newValue)
    {
        saveBooleanInPref(context, CHARGE_INTERRUPTED, newValue);
    }

    public static void setChargeThresholdReached(Context context, boolean newValue)
    {
        saveBooleanInPref(context, CHARGE_THRESHOLD_REACHED, newValue);
    }

    public static void setPrecondCannotStart(Context context, boolean newValue)
    {
        saveBooleanInPref(context, PRECOND_CANNOT_START, newValue);
    }

    public static void setPrecondTemperatureCannotBeHold(Context context, boolean newValue)
    {
        saveBooleanInPref(context, PRECOND_TEMPERATURE_CANNOT_BE_HOLD, newValue);
    }

    public static void setPrecondInterrupted(Context context, boolean newValue)
    {
        saveBooleanInPref(context, PRECOND_INTERRUPTED, newValue);
    }

    public static int getTreshHoldLevel(Context context)
    {
        return loadIntInPref(context, CHARGE_THRESHOLD_LEVEL, DEFAULT_THRESHOLD_VALUE);
    }

    public static void setTreshHoldLevel(Context context, int level)
    {
        saveIntInPref(context, CHARGE_THRESHOLD_LEVEL, level);
    }

    /**
     * Migration runs before the read, so a value still under the bare legacy key is returned on
     * the first load after it moves. The boxed result is unboxed by the boolean getters.
     */
    private static Boolean loadBooleanInPref(Context context, String keyInPref, boolean valueInCaseOfFailure)
    {
        migrateBooleanPref(context, keyInPref, valueInCaseOfFailure);
        String key = String.format(Locale.getDefault(), NOTIFICATION_KEY_WITH_VIN_FORMAT, keyInPref, vin);
        SharedPreferences notfireSettings = PreferenceManager.getDefaultSharedPreferences(context);
        return notfireSettings.getBoolean(key, valueInCaseOfFailure);
    }


    /**
     * Despite its name, the third argument is the value stored. Migration runs first, so the new
     * value then replaces whatever was carried over from the legacy key.
     */
    private static void saveBooleanInPref(Context context, String keyInPref, boolean valueInCaseOfFailure)
    {
        migrateBooleanPref(context, keyInPref, valueInCaseOfFailure);
        String key = String.format(Locale.getDefault(), NOTIFICATION_KEY_WITH_VIN_FORMAT, keyInPref, vin);
        SharedPreferences notfireSettings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editPrefs = notfireSettings.edit();
        editPrefs.putBoolean(key, valueInCaseOfFailure);
        editPrefs.apply();
    }

    /**
     * Int form of the save above, used for the threshold level.
     */
    private static void saveIntInPref(Context context, String keyInPref, int valueInCaseOfFailure)
    {
        migrateIntPref(context, keyInPref, valueInCaseOfFailure);
        String key = String.format(Locale.getDefault(), NOTIFICATION_KEY_WITH_VIN_FORMAT, keyInPref, vin);
        SharedPreferences notfireSettings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editPrefs = notfireSettings.edit();
        editPrefs.putInt(key, valueInCaseOfFailure);
        editPrefs.apply();
    }

    /**
     * Returns the stored level for the current VIN after migration, or the given default when none
     * is stored.
     */
    private static int loadIntInPref(Context context, String keyInPref, int valueInCaseOfFailure)
    {
        migrateIntPref(context, keyInPref, valueInCaseOfFailure);
        String key = String.format(Locale.getDefault(), NOTIFICATION_KEY_WITH_VIN_FORMAT, keyInPref, vin);
        SharedPreferences notfireSettings = PreferenceManager.getDefaultSharedPreferences(context);
        return notfireSettings.getInt(key, valueInCaseOfFailure);
    }

    /**
     * Only acts when the bare key exists. Its value is copied to the key of whichever VIN is
     * current at that moment, and the bare key is removed in the same apply. The move therefore
     * happens once, and later calls skip it.
     */
    private static void migrateBooleanPref(Context context, String oldKeyInPref, boolean valueInCaseOfFailure)
    {
        SharedPreferences notfireSettings = PreferenceManager.getDefaultSharedPreferences(context);
        if (notfireSettings.contains(oldKeyInPref))
        {
            String key = String.format(Locale.getDefault(), NOTIFICATION_KEY_WITH_VIN_FORMAT, oldKeyInPref, vin);
            SharedPreferences.Editor editPrefs = notfireSettings.edit();
            editPrefs.putBoolean(key, notfireSettings.getBoolean(oldKeyInPref, valueInCaseOfFailure));
            editPrefs.remove(oldKeyInPref);
            editPrefs.apply();
        }
    }

    /**
     * Same move as migrateBooleanPref, for int values.
     */
    private static void migrateIntPref(Context context, String oldKeyInPref, int valueInCaseOfFailure)
    {
        SharedPreferences notfireSettings = PreferenceManager.getDefaultSharedPreferences(context);
        if (notfireSettings.contains(oldKeyInPref))
        {
            String key = String.format(Locale.getDefault(), NOTIFICATION_KEY_WITH_VIN_FORMAT, oldKeyInPref, vin);
            SharedPreferences.Editor editPrefs = notfireSettings.edit();
            editPrefs.putInt(key, notfireSettings.getInt(oldKeyInPref, valueInCaseOfFailure));
            editPrefs.remove(oldKeyInPref);
            editPrefs.apply();
        }
    }

}
