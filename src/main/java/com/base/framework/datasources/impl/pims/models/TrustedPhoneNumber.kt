/*
 * Carries one nullable phone number string that stays null until a value is supplied and can be
 * reassigned later.
 */
package com.base.framework.datasources.impl.pims.models

data class TrustedPhoneNumber(
    var phoneNumber: String? = null
)
