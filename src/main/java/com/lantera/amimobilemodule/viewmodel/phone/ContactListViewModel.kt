/*
 * Merges the repository's favorite-contacts flow with a localized label and publishes one list: a
 * favorites header and the favorite rows, then every contact grouped under first-letter headers.
 * Favorites are mirrored in two maps keyed by contact id, and favoriteContacts serves as the lock
 * for both. init must be called before anything is published. updateFavorites edits the maps and
 * writes the rebuilt favorites back through setFavoriteContacts, and findHeaderPosition searches
 * the last published list for a header.
 */
package com.lantera.amimobilemodule.viewmodel.phone

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lantera.amimobilemodule.model.contact.ContactItem
import com.lantera.amimobilemodule.model.contact.PhoneNumber
import com.lantera.amimobilemodule.repository.ContactRepository
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.common.result.ResultError
import com.lantera.amimobilemodule.tool_widgetcomponents.viewmodel.error.ErrorEventHandler
import com.lantera.amimobilemodule.view.phone.modelview.FavoriteContactHeaderModelView
import com.lantera.amimobilemodule.view.phone.modelview.FavoriteContactModelView
import com.lantera.amimobilemodule.view.phone.modelview.IFavoriteContactModelView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

import org.koin.java.KoinJavaComponent

class ContactListViewModel : ViewModel() {

    private val contactRepository: ContactRepository by KoinJavaComponent.inject(ContactRepository::class.java)

    private val _favoriteContactModelView: MutableLiveData<List<IFavoriteContactModelView>> = MutableLiveData()

    val favoriteContactModelView: LiveData<List<IFavoriteContactModelView>>
        get() = _favoriteContactModelView

    /**
     * Contact id to favorite contact; it is also the monitor every public method locks before
     * touching either map.
     */
    private val favoriteContacts: MutableMap<Long, ContactItem> = mutableMapOf()
    /**
     * Contact id to the number string chosen as that contact's favorite, kept with the same keys
     * as favoriteContacts.
     */
    private val favoriteNumbers: MutableMap<Long, String> = mutableMapOf()
    /**
     * Header categories in the order of the last rebuild, e.g. "A", "B", "123".
     */
    var letters: List<String> = mutableListOf()
        private set
    private var errorHandler: ErrorEventHandler = ErrorEventHandler()
    val errorSharedFlow: Flow<ResultError> = errorHandler.errorSharedFlow

    fun init(isReorderRequired: Boolean) {
        // Runs off the main thread; exceptions thrown inside collect go to errorHandler's
        // coroutineExceptionHandler.
        viewModelScope.launch(Dispatchers.IO + errorHandler.coroutineExceptionHandler) {
            // combine re-runs the block whenever either flow emits, once both have emitted, so a
            // label change also rebuilds the whole list.
            combine(contactRepository.getFavoritesContactsStateFlow(), LabelManager.getLabelFlow("PP_14"))
            { favorites, label -> kotlin.Pair(favorites, label) }
                .collect { pair -> synchronized(favoriteContacts) {

                    // Both maps are rebuilt from each emission, so the repository's latest
                    // favorites replace any earlier local state.
                    favoriteContacts.clear()
                    favoriteNumbers.clear()

                    val favorites = pair.first
                        .map {
                            favoriteContacts[it.id] = it
                            // Stores the first number flagged isFavorite; a favorite with no
                            // flagged number throws here and ends the collection.
                            favoriteNumbers[it.id] =
                                it.numbers.firstOrNull { n -> n.isFavorite }!!.let { f -> f.number }
                            return@map FavoriteContactModelView(it, true)
                        }
                    val categories = mutableListOf<String>()
                    // All contacts, with a letter header inserted whenever the first letter changes
                    val contacts = contactRepository.getContactList()
                        .fold(mutableListOf<IFavoriteContactModelView>()) { sum, contact ->
                            val currentCategory =
                                kotlin.run {
                                    // After each fold step a contact row is appended last, so the
                                    // previous row's category is derived from that contact.
                                    if (sum.isEmpty() == false) {
                                        val contactModelView =
                                            sum.last() as? FavoriteContactModelView
                                        return@run (contactModelView?.contact?.let { collectionContact ->  createHeader(collectionContact) })
                                    } else {
                                        return@run null
                                    }
                                }
                            // A header is added only when the category changes from the previous
                            // row. For example, "Anna", "Adam", "Bob", "7up" give headers A, B,
                            // 123; an order "A…", "B…", "A…" would give a second A header.
                            if (currentCategory != createHeader(contact)) {
                                sum += FavoriteContactHeaderModelView(createHeader(contact))
                                    .apply {
                                        categories.add(category)
                                    }
                            }
                            sum += FavoriteContactModelView(
                                contact.copy(
                                    numbers = contact.numbers.map {
                                        // Flags only the number equal to the stored favorite
                                        // number; contacts without an entry get no flagged number.
                                        it.copy(
                                            isFavorite = favoriteNumbers[contact.id] == it.number
                                        )
                                    }
                                ),
                                favoriteContacts.containsKey(contact.id)
                            )
                            return@fold sum
                        }

                    letters = categories

                    val favoriteList = (if (favorites.isEmpty().not()) {
                        // The header appears only when favorites exist; reordering is enabled only
                        // when requested and there are at least two favorites.
                        mutableListOf(FavoriteContactHeaderModelView(pair.second, true, isReorderRequired && favorites.size > 1))
                    } else mutableListOf()) + favorites

                    // postValue is used because this runs on an IO thread.
                    _favoriteContactModelView.postValue(favoriteList + contacts)
                } }
        }
    }

