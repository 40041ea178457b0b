package com.lantera.amimobilemodule.basics_common.commons.manager

import android.content.Context
import android.content.SharedPreferences

/**
 * The one SharedPreferences file that every preferences class of the module shares.
 */
object SharedPreferenceManager {

    private const val PREFERENCES_NAME = "ami_mobile_preferences"

    fun get(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
}
