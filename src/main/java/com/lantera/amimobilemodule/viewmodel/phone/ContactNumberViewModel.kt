package com.lantera.amimobilemodule.viewmodel.phone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.lantera.amimobilemodule.model.contact.ContactItem
import com.lantera.amimobilemodule.repository.ContactRepository
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

/**
 * The numbers of one contact, the one kept in the favourites marked. Choosing a number makes it
 * the contact's favourite number; choosing the marked one again removes the contact from the
 * favourites. At most five contacts are favourites and the last one cannot be removed.
 */
class ContactNumberViewModel(private val contactItem: ContactItem) : ViewModel() {

    companion object {
        private const val FAVORITE_CONTACTS_MAX_COUNT = 5

        fun factory(contactItem: ContactItem): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ContactNumberViewModel(contactItem) as T
        }
    }

    private val contactRepository: ContactRepository by KoinJavaComponent.inject(ContactRepository::class.java)

    private var favorites: List<ContactItem> = emptyList()

    private val _contact = MutableLiveData<ContactItem>()
    val contact: LiveData<ContactItem>
        get() = _contact

    val canRemoveFromFavorites: Boolean
        get() = favorites.size > 1

    init {
        viewModelScope.launch {
            contactRepository.getFavoritesContactsStateFlow().collect { list ->
                favorites = list
                val favoriteNumber = list.firstOrNull { it.id == contactItem.id }
                    ?.numbers?.firstOrNull { it.isFavorite }?.number
                _contact.value = contactItem.withFavorite(favoriteNumber)
            }
        }
    }

    /**
     * @return false when the change is refused: the last favourite cannot be removed and no more
     * than five contacts are kept
     */
    fun updateFavoritePhoneNumber(number: String): Boolean {
        val current = favorites.firstOrNull { it.id == contactItem.id }
        val isFavoriteNumber = current?.numbers?.any { it.isFavorite && it.number == number } == true
        val newFavorites = when {
            isFavoriteNumber ->
                if (canRemoveFromFavorites) favorites.filterNot { it.id == contactItem.id } else return false
            current != null -> favorites.map { if (it.id == contactItem.id) contactItem.withFavorite(number) else it }
            favorites.size >= FAVORITE_CONTACTS_MAX_COUNT -> return false
            else -> favorites + contactItem.withFavorite(number)
        }
        contactRepository.setFavoriteContacts(newFavorites)
        return true
    }

    private fun ContactItem.withFavorite(number: String?): ContactItem =
        copy(numbers = numbers.map { it.copy(isFavorite = it.number == number) })
}
