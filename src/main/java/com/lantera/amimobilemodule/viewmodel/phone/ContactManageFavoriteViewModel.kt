/*
 * Builds the list for picking favorite contacts and keeps the favorite set between
 * MIN_FAVORITE_COUNT and MAX_FAVORITE_COUNT. The init collector joins the repository's favorites
 * flow with the search text. It refills the two id-keyed maps, filters the full contact list and
 * posts rows with letter headers. updateFavorites edits those same maps and writes the result back
 * through reloadContacts, so each new emission clears and rebuilds what the methods see.
 */
package com.lantera.amimobilemodule.viewmodel.phone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lantera.amimobilemodule.model.contact.ContactItem
import com.lantera.amimobilemodule.model.contact.PhoneNumber
import com.lantera.amimobilemodule.repository.ContactRepository
import com.lantera.amimobilemodule.tool_widgetcomponents.common.result.ResultError
import com.lantera.amimobilemodule.tool_widgetcomponents.viewmodel.error.ErrorEventHandler
import com.lantera.amimobilemodule.view.phone.modelview.FavoriteContactHeaderModelView
import com.lantera.amimobilemodule.view.phone.modelview.FavoriteContactModelView
import com.lantera.amimobilemodule.view.phone.modelview.IFavoriteContactModelView
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent.inject

class ContactManageFavoriteViewModel : ViewModel() {

    companion object {
        const val MIN_FAVORITE_COUNT = 1
        const val MAX_FAVORITE_COUNT = 5
        /**
         * Header label for contacts whose name does not start with a letter.
         */
        const val HEADER_NUMBER = "123"
    }

    private val contactRepository: ContactRepository by inject(ContactRepository::class.java)
    private val _contactModelViewList = MutableLiveData<List<IFavoriteContactModelView>>()
    val contactModelViewList: LiveData<List<IFavoriteContactModelView>>
        get() = _contactModelViewList
    /**
     * Search text from the UI; each new value reruns the whole list build through combine.
     */
    val searchMutableStateFlow = MutableStateFlow("")
    /**
     * Favorite contacts keyed by contact id; its size is checked against the min and max counts.
     */
    private val favoriteContacts = mutableMapOf<Long, ContactItem>()
    /**
     * The chosen favorite number for each favorite contact id; add and remove keep its keys in
     * step with favoriteContacts.
     */
    private val favoriteNumbers = mutableMapOf<Long, String>()

    private var errorHandler = ErrorEventHandler()
    val errorSharedFlow: Flow<ResultError?> = errorHandler.errorSharedFlow

    init {
        // Exceptions thrown while collecting go to the error handler's CoroutineExceptionHandler
        // instead of crashing the scope.
        viewModelScope.launch(errorHandler.coroutineExceptionHandler) {
            // combine emits once both flows have a value and again whenever either changes;
            // flowOn(IO) moves only the upstream work off the collector's dispatcher.
            contactRepository.getFavoritesContactsStateFlow().combine(
                searchMutableStateFlow,
                ::Pair
            ).flowOn(Dispatchers.IO).collect { (favoritesContacts, search) ->
                favoriteContacts.clear()
                favoriteNumbers.clear()
                favoritesContacts.forEach {
                    favoriteContacts[it.id] = it
                    // Requires every favorite contact to carry exactly one number flagged
                    // isFavorite, otherwise the !! throws into the error handler.
                    favoriteNumbers[it.id] = it.numbers.find { phoneNumber -> phoneNumber.isFavorite }!!.number
                }

                // An empty search keeps every contact, because any string starts with "". Search
                // "jo" keeps "John" and also a contact with no matching name whose number starts
                // with "jo".
                val contactList = withContext(Dispatchers.IO) { contactRepository.getContactList() }.filter {
                    it.name.startsWith(
                        search,
                        ignoreCase = true
                    ) || it.numbers.any { phoneNumber ->
                        phoneNumber.number.startsWith(
                            search,
                            ignoreCase = true
                        )
                    }
                }

                val contactsModelViewList =
                    mutableListOf<IFavoriteContactModelView>()

                // Headers are compared only with the previous row, so names "adam", "Amy", "bob"
                // give A, adam, Amy, B, bob; grouping depends on the order getContactList returns.
                contactList.forEach {
                    // Start a new section whenever the header letter changes
                    if ((contactsModelViewList.lastOrNull() as? FavoriteContactModelView)?.contact?.createHeader() !=
                        it.createHeader()
                    ) {
                        contactsModelViewList.add(
                            FavoriteContactHeaderModelView(
                                it.createHeader()
                            )
                        )
                    }

                    // Marks only the number stored in favoriteNumbers as favorite and flags
                    // whether the contact itself is a favorite.
                    contactsModelViewList.add(
                        FavoriteContactModelView(
                            it.copy(
                                numbers = it.numbers.map { number ->
                                    number.copy(isFavorite = favoriteNumbers[it.id] == number.number)
                                }),
                            favoriteContacts.containsKey(it.id)
                        )
                    )
                }
                // The favorite maps are only touched on the main thread, where this collection runs.
                _contactModelViewList.postValue(contactsModelViewList)
            }
        }
    }

