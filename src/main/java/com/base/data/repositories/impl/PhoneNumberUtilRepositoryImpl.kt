/*
 * Wraps libphonenumber's PhoneNumberUtil to give the international calling code for a region, such
 * as "FR" giving 33. Per that library, an unknown region yields 0.
 */
package com.base.data.repositories.impl

import com.base.domain.repository.PhoneNumberUtilRepository
import com.google.i18n.phonenumbers.PhoneNumberUtil

class PhoneNumberUtilRepositoryImpl(private val phoneNumberUtil: PhoneNumberUtil) : PhoneNumberUtilRepository {
    override fun getCountryCodeForRegion(country: String): Int {
       return phoneNumberUtil.getCountryCodeForRegion(country)
    }
}
