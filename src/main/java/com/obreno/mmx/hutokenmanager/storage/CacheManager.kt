/*
 * Keeps one user's token records in storage: a single RCZToken and a per-UIN map of CEATokenDate
 * values, each stored as Gson JSON bytes through StorageHelperImpl. Storage keys come from
 * KeyHelper and depend on the application name, the user login and, for some keys, the brand.
 * Construction first moves RCZTokens from two older key layouts to the current key, then starts
 * BackwardCompatibilityV2 with the preferences file, so the other methods see migrated data.
 * Deprecated overloads keep reading and writing the older VIN-keyed map, and clearAll wipes both
 * the preferences and storage.
 */
package com.obreno.mmx.hutokenmanager.storage

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.hutokenmanager.models.CEATokenDate
import com.obreno.mmx.hutokenmanager.models.RCZToken
import com.obreno.mmx.hutokenmanager.utils.KeyHelper
import com.obreno.mmx.hutokenmanager.utils.extensions.applicationName

internal class CacheManager(
    context: Context,
    val authentManager: IAuthentManager,
    val gson: Gson,
    private val storageHelper: StorageHelperImpl
) {

    /**
     * Private preferences file, used here only for the migration hand-off in init and for
     * clearAll.
     */
    private val preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)
    private var applicationName: String = context.applicationName

    /**
     * Migrate data from previous versions of HUTokenManager
     */
    init {
        // migrate RCZToken map stored under the crypted key v2
        val keyV1 = KeyHelper.getCryptedKeyV2(applicationName, authentManager.userLogin)
        if (storageHelper.isExist(keyV1)) {
            try {
                String(storageHelper.getData(keyV1)).let { keyV1Data ->
                    val gsonType = object : TypeToken<HashMap<String, RCZToken>>() {}.type
                    // Only one value of the map survives the move, and HashMap iteration order is
                    // not insertion order, so with several VINs the token that is kept is not set
                    // by which was stored first.
                    gson.fromJson<HashMap<String, RCZToken>>(keyV1Data, gsonType).values
                        .firstOrNull()?.let { oldRczToken ->
                            saveRCZToken(oldRczToken)
                        }
                    // This removal is inside the try, so when the JSON is malformed the old key is
                    // left in place and migration runs again on the next construction.
                    storageHelper.remove(keyV1)
                }
            } catch (e: JsonSyntaxException) {
                // something went wrong : it's fine
            }
        }
        // migrate RCZToken stored under the legacy key
        val keyV0 = KeyHelper.getKey(applicationName, authentManager.userLogin, authentManager.brand)
        if (storageHelper.isExist(keyV0)) {
            try {
                String(storageHelper.getData(keyV0)).let { keyV0Data ->
                    gson.fromJson(keyV0Data, RCZToken::class.java)?.let{ oldRczToken ->
                        saveRCZToken(oldRczToken)
                    }
                    storageHelper.remove(keyV0)
                }
            } catch (e: JsonSyntaxException) {
                // something went wrong : it's fine
            }
        }
        // run the remaining backward compatibility migration
        BackwardCompatibilityV2(context, applicationName, authentManager, gson, storageHelper).start(preferences)
    }

    @Deprecated(
        message = "Use getRCZToken(): RCZToken? instead",
        replaceWith = ReplaceWith("getRCZToken(): RCZToken?", "com.obreno.mmx.hutokenmanager.storage.CacheManager"),
        level = DeprecationLevel.ERROR
    )
    fun getRCZToken(vin: String): RCZToken? {
        getRCZToken()?.let {
            val keyV1 = KeyHelper.getEncryptedKey(applicationName, authentManager.userLogin, authentManager.brand)
            if (storageHelper.isExist(keyV1)) {
                storageHelper.remove(keyV1)
            }
        }
        val key = KeyHelper.getCryptedKeyV2(applicationName, authentManager.userLogin)
        val rcZToken: RCZToken? = if (storageHelper.isExist(key)) {
            try {
                String(storageHelper.getData(key)).let {
                    val gsonType = object : TypeToken<HashMap<String, RCZToken>>() {}.type
                    val map: HashMap<String, RCZToken> = gson.fromJson(it, gsonType)
                    map[vin]
                }
            } catch (e: JsonSyntaxException) {
                null
            }
        } else {
            null
        }

        return rcZToken
    }

    fun getRCZToken(): RCZToken? {
        // Reads the single-token layout written by saveRCZToken(token); a missing key or malformed
        // JSON both give null.
        val key = KeyHelper.getEncryptedKey(applicationName, authentManager.userLogin, authentManager.brand)
        val rcZToken: RCZToken? = if (storageHelper.isExist(key)) {
            try {
                val data = storageHelper.getData(key)
                String(data).let {
                    gson.fromJson(it, RCZToken::class.java)
                }
            } catch (e: JsonSyntaxException) {
                null
            }
        } else {
            null
        }
        return rcZToken
    }


    fun getCEATokenDate(uin: String): CEATokenDate? {
        // When the legacy single CEATokenDate still parses, its key is deleted; its value is not
        // copied into the per-UIN map.
        getCEATokenDate()?.let {
            val key = KeyHelper.getYesToken(applicationName, authentManager.userLogin, authentManager.brand)
            if (storageHelper.isExist(key)) {
                storageHelper.remove(key)
            }
        }
        val key = KeyHelper.getYesTokenV2(applicationName, authentManager.userLogin)
        val ceaTokenDate: CEATokenDate? = if (storageHelper.isExist(key)) {
            // No JsonSyntaxException is caught here, unlike the RCZ reads, so a malformed map
            // reaches the caller.
            String(storageHelper.getData(key)).let {
                val gsonType = object : TypeToken<HashMap<String, CEATokenDate>>() {}.type
                val map: HashMap<String, CEATokenDate> = gson.fromJson(it, gsonType)
                map[uin]
            }
        } else {
            null
        }

        return ceaTokenDate
    }

    @Deprecated("Use getCEATokenDate(vin) instead")
    private fun getCEATokenDate(): CEATokenDate? {
        val key = KeyHelper.getYesToken(applicationName, authentManager.userLogin, authentManager.brand)
        val ceaTokenDate: CEATokenDate? = if (storageHelper.isExist(key)) {
            String(storageHelper.getData(key)).let {
                gson.fromJson(it, CEATokenDate::class.java)
            }
        } else {
            null
        }
        return ceaTokenDate
    }

    /**
     * Read-modify-write of the UIN map: with stored {"A": d1}, saving ("B", d2) writes {"A": d1,
     * "B": d2}, and saving ("A", d3) then replaces d1. Returns whatever setData reports.
     */
    fun saveCEATokenDate(uin:String, ceaToken: CEATokenDate): Boolean {
        val key = KeyHelper.getYesTokenV2(applicationName, authentManager.userLogin)
        var map: MutableMap<String, CEATokenDate> = mutableMapOf()
        if (storageHelper.isExist(key)) {
            val data = storageHelper.getData(key)
            map = String(data).let {
                val gsonType = object : TypeToken<HashMap<String, CEATokenDate>>() {}.type
                // No catch around this parse, so malformed stored JSON propagates instead of
                // resetting the map.
                gson.fromJson<Any>(it, gsonType) as HashMap<String, CEATokenDate>
            }
        }
        map[uin] = ceaToken
        return storageHelper.setData(key, gson.toJson(map).toByteArray())
    }

    @Deprecated(
        message = "Use saveRCZToken(token: RCZToken?): Boolean instead",
        replaceWith = ReplaceWith("saveRCZToken(token: RCZToken): Boolean", "com.obreno.mmx.hutokenmanager.storage.CacheManager"),
        level = DeprecationLevel.ERROR
    )
    fun saveRCZToken(vin:String, token: RCZToken): Boolean {
        val key = KeyHelper.getCryptedKeyV2(applicationName, authentManager.userLogin)
        var map = HashMap<String,RCZToken>()
        if (storageHelper.isExist(key)) {
            val data = storageHelper.getData(key)
            map = String(data).let {
                try {
                    val gsonType = object : TypeToken<HashMap<String, RCZToken>>() {}.type
                    gson.fromJson<Any>(it, gsonType) as HashMap<String, RCZToken>
                } catch (e: JsonSyntaxException) {
                    // Malformed stored data is dropped, so the write below keeps only the new VIN
                    // entry.
                    HashMap()
                }
            }
        }
        map[vin] = token
        return storageHelper.setData(key, gson.toJson(map).toByteArray())
    }

    fun saveRCZToken(token: RCZToken): Boolean {
        val key = KeyHelper.getEncryptedKey(applicationName, authentManager.userLogin, authentManager.brand)
        // Overwrites any previous token under this key; no map is involved.
        return storageHelper.setData(key, gson.toJson(token).toByteArray())
    }

    /**
     * Deletes at most one key per call: if the older map key exists, it alone is removed and the
     * current-layout key stays until a later call.
     */
    fun removeRCZToken(): Boolean  {
        val keyV1 = KeyHelper.getCryptedKeyV2(applicationName,  authentManager.userLogin)
        if (storageHelper.isExist(keyV1)) {
            storageHelper.remove(keyV1)
            return true
        }

        val keyV0 = KeyHelper.getEncryptedKey(applicationName, authentManager.userLogin, authentManager.brand)
        if (storageHelper.isExist(keyV0)) {
            storageHelper.remove(keyV0)
            return true
        }

        return false
    }

    fun removeCEAToken(): Boolean  {
        val keyV1 = KeyHelper.getYesTokenV2(applicationName, authentManager.userLogin)
        // The && short-circuit means remove runs only for an existing key, and its own result
        // becomes the return value.
        return  storageHelper.isExist(keyV1) && storageHelper.remove(keyV1)
    }

    @Deprecated(
        message = "Use removeRCZToken(): Boolean instead",
        replaceWith = ReplaceWith("removeRCZToken(): Boolean", "com.obreno.mmx.hutokenmanager.storage.CacheManager"),
        level = DeprecationLevel.ERROR
    )
    fun removeRCZToken(vin: String?): Boolean  {
        // A null or blank VIN returns false without touching storage.
        if (vin.isNullOrBlank()) return false
        val key = KeyHelper.getCryptedKeyV2(applicationName,  authentManager.userLogin)
        if (storageHelper.isExist(key)){
            val data = storageHelper.getData(key)
            val map: HashMap<String, RCZToken> = String(data).let {
                try {
                    val gsonType = object : TypeToken<HashMap<String, RCZToken>>() {}.type
                    gson.fromJson(it, gsonType)
                } catch (e: JsonSyntaxException) {
                    HashMap<String, RCZToken>()
                }
            }
            // Storage is rewritten only when the VIN was present, so an absent VIN returns false
            // and leaves the data unchanged.
            if (map.remove(vin) != null) {
                return storageHelper.setData(key, gson.toJson(map).toByteArray())
            }
        }
        return false
    }

    fun clearAll() {
        // Clears the whole preferences file, including anything BackwardCompatibilityV2 wrote
        // through it, and then all of StorageHelperImpl's data.
        preferences.edit()?.clear()?.apply()
        storageHelper.clear()
    }

    companion object {
        const val PREFERENCES_FILE = "HUTokenManager"
        private const val userLoginPrefix = "HUT"
    }

}
