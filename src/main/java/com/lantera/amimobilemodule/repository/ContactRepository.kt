/*
 * Reads device contacts that have phone numbers into ContactItem values and keeps the stored
 * favorites list in line with the current address book. Every contact query depends on
 * READ_CONTACTS. Without it, the lookup methods return empty or null results. Contacts.initialize
 * runs at construction, so queries work from then on. Phone numbers pass through toUniqueNumbers,
 * which orders them by type, removes duplicates and formats them. Favorites from preferences go
 * through checkFavoriteContactChanges, which looks up each one again by id, drops or updates it,
 * and saves the result back to preferences.
 */
package com.lantera.amimobilemodule.repository

import android.Manifest
import android.content.Context
import android.telephony.PhoneNumberUtils
import com.lantera.amimobilemodule.model.contact.ContactItem
import com.lantera.amimobilemodule.model.external.NumberType
import com.lantera.amimobilemodule.model.contact.PhoneNumber
import com.lantera.amimobilemodule.persistence.ContactPreferences
import com.lantera.amimobilemodule.repository.helper.contacts.Contact
import com.lantera.amimobilemodule.repository.helper.contacts.Contacts
import com.lantera.amimobilemodule.repository.helper.contacts.PhoneNumber as ContactPhoneNumber
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.koin.java.KoinJavaComponent

class ContactRepository(context: Context) {
    private val permissionHandler: PermissionHandler by KoinJavaComponent.inject(PermissionHandler::class.java)
    private val preferences: ContactPreferences by KoinJavaComponent.inject(ContactPreferences::class.java)

    init {
        Contacts.initialize(context)
    }

    companion object {
        /**
         * Names are upper-cased with Locale.ROOT, so the order is case-insensitive and does not
         * change with the device locale.
         */
        val DEFAULT_COMPARATOR = Comparator<ContactItem> { p1, p2 ->
            val p1Name = p1.name.uppercase(Locale.ROOT)
            val p2Name = p2.name.uppercase(Locale.ROOT)
            compareValues(p1Name, p2Name)
        }

        // Contacts whose name is one of their own numbers sort after the named ones
        val BLANK_CONTACTS_LAST = compareBy<ContactItem, String?>(nullsLast(naturalOrder())) { item ->
            if (item.numbers.firstOrNull { item.name == it.number } == null) item.name else null
        }

        /**
         * The when is an expression, so it must cover every NumberType. Each type maps to a label
         * key that LabelManager resolves.
         */
        fun getNumberTypeLabel(numberType: NumberType): String {
            return LabelManager.getLabel(
                when (numberType) {
                    NumberType.MOBILE -> "PP_06"
                    NumberType.WORK -> "PP_07"
                    NumberType.HOME -> "PP_08"
                    NumberType.OTHER -> "PP_09"
                }
            )
        }
    }

    fun getContactList(): List<ContactItem> {
        // Without the permission the result is an empty list, not an error.
        if (!permissionHandler.isGranted(Manifest.permission.READ_CONTACTS)) return emptyList()
        // Only contacts with at least one phone number are returned, ordered by
        // DEFAULT_COMPARATOR.
        return Contacts.getQuery().hasPhoneNumber().find().map {
            ContactItem(
                id = it.id,
                name = it.displayName,
                numbers = it.phoneNumbers.toUniqueNumbers(),
                photoUri = it.photoUri
            )
        }.sortedWith(DEFAULT_COMPARATOR)
    }

    fun findContactById(id: Long): ContactItem? {
        // Returns null both when the permission is missing and when no contact with a phone number
        // has this id.
        if (!permissionHandler.isGranted(Manifest.permission.READ_CONTACTS)) return null
        return Contacts.getQuery()
            .hasPhoneNumber()
            .whereEqualTo(Contact.Field.ContactId, id)
            .find()
            .firstOrNull()?.let { contact ->
                ContactItem(
                    id = contact.id,
                    name = contact.displayName,
                    numbers = contact.phoneNumbers.toUniqueNumbers(),
                    photoUri = contact.photoUri
                )
            }
    }

