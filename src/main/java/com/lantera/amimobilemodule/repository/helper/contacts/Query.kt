/*
 * Runs a phone-row query on the address book: the filter calls append conditions and arguments,
 * and find folds the returned rows into one Contact per id, in first-seen order.
 */
package com.lantera.amimobilemodule.repository.helper.contacts

import android.content.Context
import android.provider.ContactsContract.CommonDataKinds.Phone

/**
 * A query on the address book's phone rows, grouped by contact in display-name order.
 * Filter values are passed as selection arguments.
 */
class Query internal constructor(private val context: Context) {

    private val selection = mutableListOf<String>()
    /**
     * Holds one value per '?' placeholder in selection, in the same order; hasPhoneNumber adds
     * none because its condition is literal.
     */
    private val selectionArgs = mutableListOf<String>()

    fun hasPhoneNumber(): Query = apply {
        selection += "${Phone.HAS_PHONE_NUMBER} = 1"
    }

    fun whereEqualTo(field: Contact.Field, value: Any): Query = apply {
        when (field) {
            Contact.Field.ContactId -> selection += "${Phone.CONTACT_ID} = ?"
        }
        selectionArgs += value.toString()
    }

    fun find(): List<Contact> {
        val projection = arrayOf(
            Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.PHOTO_URI, Phone.NUMBER, Phone.TYPE
        )
        val contacts = linkedMapOf<Long, Contact>()
        // An empty filter list becomes a null selection, which asks for all phone rows.
        context.contentResolver.query(
            Phone.CONTENT_URI,
            projection,
            selection.joinToString(" AND ").ifEmpty { null },
            selectionArgs.toTypedArray(),
            "${Phone.DISPLAY_NAME} ASC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                // Rows with no number are skipped, so a contact whose rows all lack one is left
                // out.
                val number = cursor.getString(3) ?: continue
                val phoneNumber = PhoneNumber(PhoneNumber.Type.fromPhoneType(cursor.getInt(4)), number)
                val contact = contacts[id]
                // A later row with the same id appends its number; name and photo stay from the
                // first row, and a missing name falls back to that row's number.
                contacts[id] = contact?.copy(phoneNumbers = contact.phoneNumbers + phoneNumber)
                    ?: Contact(id, cursor.getString(1) ?: number, cursor.getString(2), listOf(phoneNumber))
            }
        }
        return contacts.values.toList()
    }
}
