package com.base.domain.repository

interface PhoneNumberUtilRepository {
    fun getCountryCodeForRegion(country: String): Int
}
