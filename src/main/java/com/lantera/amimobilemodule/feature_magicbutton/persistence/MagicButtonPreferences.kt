/*
 * Stores and reads a single boolean flag, whether the magic button steps are already completed, in
 * the shared preferences that SharedPreferenceManager supplies for the given context.
 */
package com.lantera.amimobilemodule.feature_magicbutton.persistence

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import com.lantera.amimobilemodule.basics_common.commons.manager.SharedPreferenceManager

class MagicButtonPreferences(context: Context) {

    private val preferences: SharedPreferences = SharedPreferenceManager.get(context)

    fun setAlreadyStepsCompleted(allCompleted: Boolean) {
        // The androidx edit extension applies this change asynchronously by default rather than
        // committing it synchronously.
        preferences.edit {
            putBoolean(MAGIC_BUTTON_ALREADY_COMPLETED, allCompleted)
        }
    }

    /**
     * Returns false when the flag has never been written.
     */
    fun isAlreadyStepsCompleted() = preferences.getBoolean(MAGIC_BUTTON_ALREADY_COMPLETED, false)

    companion object {

        const val MAGIC_BUTTON_ALREADY_COMPLETED = "magic_button_already_completed"

    }
}
