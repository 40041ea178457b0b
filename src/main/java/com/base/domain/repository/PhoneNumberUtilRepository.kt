/*
 * Gives the numeric dialing code for a region code string.
 */
package com.base.domain.repository

interface PhoneNumberUtilRepository {
    fun getCountryCodeForRegion(countryRegionCode: String): Int
}
