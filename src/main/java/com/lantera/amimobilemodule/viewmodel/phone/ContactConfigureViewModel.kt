/*
 * Keeps a capped set of favorite contacts in step with the repository and turns it into list rows
 * for the view. The init collector combines the repository's favorites flow with a label and
 * clears and refills two id-keyed maps: one holds the contacts and one the chosen number of each.
 * It then posts a header plus one row per favorite to LiveData. The add and remove calls edit both
 * maps together and then write the rebuilt list back through setFavoriteContacts. Exceptions in
 * the collector go to errorHandler, whose errors are exposed as errorSharedFlow.
 */
package com.lantera.amimobilemodule.viewmodel.phone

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
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

import org.koin.java.KoinJavaComponent

class ContactConfigureViewModel: ViewModel() {

        companion object {
            private const val DISPLAYED_CONTACTS_MAX_COUNT = 5
        }

        private val contactRepository: ContactRepository by KoinJavaComponent.inject(ContactRepository::class.java)

        private val _favoriteContactModelView = MutableLiveData<List<IFavoriteContactModelView>>()

        /**
         * Both maps are keyed by contact id. Every add, remove and refill touches both, so they
         * always hold the same keys.
         */
        private val favoriteContacts = mutableMapOf<Long, ContactItem>()
        private val favoriteNumbers = mutableMapOf<Long, String>()

        private val errorHandler = ErrorEventHandler()
        val errorSharedFlow: Flow<ResultError> = errorHandler.errorSharedFlow

        init {
            viewModelScope.launch(Dispatchers.Main + errorHandler.coroutineExceptionHandler) {
                combine(
                    contactRepository.getFavoritesContactsStateFlow(),
                    LabelManager.getLabelFlow("PP_14")
                ) { favorites, title -> Pair(favorites, title) }.flowOn(Dispatchers.IO).collect { (favorites, favoriteTitle) ->

                    favoriteContacts.clear()
                    favoriteNumbers.clear()
                    // This local list shadows the field of the same name, which is why the map
                    // writes below use this@ContactConfigureViewModel.
                    val favoriteContacts: MutableList<IFavoriteContactModelView> = mutableListOf()
                    favorites.forEach {
                        this@ContactConfigureViewModel.favoriteContacts[it.id] = it
                        // Each incoming favorite must have a number flagged isFavorite. Otherwise
                        // !! throws and the exception reaches errorHandler's coroutine exception
                        // handler.
                        this@ContactConfigureViewModel.favoriteNumbers[it.id] = it.numbers.firstOrNull { it.isFavorite }!!.number
                        favoriteContacts.add(FavoriteContactModelView(it, true))
                    }

                    if (favoriteContacts.isNotEmpty()) {
                        // The last argument is true only when more than one row exists. For
                        // example, three favorites give true and a single favorite gives false,
                        // matching canRemoveFromFavorites.
                        favoriteContacts.add(0, FavoriteContactHeaderModelView(favoriteTitle, true, favoriteContacts.size > 1))
                    }

                    // The upstream flows run on the IO dispatcher; this collector runs on the main dispatcher.
                    _favoriteContactModelView.postValue(favoriteContacts)
                }
            }
        }

        fun getFavoriteContactModelView(): LiveData<List<IFavoriteContactModelView>> = _favoriteContactModelView
        /**
         * The last remaining favorite cannot be removed. With one entry, this returns false.
         */
        fun canRemoveFromFavorites() = favoriteContacts.count() > 1
        /**
         * Map membership decides the toggle. A new favorite takes its first number, so a contact
         * with an empty numbers list makes first() throw.
         */
        fun updateFavorites(item: FavoriteContactModelView): Boolean = when (favoriteContacts.containsKey(item.contact.id)) {
            false -> addToFavorites(item, item.contact.numbers.first().number)
            true -> removeFromFavorites(item)
        }

        /**
         * A dialog is needed only for contacts with two or more numbers, and only when there is
         * room to add or the contact is already a favorite.
         */
        fun isFavoriteDialogNeeded(item: FavoriteContactModelView): Boolean = (canAddToFavorites() || favoriteNumbers.containsKey(item.contact.id)) && item.contact.numbers.size > 1
        fun hasMultiplePhoneNumbers(item: FavoriteContactModelView): Boolean = item.contact.numbers.size > 1
        fun getFavoriteNumber(item: FavoriteContactModelView): PhoneNumber? = item.contact.numbers.firstOrNull { it.isFavorite }

        private fun reloadContacts() = contactRepository.setFavoriteContacts(getFavoriteContacts())
        /**
         * This enforces the cap of five. With five favorites stored, it returns false and
         * addToFavorites changes nothing.
         */
        private fun canAddToFavorites(): Boolean = favoriteContacts.count() < DISPLAYED_CONTACTS_MAX_COUNT
        private fun addToFavorites(item: FavoriteContactModelView, number: String): Boolean {
            if (canAddToFavorites()) {
                favoriteContacts[item.contact.id] = item.contact
                favoriteNumbers[item.contact.id] = number
                reloadContacts()
                return true
            }
            return false
        }

        private fun removeFromFavorites(item: FavoriteContactModelView): Boolean {
            if (canRemoveFromFavorites()) {
                favoriteContacts.remove(item.contact.id)
                favoriteNumbers.remove(item.contact.id)
                reloadContacts()
                return true
            }
            return false
        }

        private fun getFavoriteContacts(): List<ContactItem> {

            // Replaces each favorite contact with a copy whose chosen number is flagged as favorite
            favoriteNumbers.entries.forEach { entry ->
                val item = favoriteContacts[entry.key]!!
                // Only numbers whose string equals the stored choice get isFavorite = true, and
                // all others are reset to false. Reassigning an existing key keeps that key's
                // place in the map.
                favoriteContacts[entry.key] = item.copy(numbers = item.numbers.map { number ->
                    number.copy(isFavorite = entry.value == number.number)
                })
            }

            // mutableMapOf keeps insertion order, so favorites go back to the repository in the
            // order they were added.
            return favoriteContacts.values.toList()
        }
    }