    private fun createHeader(contact: ContactItem): String {
        val firstLetter = contact.name.take(1).uppercase()
        // Anything whose first character is not a letter, such as a digit or symbol, is grouped
        // under "123".
        return if (firstLetter[0].isLetter()) firstLetter else "123"
    }

    /**
     * Caps favorites at five; it takes no lock itself, so callers hold it.
     */
    private fun canAddToFavorites(): Boolean = favoriteContacts.size < 5

    /**
     * Keeps at least one favorite: removal is allowed only while two or more remain.
     */
    fun canRemoveFromFavorites(): Boolean = synchronized(favoriteContacts) { favoriteContacts.count() > 1 }

    /**
     * Toggles the contact, adding it with its first number or removing it. Returns false when the
     * cap or the one-favorite minimum blocks the change.
     */
    fun updateFavorites(item: FavoriteContactModelView): Boolean = synchronized(favoriteContacts) {
        if (favoriteContacts.containsKey(item.contact.id).not()) {
            addToFavorites(item, item.contact.numbers.first().number)
        } else {
            removeFromFavorites(item)
        }
    }

    private fun addToFavorites(contactItem: FavoriteContactModelView, number: String): Boolean =
        if (canAddToFavorites()) {
            favoriteContacts[contactItem.contact.id] = contactItem.contact
            favoriteNumbers[contactItem.contact.id] = number
            reloadContacts()
            true
        } else {
            false
        }

    private fun removeFromFavorites(contactItem: FavoriteContactModelView): Boolean =
        if (canRemoveFromFavorites()) {
            favoriteContacts.remove(contactItem.contact.id)
            favoriteNumbers.remove(contactItem.contact.id)
            reloadContacts()
            true
        } else {
            false
        }

    /**
     * Rewrites each stored favorite so that only its number matching favoriteNumbers is flagged,
     * then returns all favorites; it runs under the lock held by updateFavorites.
     */
    private fun getFavoriteContacts() : List<ContactItem> {
        favoriteNumbers.entries.forEach { entry ->
            val contactItem = favoriteContacts[entry.key]!!
            favoriteContacts[entry.key] = contactItem.copy(
                numbers = contactItem.numbers.map {
                    it.copy(
                        isFavorite = entry.value == it.number
                    )
                }
            )
        }
        return favoriteContacts.values.toList()
    }

    /**
     * Linear scan of the published list. A digits-only query such as "1" matches the first header
     * that starts with a digit ("123"); otherwise the category must match exactly, e.g. "B".
     * Returns -1 for a blank query, no match or no list yet.
     */
    fun findHeaderPosition(string: String): Int {
        if (string.isBlank()){
            return -1
        }else {
            favoriteContactModelView.value?.forEachIndexed { index, item ->
                when (item) {
                    is FavoriteContactHeaderModelView -> {
                        val isHeaderFound = if (TextUtils.isDigitsOnly(string)) {
                            item.category[0].isDigit()
                        } else {
                            string == item.category
                        }
                        if (isHeaderFound) {
                            return index
                        }
                    }
                    is FavoriteContactModelView -> Unit
                }
            }
            return -1
        }
    }

    /**
     * A dialog is needed only for contacts with more than one number, and only when adding is
     * still allowed or the contact is already a favorite.
     */
    fun isFavoriteDialogNeeded(item: FavoriteContactModelView): Boolean =
        synchronized(favoriteContacts) { canAddToFavorites() || favoriteNumbers.containsKey(item.contact.id) } &&
        item.contact.numbers.size > 1

    fun hasMultiplePhoneNumbers(item: FavoriteContactModelView): Boolean = item.contact.numbers.size > 1

    /**
     * Returns null when no number is flagged, e.g. for non-favorite rows.
     */
    fun getFavoriteNumber(item: FavoriteContactModelView): PhoneNumber? =
        item.contact.numbers.firstOrNull { it.isFavorite }

    /**
     * Sends the current map state to the repository; callers hold the favoriteContacts lock.
     */
    private fun reloadContacts() {
        contactRepository.setFavoriteContacts(
            getFavoriteContacts()
        )
    }
}
