/*
 * Contact record with required id, name and number list, where only the photo URI may be null.
 */
package com.lantera.amimobilemodule.model.external

data class ContactItem(
    val id: Long,
    val name: String,
    val numbers: List<PhoneNumber>,
    val photoUri: String?
)
