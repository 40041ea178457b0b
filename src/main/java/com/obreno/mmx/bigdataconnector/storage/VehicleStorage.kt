/*
 * Holds two SharedPreferences stores and a Gson instance given at construction.
 */
package com.obreno.mmx.bigdataconnector.storage

import android.content.SharedPreferences
import com.google.gson.Gson

class VehicleStorage(
    private val preferencesV1: SharedPreferences,
    private val preferencesV2: SharedPreferences,
    private val gson: Gson
) {

}
