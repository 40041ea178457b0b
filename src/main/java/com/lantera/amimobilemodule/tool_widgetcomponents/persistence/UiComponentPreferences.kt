package com.lantera.amimobilemodule.tool_widgetcomponents.persistence

import android.content.Context
import android.content.SharedPreferences

import com.lantera.amimobilemodule.basics_common.commons.manager.SharedPreferenceManager

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * `UiComponentPreferences` offers an interface to store UI configuration settings and state in a SharedPreferences file.
 * The class provides setters, getters and flows to listen to changes from.
 *
 * This class uses [SharedPreferences] as the underlying storage mechanism.
 *
 * @param context The context used to initialize shared preferences.
 */
class UiComponentPreferences(context: Context) {

    /**
     * These strings are the stored keys. Renaming one orphans the saved value, and the getter
     * falls back to true.
     */
    companion object {
        const val WEATHER = "weather"
        const val TIME = "time"
    }

    private val preferences: SharedPreferences =
        SharedPreferenceManager.get(context)

    /**
     * The initial values are read through the getters, which use preferences. The flows must stay
     * declared after it, or they would read it before it is initialized.
     */
    val weatherFlow: MutableStateFlow<Boolean> = MutableStateFlow(weatherCondition)
    val timeFlow: MutableStateFlow<Boolean> = MutableStateFlow(timeCondition)

    /**
     * This property tells if the weather widget is enabled or not.
     *
     * - true means the weather widget is visible
     * - false means the weather widget is hidden.
     *
     * The default value is true.
     * The getter reads the stored weather value and the setter writes the stored weather value.
     */
    var weatherCondition: Boolean
        get() = preferences.getBoolean(WEATHER, true)
        set(value) {
            // apply() updates the in-memory map at once and writes to disk later. The getter and
            // flow collectors see the new value immediately. The StateFlow drops an emission equal
            // to its current value.
            val edit = preferences.edit()
            edit.putBoolean(WEATHER, value)
            edit.apply()

            // Notify the new value
            weatherFlow.tryEmit(value)
        }

    /**
     * This property tells if the time widget is enabled or not.
     *
     * - true means the time widget is visible
     * - false means the time widget is hidden.
     *
     * The default value is true.
     * The getter reads the stored time value and the setter writes the stored time value.
     */
    var timeCondition: Boolean
        get() = preferences.getBoolean(TIME, true)
        set(value) {
            val edit = preferences.edit()
            edit.putBoolean(TIME, value)
            edit.apply()

            // Notify the new value
            timeFlow.tryEmit(value)
        }
}
