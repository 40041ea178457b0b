/*
 * Holds the favorite contacts for an onboarding step in which the user reorders them. `init` reads
 * the current favorites from the bundle flow on the IO dispatcher, wraps each contact in a model
 * view and posts the result as a mutable list. `updatePosition` swaps entries inside that posted
 * list, and `favoriteContactItems` reads the current order back out. Exceptions thrown in `init`'s
 * coroutine go to the error handler and appear on `errorSharedFlow`.
 */
package com.lantera.amimobilemodule.viewmodel.onboarding.steps

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lantera.amimobilemodule.model.contact.ContactItem
import com.lantera.amimobilemodule.model.onboarding.OnboardingBundle
import com.lantera.amimobilemodule.tool_widgetcomponents.common.result.ResultError
import com.lantera.amimobilemodule.tool_widgetcomponents.viewmodel.error.ErrorEventHandler
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteContactModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.StepButtonsModelView
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class OnboardingStep_SortContactsViewModel(
    application: Application
) : AndroidViewModel(application) {

    private val _favoriteContacts = MutableLiveData<List<FavoriteContactModelView>>()
    val favoriteContacts: LiveData<List<FavoriteContactModelView>> get() = _favoriteContacts

    val stepButtons: LiveData<StepButtonsModelView> =
        MutableLiveData(StepButtonsModelView(true))

    private var errorHandler = ErrorEventHandler()
    val errorSharedFlow: Flow<ResultError> = errorHandler.errorSharedFlow

    fun init(onboardingBundleFlow: StateFlow<OnboardingBundle>) {
        viewModelScope.launch(Dispatchers.IO + errorHandler.coroutineExceptionHandler) {
            // `first()` takes only the bundle's current value and then stops collecting, so later
            // bundle emissions do not reload the list.
            onboardingBundleFlow
                .map { it.favoriteContacts }
                .map {
                    withContext(Dispatchers.Main) {
                        loadContacts(it)
                    }
                    it
                }.first()
        }
    }

    /**
     * Swaps, rather than moves, the two entries without posting a new value, so observers are not
     * notified; for [A, B, C], updatePosition(0, 2) gives [C, B, A].
     */
    fun updatePosition(fromPosition: Int, toPosition: Int) {
        // Returns without change if nothing has been posted yet.
        val contacts = favoriteContacts.value ?: return
        // The list is posted as a mutable list, so it is reordered in place
        Collections.swap(contacts as MutableList<FavoriteContactModelView>, fromPosition, toPosition)
    }

    private fun loadContacts(favoriteContacts: List<ContactItem>) {
        _favoriteContacts.postValue(
            favoriteContacts.map { FavoriteContactModelView(contact = it, true) }
                .toMutableList()
        )
    }

    /**
     * Gives the contacts in their current order, or an empty list before any value is set.
     */
    fun favoriteContactItems(): List<ContactItem> = favoriteContacts.value?.map { it.contact } ?: emptyList()
}
