package com.lantera.amimobilemodule.repository.helper.contacts

/**
 * A contact of the device address book with its phone numbers.
 */
data class Contact(
    val id: Long,
    val displayName: String,
    val photoUri: String?,
    val phoneNumbers: List<PhoneNumber>
) {
    /**
     * Fields a [Query] can filter on.
     */
    enum class Field {
        ContactId
    }
}
