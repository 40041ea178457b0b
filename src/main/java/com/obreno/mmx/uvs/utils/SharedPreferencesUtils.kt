package com.obreno.mmx.uvs.utils

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obreno.mmx.uvs.model.Steps

/**
 * Keeps the known steps as one JSON list, under a key of the signed-in user once migrate has
 * named them.
 */
class SharedPreferencesUtils(private val preferences: SharedPreferences) {

    private val gson = Gson()
    private var stepsKey = Constants.PREF_KEY_STEPS

    fun getStepsById(stepsId: String): Steps? = getAllSteps().firstOrNull { it.stepsID == stepsId }

    fun getStepsByCarAssociationId(carAssociationId: String): Steps? =
        getAllSteps().firstOrNull { it.carAssociationId == carAssociationId }

    /**
     * The steps asked for the same service codes, in any order.
     */
    fun getStepsByServices(services: List<String>): Steps? =
        getAllSteps().firstOrNull { it.serviceCodes != null && it.serviceCodes!!.toSet() == services.toSet() }

    /**
     * Replaces the steps stored under the same id, and those of the same car association: two first requests of
     * one association (each with its own new id) leave one list, which the lookup by association then finds.
     */
    fun saveSteps(steps: Steps) {
        val all = getAllSteps().filterNot {
            it.stepsID == steps.stepsID || (steps.carAssociationId != null && it.carAssociationId == steps.carAssociationId)
        } + steps
        preferences.edit().putString(stepsKey, gson.toJson(all)).apply()
    }

    fun clear() {
        preferences.edit().clear().apply()
    }

    /**
     * From now on keeps the steps under the user's own key; steps stored before under the common
     * key become the user's.
     */
    fun migrate(userId: String, brand: String) {
        val userKey = "${Constants.PREF_KEY_STEPS}_${brand}_$userId"
        val legacy = preferences.getString(Constants.PREF_KEY_STEPS, null)
        if (legacy != null && !preferences.contains(userKey)) {
            preferences.edit().putString(userKey, legacy).remove(Constants.PREF_KEY_STEPS).apply()
        }
        stepsKey = userKey
    }

    private fun getAllSteps(): List<Steps> {
        val json = preferences.getString(stepsKey, null) ?: return emptyList()
        return gson.fromJson<List<Steps>>(json, object : TypeToken<List<Steps>>() {}.type) ?: emptyList()
    }
}
