/*
 * Loads the current favorite contacts once, lets the UI reorder them in place and writes the new
 * order back on save. The list posted in init is the same mutable list that updatePosition swaps
 * and save sends to the repository.
 */
package com.lantera.amimobilemodule.viewmodel.phone

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lantera.amimobilemodule.model.contact.ContactItem
import com.lantera.amimobilemodule.repository.ContactRepository
import com.lantera.amimobilemodule.tool_widgetcomponents.common.result.ResultError
import com.lantera.amimobilemodule.tool_widgetcomponents.viewmodel.error.ErrorEventHandler
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent.inject

class PhoneSettingsViewModel : ViewModel() {

    private val contactRepository: ContactRepository by inject(ContactRepository::class.java)
    private val _favoriteContacts = MutableLiveData<List<ContactItem>>()
    val favoriteContactModelView: LiveData<List<ContactItem>>
        get() = _favoriteContacts

    private var errorHandler = ErrorEventHandler()
    val errorSharedFlow: Flow<ResultError?> = errorHandler.errorSharedFlow

    init {
        // first() takes only the current favorites, so later repository changes are not reflected
        // here.
        viewModelScope.launch(Dispatchers.IO + errorHandler.coroutineExceptionHandler) {
            contactRepository.getFavoritesContactsStateFlow().first().let {
                withContext(Dispatchers.Main) {
                    // Copied into a mutable list so updatePosition can cast it and swap entries in
                    // place.
                    _favoriteContacts.postValue(it.toMutableList())
                }
            }
        }
    }

    /**
     * Swaps the two entries rather than moving one, so on [A, B, C] a call with 0 and 2 gives [C,
     * B, A]. Indices must be inside the list, and no new value is posted.
     */
    fun updatePosition(from: Int, to: Int) {
        _favoriteContacts.value?.let { data ->
            Collections.swap(data as MutableList<ContactItem>, from, to)
        }
    }

    /**
     * Does nothing until the initial load has posted a list.
     */
    fun save() {
        _favoriteContacts.value?.let {
            contactRepository.setFavoriteContacts(it)
        }
    }
}
