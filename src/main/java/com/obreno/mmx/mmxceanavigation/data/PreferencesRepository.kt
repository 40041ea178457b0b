/*
 * Keeps navigation settings and saved destinations in SharedPreferences. Destinations live in
 * memory as a map from user login to a map from VIN to location, and the whole map is rewritten as
 * one JSON string after every change. Destination calls read the current login from the
 * authentication manager, and report NeedBasicAuthentication when no one is logged in. Results are
 * handed to callbacks, which are invoked before returning. The environment, device-connected and
 * allow-service flags are plain preference reads and writes.
 */
package com.obreno.mmx.mmxceanavigation.data

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.model.ClearStoredDestinations
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.mmxceanavigation.model.RemoveStoredDestination
import com.obreno.mmx.mmxceanavigation.model.SaveStoredDestination
import com.obreno.mmx.mmxceanavigation.model.StoredDestinationUserVin
import com.obreno.mmx.mmxceanavigation.model.StoredDestinations
import com.obreno.mmx.mmxceanavigation.model.StoredDestinationsUser
import java.lang.reflect.Type
import java.util.Locale

class PreferencesRepository(
    private val preferences: SharedPreferences,
) : IPreferencesRepository {

    private val authent: IAuthentManager = AuthentManager.getInstance()

    private val gson = Gson()

    /**
     * The TypeToken keeps the nested generic types, so Gson rebuilds mutable maps of
     * MMXCEANavigationLocation rather than untyped maps.
     */
    private val destinationsMapType: Type =
        object : TypeToken<MutableMap<String, MutableMap<String, MMXCEANavigationLocation>>>() {}.type

    /**
     * Outer key is the user login, inner key is the VIN, so each user holds at most one location
     * per vehicle.
     */
    private var destinations: MutableMap<String, MutableMap<String, MMXCEANavigationLocation>>

    init {
        val destinationsJson = preferences.getString(PREF_KEY_DESTINATIONS, null)

        // With no stored value, an empty map is written at once, so the preference then holds
        // "{}".
        if (destinationsJson == null) {
            destinations = mutableMapOf()
            updateDestinationsPreference()
        } else {
            destinations = gson.fromJson(destinationsJson, destinationsMapType)
        }
    }

    override fun saveEnvironment(environment: MMXCEANavigationEnvironment) {
        // The name is uppercased with the default locale, while the default below uses
        // Locale.ROOT.
        preferences.edit()
            .putString(PREF_KEY_ENVIRONMENT, environment.name.uppercase(Locale.getDefault()))
            .apply()
    }

    override fun loadEnvironment(): MMXCEANavigationEnvironment {
        val env = preferences.getString(PREF_KEY_ENVIRONMENT, DEFAULT_ENVIRONMENT)
        // valueOf throws IllegalArgumentException if the stored text matches no constant name
        // exactly.
        return MMXCEANavigationEnvironment.valueOf(env!!)
    }

    override fun saveDestination(
        vin: String,
        destination: MMXCEANavigationLocation,
        result: (SaveStoredDestination) -> Unit,
    ) {
        val userId = authent.userLogin

        if (userId == null) {
            result(SaveStoredDestination.Failed(MMXCEANavigationError.NeedBasicAuthentication))
        } else {
            // The per-user map is created on first save, and a second save for the same VIN
            // replaces the earlier location.
            val userDestinations = destinations[userId] ?: mutableMapOf()
            userDestinations[vin] = destination
            destinations[userId] = userDestinations
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            updateDestinationsPreference()

            result(SaveStoredDestination.Success())
        }
    }

    override fun retrieveDestinations(result: (StoredDestinations) -> Unit) {
        // Passes the in-memory map holding every user's destinations, with no login check.
        result(StoredDestinations.Success(destinations))
    }

    override fun retrieveDestinationsUser(result: (StoredDestinationsUser) -> Unit) {
        val userId = authent.userLogin

        if (userId == null) {
            result(StoredDestinationsUser.Failed(MMXCEANavigationError.NeedBasicAuthentication))
        } else {
            // Success carries null when this user has never saved a destination.
            result(StoredDestinationsUser.Success(destinations[userId]))
        }
    }

    override fun retrieveDestinationUserVin(vin: String, result: (StoredDestinationUserVin) -> Unit) {
        val userId = authent.userLogin

        if (userId == null) {
            result(StoredDestinationUserVin.Failed(MMXCEANavigationError.NeedBasicAuthentication))
        } else {
            result(StoredDestinationUserVin.Success(destinations[userId]?.get(vin)))
        }
    }

    override fun removeDestination(vin: String, result: (RemoveStoredDestination) -> Unit) {
        val userId = authent.userLogin ?: return result(RemoveStoredDestination.Failed(MMXCEANavigationError.NeedBasicAuthentication))

        val userDestinations = destinations[userId]

        // Missing user or VIN is not an error, and the map is rewritten and Success reported
        // anyway.
        userDestinations?.remove(vin)

        updateDestinationsPreference()

        result(RemoveStoredDestination.Success)
    }

    override fun clearDestinations(result: (ClearStoredDestinations) -> Unit) {
        // Clears destinations for all users without a login check. The key is removed rather than
        // set to "{}", so the next construction writes an empty map again.
        destinations = mutableMapOf()
        preferences.edit().remove(PREF_KEY_DESTINATIONS).apply()

        result(ClearStoredDestinations.Success())
    }

    private fun updateDestinationsPreference() {
        val destinationsJson = gson.toJson(destinations)

        preferences.edit()
            .putString(PREF_KEY_DESTINATIONS, destinationsJson)
            .apply()
    }

    override fun setDeviceConnected(enabled: Boolean) {
        preferences.edit()
            .putBoolean(PREF_KEY_VALID_DEVICE, enabled)
            .apply()
    }

    override fun isDeviceConnected(): Boolean = preferences.getBoolean(PREF_KEY_VALID_DEVICE, false)
    override fun setAllowService(enabled: Boolean) {
        preferences.edit()
            .putBoolean(PREF_KEY_ALLOW_SERVICE, enabled)
            .apply()
    }

    /**
     * Defaults to true when never set, whereas the device-connected flag defaults to false.
     */
    override fun getAllowService(): Boolean = preferences.getBoolean(PREF_KEY_ALLOW_SERVICE, true)

    companion object {
        private val DEFAULT_ENVIRONMENT: String = MMXCEANavigationEnvironment.PREPROD.name.uppercase(Locale.ROOT)

        private const val PREF_KEY_ENVIRONMENT = "environment"
        private const val PREF_KEY_DESTINATIONS = "destinations"
        private const val PREF_KEY_VALID_DEVICE = "valid-device"
        private const val PREF_KEY_ALLOW_SERVICE = "allow-service"
    }
}
