package com.lantera.amimobilemodule.repository.helper.contacts

import android.provider.ContactsContract.CommonDataKinds.Phone

/**
 * A phone number of a [Contact] as the address book stores it.
 */
data class PhoneNumber(
    val type: Type,
    val number: String
) {
    enum class Type {
        HOME,
        MOBILE,
        WORK,
        OTHER;

        companion object {
            fun fromPhoneType(phoneType: Int): Type = when (phoneType) {
                Phone.TYPE_HOME -> HOME
                Phone.TYPE_MOBILE -> MOBILE
                Phone.TYPE_WORK, Phone.TYPE_WORK_MOBILE -> WORK
                else -> OTHER
            }
        }
    }
}
