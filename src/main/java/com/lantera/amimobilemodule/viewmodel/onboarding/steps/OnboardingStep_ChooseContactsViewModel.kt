/*
 * Backs an onboarding step where the user picks favourite contacts, each with one chosen phone
 * number. init seeds the favourite maps from the first value of the onboarding bundle flow, then
 * loads the repository's contact list and builds a flat list of letter headers and contact rows,
 * published through LiveData. Every add, remove or number change edits two maps keyed by contact
 * id, then rebuilds the whole row list from the cached contacts. getFavoriteContacts returns the
 * selection with number flags matching each chosen number, sorted with the repository's default
 * comparator.
 */
package com.lantera.amimobilemodule.viewmodel.onboarding.steps

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.lantera.amimobilemodule.model.contact.ContactItem
import com.lantera.amimobilemodule.model.onboarding.OnboardingBundle
import com.lantera.amimobilemodule.repository.ContactRepository
import com.lantera.amimobilemodule.tool_widgetcomponents.common.result.ResultError
import com.lantera.amimobilemodule.tool_widgetcomponents.viewmodel.error.ErrorEventHandler
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteContactHeaderModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteContactModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.IFavoriteContactModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.StepButtonsModelView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import org.koin.java.KoinJavaComponent

class OnboardingStep_ChooseContactsViewModel(application: Application) : AndroidViewModel(application) {

    private val contactRepository: ContactRepository by KoinJavaComponent.inject(ContactRepository::class.java)

    /**
     * Rows interleave FavoriteContactHeaderModelView and FavoriteContactModelView items; letters
     * holds the header categories in the same order.
     */
    private val _favoriteContactModelView = MutableLiveData<List<IFavoriteContactModelView>>()
    val favoriteContactModelView: LiveData<List<IFavoriteContactModelView>> get() = _favoriteContactModelView

    private val _stepButtons = MutableLiveData(StepButtonsModelView(false))
    val stepButtons: LiveData<StepButtonsModelView> get() = _stepButtons

    /**
     * Cached so every rebuild after a favourite change reuses it instead of querying the
     * repository again.
     */
    private var contacts = emptyList<ContactItem>()
    /**
     * Both maps are keyed by contact id; add and remove always touch both, so favoriteNumbers
     * holds the chosen number for each favourite contact.
     */
    private val favoriteContacts = mutableMapOf<Long, ContactItem>()
    private val favoriteNumbers = mutableMapOf<Long, String>()

    var letters: List<String> = mutableListOf()
        private set

    private val errorHandler: ErrorEventHandler = ErrorEventHandler()
    val errorSharedFlow: Flow<ResultError> = errorHandler.errorSharedFlow

    fun init(onboardingBundleFlow: StateFlow<OnboardingBundle>) {
        viewModelScope.launch(Dispatchers.IO + errorHandler.coroutineExceptionHandler) {
            // we have to get the first list, to allow selecting already favourite contacts
            onboardingBundleFlow
                .map { onBoardingBundle ->
                    onBoardingBundle.favoriteContacts.map { contact ->
                        favoriteContacts[contact.id] = contact
                        // The !! throws when a bundle contact has no number flagged favourite, and
                        // the error goes to errorHandler's coroutine exception handler; first()
                        // means only the first bundle value is read.
                        favoriteNumbers[contact.id] = contact.numbers.find { it.isFavorite }!!.number
                    }
                }
                .first()

            // load contact list
            withContext(Dispatchers.Main) {
                contacts = contactRepository.getContactList()
                loadContacts(contacts)
            }
        }
    }

    private fun loadContacts(list: List<ContactItem>) {
        // The step buttons are enabled only while at least one favourite is held.
        _stepButtons.postValue(StepButtonsModelView(favoriteContacts.isNotEmpty()))
        val letters = mutableListOf<String>()
        val itemList = mutableListOf<IFavoriteContactModelView>()
        // The last row is always a contact row once the list is non-empty, so a header is added
        // when this contact's header differs from the previous contact's. For "anna", "Bob", "bea"
        // the rows are A, anna, B, Bob, bea, so adjacent names must share an initial to avoid
        // repeated headers.
        list.forEach { item ->
            if (itemList.isEmpty() || (itemList.last() as? FavoriteContactModelView)?.contact?.let {
                    createHeader(it)
                } != createHeader(item)) {
                FavoriteContactHeaderModelView(
                    category = createHeader(item),
                ).let {
                    letters.add(it.category)
                    itemList.add(it)
                }
            }

            // check if the contact is favorite and update the number
            item
                .copy(
                    numbers = item.numbers.map {
                        // Only the number equal to the stored choice is flagged; contacts that are
                        // not favourites get every flag false.
                        it.copy(isFavorite = favoriteNumbers[item.id] == it.number)
                    },
                )
                .apply { itemList.add(FavoriteContactModelView(this, isFavorite = favoriteContacts.containsKey(item.id))) }
        }
        this.letters = letters
        _favoriteContactModelView.value = itemList
    }

