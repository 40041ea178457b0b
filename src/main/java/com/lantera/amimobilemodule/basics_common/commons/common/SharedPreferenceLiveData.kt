/*
 * Exposes one SharedPreferences key as LiveData, reading it when observed and re-reading it
 * through the subclass hook whenever that key changes.
 */
package com.lantera.amimobilemodule.basics_common.commons.common

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

/**
 * A wrapper for SharedPreference allowing to extract value via a LiveData object.
 */
abstract class SharedPreferenceLiveData<T>(
    val preferences: SharedPreferences,
    private val _key: String,
    private val _defaultValue: T
) : LiveData<T>() {

    /**
     * Only changes to this LiveData's own key trigger a re-read.
     */
    private val listener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == _key) value = getValueFromPreferences(key, _defaultValue)
        }

    override fun onActive() {
        super.onActive()
        // Re-reads on activation, because changes made while inactive went unheard once the
        // listener was unregistered.
        value = getValueFromPreferences(_key, _defaultValue)
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
        super.onInactive()
    }

    abstract fun getValueFromPreferences(key: String, defaultValue: T): T
}
