/*
 * Holds a user profile and maps it onto a UserMergeBO. getActiveServicesList turns the
 * comma-joined activeServices string into a list, and toMMX copies every field onto a new
 * UserMergeBO.
 */
package com.base.domain.entities

import com.peldeto.bouser.mym.bo.UserMergeBO
import com.peldeto.mmx.user.iuser.bo.EnumUserTitle

/**
 * user profile
 */

data class UserMyM(
    val email: String,
    val firstName: String?,
    val lastName: String?,
    val title: EnumUserTitle?,
    val accountId: String?,
    val address1: String?,
    val address2: String?,
    val zipCode: String?,
    val city: String?,
    val phone: String?,
    val mobile: String?,
    val mapDCP: Map<String, String>?,
    val country: String?,
    val miscData: Map<String, String>?,
    val activeServices: String?,
    val isOnlyYouMember: Int?
) {
    fun getActiveServicesList(): List<String?> {
        return if (activeServices != null) {
            // The empty check is needed because splitting an empty string returns one empty entry,
            // not an empty list.
            if (activeServices.isEmpty()) {
                listOf()
            } else {
                // Entries are not trimmed, so "a,b" gives ["a","b"] but "a, b" gives ["a"," b"].
                activeServices.split(",")
            }
        } else {
            listOf()
        }
    }

    fun toMMX(): UserMergeBO {
        val toMMX = UserMergeBO()
        toMMX.setEmail(email)
        toMMX.setTitle(title)
        toMMX.setFirstName(firstName)
        toMMX.setLastName(lastName)
        toMMX.activeServices = activeServices
        toMMX.setAccountId(accountId)
        toMMX.setAddress1(address1)
        toMMX.setAddress2(address2)
        toMMX.setZipCode(zipCode)
        toMMX.setCity(city)
        toMMX.setPhone(phone)
        toMMX.setMobile(mobile)
        toMMX.setMapDCP(mapDCP)
        toMMX.setCountry(country)
        toMMX.setMiscData(miscData)
        // A null isOnlyYouMember is stored as 0 on the result.
        toMMX.isOnlyYouMember = isOnlyYouMember ?: 0
        return toMMX
    }
}