    /**
     * When the permission is granted, each stored favorites emission is checked against the
     * address book. Otherwise it passes through unchanged.
     */
    fun getFavoritesContactsStateFlow(): Flow<List<ContactItem>> =
        preferences.getFavoritesContactsStateFlow().map { favorites ->
            if (permissionHandler.isGranted(Manifest.permission.READ_CONTACTS)) checkFavoriteContactChanges(favorites) else favorites
        }

    fun setFavoriteContacts(contacts: List<ContactItem>) = preferences.setFavoriteContacts(contacts)

    /**
     * The stored list is checked, and saved, before counting, so favorites whose contact is gone
     * are not counted.
     */
    fun hasFavoriteContacts(): Boolean = checkFavoriteContactChanges(preferences.getFavoriteContacts()).isNotEmpty()

    private fun List<ContactPhoneNumber>.toUniqueNumbers(): List<PhoneNumber> {
        // Ordered by type: home, mobile, work, then the others
        return sortedWith(compareBy<ContactPhoneNumber> {
            // The sort is stable, so numbers of the same type keep their query order.
            when (it.type) {
                ContactPhoneNumber.Type.HOME -> 0
                ContactPhoneNumber.Type.MOBILE -> 1
                ContactPhoneNumber.Type.WORK -> 2
                else -> 3
            }
        })
            .fold<ContactPhoneNumber, MutableList<PhoneNumber>>(mutableListOf()) { acc, number ->
                if (acc.firstOrNull { PhoneNumberUtils.compare(number.number, it.number) } == null)
                    // A number is added only if none already kept matches it under
                    // PhoneNumberUtils.compare. Because of the sort, the higher-ranked type wins.
                    // For example, 555 1234 as MOBILE and 5551234 as HOME become one HOME entry.
                    acc.add(
                        PhoneNumber(
                            type = when (number.type) {
                                ContactPhoneNumber.Type.HOME -> NumberType.HOME
                                ContactPhoneNumber.Type.MOBILE -> NumberType.MOBILE
                                ContactPhoneNumber.Type.WORK -> NumberType.WORK
                                else -> NumberType.OTHER
                            },
                            number = PhoneNumberUtils.formatNumber(number.number)
                        )
                    )
                // The list is returned at every step, whether or not a number was added.
                acc
            }
    }

    /**
     * Checks if contacts in [favoriteContacts] still exist, with same phone numbers.
     *
     * Contacts are filtered & some phone numbers are reset on the fly if necessary.
     *
     * @return the [favoriteContacts] list filtered (existing contacts) & reset if necessary (phone numbers)
     */
    private fun checkFavoriteContactChanges(favoriteContacts: List<ContactItem>): List<ContactItem> {
        // An empty list returns at once and is not written back to preferences.
        if (favoriteContacts.isEmpty()) return favoriteContacts
        // With one number, that number is the favorite. With several, one of them must be flagged
        // isFavorite, or the !! throws. Contacts no longer found are dropped.
        return favoriteContacts.mapNotNull { favoriteContact ->
            findContactById(favoriteContact.id)?.let { updatedContact ->
                val favoritePhoneNumber = if (favoriteContact.numbers.size == 1) favoriteContact.numbers.first()
                else favoriteContact.numbers.firstOrNull(PhoneNumber::isFavorite)!!

                // The favorite is matched in the refreshed numbers with PhoneNumberUtils.compare.
                // If it is missing, the contact is dropped. Otherwise only that index is flagged.
                // For example, favorite A among [A, B] and refreshed [B, A] gives [B false, A
                // true]. The filtered list is then saved.
                updatedContact.numbers.indexOfFirst { PhoneNumberUtils.compare(it.number, favoritePhoneNumber.number) }
                    .takeIf { it != -1 }?.let { favoriteIndex ->
                        updatedContact.copy(numbers = updatedContact.numbers.mapIndexed { index, number ->
                            number.copy(isFavorite = index == favoriteIndex)
                        })
                    }
            }
        }.also { setFavoriteContacts(it) }
    }
}