    /**
     * A number choice is offered only for contacts with more than one number, and only if there is
     * room to add or the contact is already a favorite.
     */
    fun isFavoriteDialogNeeded(item: FavoriteContactModelView): Boolean =
        (canAddToFavorites() || favoriteNumbers.containsKey(
            item.contact.id
        ))
                && hasMultiplePhoneNumbers(item)

    fun hasMultiplePhoneNumbers(item: FavoriteContactModelView): Boolean =
        item.contact.numbers.size > 1

    fun getFavoriteNumber(item: FavoriteContactModelView): PhoneNumber? =
        item.contact.numbers.find { it.isFavorite }

    private fun reloadContacts() {
        // Pushes the rebuilt favorites to the repository; if its favorites flow then emits, the
        // init collector refills both maps from it.
        contactRepository.setFavoriteContacts(getFavoriteContacts())
    }

    private fun ContactItem.createHeader(): String =
        name.take(1).uppercase(Locale.ROOT).let {
            if (it[0].isLetter()) it else HEADER_NUMBER
        }

    /**
     * With 5 favorites this is false, so adding a sixth is refused.
     */
    private fun canAddToFavorites(): Boolean = favoriteContacts.size < MAX_FAVORITE_COUNT

    /**
     * With 1 favorite this is false, so the last one cannot be removed.
     */
    fun canRemoveFromFavorites(): Boolean = favoriteContacts.size > MIN_FAVORITE_COUNT

    /**
     * Toggles the contact: adding uses its first number and throws on an empty number list.
     * Returns false when the count limit blocks the change.
     */
    fun updateFavorites(
        item: FavoriteContactModelView
    ): Boolean =
        if (!this.favoriteContacts.containsKey(item.contact.id)) {
            addToFavorites(item, item.contact.numbers.first().number)
        } else {
            removeFromFavorites(item)
        }

    private fun addToFavorites(
        contactModelView: FavoriteContactModelView,
        number: String
    ): Boolean {
        return if (canAddToFavorites()) {
            favoriteContacts[contactModelView.contact.id] = contactModelView.contact
            favoriteNumbers[contactModelView.contact.id] = number
            reloadContacts()
            true
        } else {
            false
        }
    }

    private fun removeFromFavorites(contactModelView: FavoriteContactModelView): Boolean {
        return if (canRemoveFromFavorites()) {
            favoriteContacts.remove(contactModelView.contact.id)
            favoriteNumbers.remove(contactModelView.contact.id)
            reloadContacts()
            true
        } else {
            false
        }
    }

    /**
     * Rewrites each stored favorite so only its chosen number has isFavorite set, then returns a
     * snapshot of all favorites.
     */
    private fun getFavoriteContacts() =
        favoriteNumbers.entries.forEach {
            favoriteContacts[it.key] = favoriteContacts[it.key]!!.copy(
                numbers = favoriteContacts[it.key]!!.numbers.map { number ->
                    number.copy(isFavorite = it.value == number.number)
                }
            )
        }.let { favoriteContacts.values.toList() }
}