    /**
     * Takes the uppercased first character, so "émile" gives "É", while "+44" or "7-Eleven" fall
     * into the "123" group.
     */
    private fun createHeader(item: ContactItem) : String {
        val header = item.name.take(1).uppercase()
        return if (header[0].isLetter()) header else "123"
    }

    private fun canAddToFavorites() : Boolean {
        // Adds are refused once five favourites are held.
        return favoriteContacts.size < 5
    }

    /**
     * Toggles membership; a new favourite starts with its first number.
     */
    fun updateFavorites(item: FavoriteContactModelView) {
        if (!favoriteContacts.containsKey(item.contact.id)) {
            addToFavorites(item, item.contact.numbers.first().number)
        } else {
            removeFromFavorites(item)
        }
    }

    /**
     * When full, returns false and leaves the maps and rows unchanged.
     */
    private fun addToFavorites(item: FavoriteContactModelView, phoneNumber: String) : Boolean {
        if (canAddToFavorites()) {
            favoriteContacts[item.contact.id] = item.contact
            favoriteNumbers[item.contact.id] = phoneNumber
            reloadContacts()
            return true
        }
        return false
    }

    private fun removeFromFavorites(item: FavoriteContactModelView) : Boolean {
        favoriteContacts.remove(item.contact.id)
        favoriteNumbers.remove(item.contact.id)
        reloadContacts()
        return true
    }

    private fun reloadContacts() {
        loadContacts(contacts)
    }

    /**
     * Rewrites the stored copies so their isFavorite flags match the chosen numbers before they
     * are returned.
     */
    fun getFavoriteContacts(): List<ContactItem> {
        // update related "isFavorite" phone number flag
        favoriteNumbers.forEach { (searchedId, favoriteNumber) ->
            val contact = favoriteContacts[searchedId]!!
            favoriteContacts[searchedId] = contact.copy(
                numbers = contact.numbers.map {
                    it.copy(isFavorite = favoriteNumber == it.number)
                },
            )
        }

        // order by name
        return favoriteContacts.values.toList().sortedWith(ContactRepository.DEFAULT_COMPARATOR)
    }

    /**
     * The number dialog only matters for contacts with several numbers, and only if there is room
     * or the contact is already a favourite whose number can change.
     */
    fun isDialogNeeded(item: FavoriteContactModelView): Boolean {
        return (canAddToFavorites() || favoriteNumbers.containsKey(item.contact.id)) && item.contact.numbers.size > 1
    }

    /**
     * A digits-only query such as "7" matches the first header starting with a digit, which is
     * "123"; any other query must equal a category exactly.
     */
    fun findHeaderPosition(string: String): Int {
        if (string.isBlank()) return RecyclerView.NO_POSITION

        favoriteContactModelView.value?.forEachIndexed { index, dataModelView ->
            if (dataModelView is FavoriteContactHeaderModelView) {
                val found = if (TextUtils.isDigitsOnly(string)) {
                    dataModelView.category[0].isDigit()
                } else {
                    string == dataModelView.category
                }
                if (found) {
                    return index
                }
            }
        }
        return RecyclerView.NO_POSITION
    }

    /**
     * Choosing the stored number again removes the favourite, while a different number replaces it
     * without a capacity check; an unknown contact goes through addToFavorites and its limit.
     */
    fun updateFavoritePhoneNumber(item: FavoriteContactModelView, number: String): Boolean {
        return if (favoriteNumbers.containsKey(item.contact.id) && favoriteNumbers[item.contact.id] == number) {
            removeFromFavorites(item)
        } else if (favoriteNumbers.containsKey(item.contact.id)) {
            favoriteNumbers[item.contact.id] = number
            reloadContacts()
            true
        } else {
            addToFavorites(item, number)
        }
    }

    /**
     * Searches the current rows, so the result carries refreshed number flags; it returns null
     * before the list has loaded.
     */
    fun getFavoriteContactById(id: Long): ContactItem? {
        return (_favoriteContactModelView.value?.find {
            it is FavoriteContactModelView && it.contact.id == id
        } as? FavoriteContactModelView)?.contact
    }
}
