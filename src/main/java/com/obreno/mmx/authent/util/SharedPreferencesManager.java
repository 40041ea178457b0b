package com.obreno.mmx.authent.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Métode qui permet de stocker et charger en préférence les login et le mot de passe.
 *
 */
public class SharedPreferencesManager
{
    /** Variable STRING pour l'intialisationdu LOGIN **/
    private static final String LOGIN = "AUTHENT_LOGIN";
    /** Variable STRING pour l'intialisationdu PASSWORD **/
    private static final String PASSWORD = "AUTHENT_PASSWORD";
    /** Variable STRING pour l'intialisationdu LOGIN_DEFAULT **/
    private static final String LOGIN_DEFAULT = "";
    /** Variable STRING pour l'intialisationdu PASSWORD_DEFAULT **/
    private static final String PASSWORD_DEFAULT = "";
    /** Variable STRING pour l'intialisationdu AUTHENT_PREFS **/
    private static final String AUTHENT_PREFS = "AUTHENT_PREFS";

    /**
     * Fonction la methode de mise a jour ou d'ecriture du login
     * et l'init en preference.
     */
    public static void setLogin(Context pContext, String pLogin)
    {
        saveStringInPref(pContext, LOGIN, pLogin);
    }

    /**
     * Fonction la methode de recuperation du login en preference.
     * @return le login.
     */
    public static String getLogin(Context pContext)
    {
        return loadStringInPref(pContext, LOGIN, LOGIN_DEFAULT);
    }

    /**
     * Fonction la methode de mise a jour ou d'ecriture du password
     * et l'init en preference.
     */
    public static void setPassword(Context pContext, String pPassword)
    {
        saveStringInPref(pContext, PASSWORD, pPassword);
    }

    /**
     * Fonction la methode de recuperation du password en preference.
     * @return le password.
     */
    public static String getPassword(Context pContext)
    {
        return loadStringInPref(pContext, PASSWORD, PASSWORD_DEFAULT);
    }

    /**
     * Fonction la methode de stockage des donnees en Preferences.
     * @param pKey la variable STRING pour l'intialisation da la clé.
     * @param pVal la variable STRING pour initialiser a la valeur de la preference.
     */
    private static void saveStringInPref(Context pContext, String pKey, String pVal)
    {
        if (pVal != null)
        {
            SharedPreferences.Editor prefs = pContext.getSharedPreferences(AUTHENT_PREFS, Context.MODE_PRIVATE).edit();
            prefs.putString(pKey, pVal);
            prefs.apply();

            Log.d("app", pKey + " is saved in SharedPreferences");
        }
        else
        {
            Log.d("app", pKey + " not saved in SharedPreferences");
        }
    }

    /**
     * Fonction la methode de chargement des donnees en preferences.
     * @param pKey la variable STRING pour l'intialisation da la clé.
     * @param pDefVal la variable STRING pour initialiser a la valeur defaut de la preference.
     */
    private static String loadStringInPref(Context pContext, String pKey, String pDefVal)
    {
        SharedPreferences prefs = pContext.getSharedPreferences(AUTHENT_PREFS, Context.MODE_PRIVATE);
        String val = prefs.getString(pKey, pDefVal);
        return val;
    }
}
