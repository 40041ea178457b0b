/*
 * Keeps the favorite contact list as one JSON string in shared preferences and mirrors it in a
 * state flow. A write serializes the list with Moshi, stores it and pushes the same list to the
 * flow. A read parses the stored string back and falls back to an empty list. The flow starts from
 * the stored list when the object is built, so collectors see the persisted value at once.
 */
package com.lantera.amimobilemodule.persistence

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.lantera.amimobilemodule.basics_common.commons.manager.SharedPreferenceManager
import com.lantera.amimobilemodule.model.contact.ContactItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class ContactPreferences(context: Context) {

    companion object {
        const val CONTACTS = "contacts"
    }

    private val moshi: Moshi by lazy {
        Moshi.Builder()
            .addLast(KotlinJsonAdapterFactory())
            .build()
    }
    private val type = Types.newParameterizedType(MutableList::class.java, ContactItem::class.java)
    private val preferences: SharedPreferences = SharedPreferenceManager.get(context)
    /**
     * Declared after type and preferences because property initializers run in order, and
     * getFavoriteContacts needs both.
     */
    private val _favoritesContactFlow = MutableStateFlow(getFavoriteContacts())

    fun setFavoriteContacts(list: List<ContactItem>) {
        val editor = preferences.edit()
        // If serialization fails, the value is null, which removes the key, so a later read yields
        // an empty list.
        editor.putString(CONTACTS, kotlin.runCatching {
            val jsonAdapter: JsonAdapter<List<ContactItem>> = moshi.adapter(type)
            jsonAdapter.toJson(list)
        }.getOrNull())
        editor.apply()
        _favoritesContactFlow.tryEmit(list)
    }

    fun getFavoriteContacts(): List<ContactItem> =
        kotlin.runCatching {
            val jsonAdapter: JsonAdapter<ArrayList<ContactItem>> = moshi.adapter(type)
            jsonAdapter.fromJson(
                preferences.getString(
                    CONTACTS,
                    ""
                )
            )
        }.getOrDefault(ArrayList())!!

    fun getFavoritesContactsStateFlow(): StateFlow<List<ContactItem>> {
        return _favoritesContactFlow
    }
}
