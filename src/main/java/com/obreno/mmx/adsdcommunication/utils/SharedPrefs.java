package com.obreno.mmx.adsdcommunication.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * This is a utility class to access {@link android.content.SharedPreferences}.
 */
public class SharedPrefs
{
    /**
     * Constructor
     */
    private SharedPrefs()
    {

    }

    /**
     * Gets the boolean preference associated with the specified key.
     *
     * @param   pContext            the Context in which the Application lives.
     * @param   pKey                the String representing the key corresponding to the SharedPreference.
     * @param   pSetIfNotPresent    the boolean representing the default value.
     *
     * @return  the boolean representing the preference associated with the key.
     */
    public static boolean getBooleanPreference(Context pContext, String pKey, boolean pSetIfNotPresent)
    {
        boolean retval = pSetIfNotPresent;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(pContext);
        if (prefs != null)
        {
            retval = prefs.getBoolean(pKey, pSetIfNotPresent);
        }

        return retval;
    }

    /**
     * Sets the boolean preference corresponding to the specified key.
     *
     * @param   pContext    the Context in which the Application lives.
     * @param   pKey        the String representing the key corresponding to the SharedPreference.
     * @param   pValue      the boolean representing the value of the preference.
     *
     * @return  true if successful, else returns false.
     */
    public static boolean setBooleanPreference(Context pContext, String pKey, boolean pValue)
    {
        boolean success = false;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(pContext);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(pKey, pValue);
            success = editor.commit();
        }

        return success;
    }
}
