/*
 * Hands the phone screen the repository's favourite-contact stream and chooses which of a
 * contact's numbers to use; it keeps no contact state itself.
 */
package com.lantera.amimobilemodule.viewmodel.phone

import android.app.Application
import com.lantera.amimobilemodule.model.contact.ContactItem
import com.lantera.amimobilemodule.model.contact.PhoneNumber
import com.lantera.amimobilemodule.repository.ContactRepository
import com.lantera.amimobilemodule.tool_widgetcomponents.common.result.ResultError
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseAndroidViewModel
import com.lantera.amimobilemodule.tool_widgetcomponents.viewmodel.error.ErrorEventHandler
import kotlinx.coroutines.flow.Flow
import org.koin.java.KoinJavaComponent

class PhoneViewModel(application: Application) : ABaseAndroidViewModel(application) {


    private var errorHandler = ErrorEventHandler()

    /**
     * Read once at construction, which is why errorHandler is declared above it.
     */
    val errorSharedFlow: Flow<ResultError> = errorHandler.errorSharedFlow

    /**
     * Resolved lazily from Koin on first use.
     */
    private val contactRepository: ContactRepository by KoinJavaComponent.inject(
        ContactRepository::class.java)

    fun getFavoriteContacts(): Flow<List<ContactItem>> {
        return contactRepository.getFavoritesContactsStateFlow()
    }

    /**
     * Numbers [A, B*] give B; [A, B] give A; an empty list gives null.
     */
    fun getFavoriteNumber(item : ContactItem): PhoneNumber? {
        return item.numbers.firstOrNull { it.isFavorite } ?: item.numbers.firstOrNull()
    }

}
