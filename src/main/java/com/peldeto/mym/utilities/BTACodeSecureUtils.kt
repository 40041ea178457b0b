package com.peldeto.mym.utilities

import android.content.Context

/**
 * Remembers, per car (VIN), that the telematics box's secure code was accepted: the back office
 * confirmed the BTA contract after the user typed it. Until then the code is still needed.
 */
object BTACodeSecureUtils {
    private const val PREFERENCES = "bta_code_secure"

    private fun preferences(context: Context) =
        context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    @JvmStatic
    fun setCodeSecureSuccess(context: Context?, vin: String?) {
        if (context == null || vin.isNullOrEmpty()) return
        preferences(context).edit().putBoolean(vin, true).apply()
    }

    @JvmStatic
    fun isCodeSecureOK(context: Context?, vin: String?): Boolean {
        if (context == null || vin.isNullOrEmpty()) return false
        return preferences(context).getBoolean(vin, false)
    }

    /** True while no accepted code is known for the car. */
    @JvmStatic
    fun isCodeSecureNeededOrInvalid(context: Context?, vin: String?): Boolean = !isCodeSecureOK(context, vin)
}
