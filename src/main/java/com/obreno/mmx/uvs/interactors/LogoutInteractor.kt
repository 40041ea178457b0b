/*
 * Logs out by calling clear on the shared preferences helper.
 */
package com.obreno.mmx.uvs.interactors

import com.obreno.mmx.uvs.utils.SharedPreferencesUtils

class LogoutInteractor constructor(private val sharedPreferencesUtils: SharedPreferencesUtils) {

    fun execute() {
        sharedPreferencesUtils.clear()
    }
}
