/*
 * Builds UserMyM profiles from two sources, UserMergeBO and UserInfoV2. The UserMergeBO mapper
 * copies fields one to one and substitutes UNKNOWN for a missing title. The UserInfoV2 mapper
 * returns null when the profile has no email. Otherwise it derives the title from the civility
 * code, collects non-empty cpf and rut values into miscData and joins the service states into
 * activeServices.
 */
package com.base.domain.entities

import com.base.data.datasources.boModels.UserInfoV2
import com.peldeto.bouser.mym.bo.UserMergeBO
import com.peldeto.mmx.user.iuser.bo.EnumUserMiscData
import com.peldeto.mmx.user.iuser.bo.EnumUserTitle

/**
 * MMX Mapper / Helper
 */
fun UserMergeBO.toMyM(): UserMyM = UserMyM(
    email = this.getEmail(),
    title = this.getTitle() ?: EnumUserTitle.UNKNOWN,
    firstName = this.getFirstName(),
    lastName = this.getLastName(),
    activeServices = this.activeServices,
    accountId = this.getAccountId(),
    address1 = this.getAddress1(),
    address2 = this.getAddress2(),
    zipCode = this.getZipCode(),
    city = this.getCity(),
    phone = this.getPhone(),
    mobile = this.getMobile(),
    mapDCP = this.mapDCP,
    country = this.getCountry(),
    miscData = this.getMiscData(),
    isOnlyYouMember = this.isOnlyYouMember
)

fun UserInfoV2.toMym(): UserMyM? {
    // This is the only null result, and every other profile field may still be null.
    if (this.profile?.email == null) return null

    // The match ignores case, so "mrs" maps to MRS, while any other code, including null, yields
    // UNKNOWN.
    val title: EnumUserTitle = if ("MR".equals(this.profile.civilityCode, ignoreCase = true)) {
        EnumUserTitle.MR
    } else if ("MISS".equals(this.profile.civilityCode, ignoreCase = true)) {
        EnumUserTitle.MISS
    } else if ("MRS".equals(this.profile.civilityCode, ignoreCase = true)) {
        EnumUserTitle.MRS
    } else if ("MS".equals(this.profile.civilityCode, ignoreCase = true)) {
        EnumUserTitle.MS
    } else
        EnumUserTitle.UNKNOWN

    val userMiscData: HashMap<String, String> = HashMap()
    var value = this.profile.cpf
    // Empty strings are skipped like nulls, so miscData only gets values that are present, keyed
    // by the enum constant name.
    if (value != null && value.length > 0) {
        userMiscData.put(EnumUserMiscData.USR_CPF.name, value)
    }
    value = this.profile.rut
    if (value != null && value.length > 0) {
        userMiscData.put(EnumUserMiscData.USR_RUT.name, value)
    }

    // comma-separated list of the service states
    val serviceStates: String?
    if (this.serviceState?.isNotEmpty() == true) {
        // For serviceState [A, B, C] this builds "A,B,C", and a single entry produces no comma.
        val code = java.lang.StringBuilder()
        code.append(this.serviceState[0])
        for (i in 1 until this.serviceState.size) {
            code.append(",")
                .append(this.serviceState[i])
        }
        serviceStates = code.toString()
    } else
        serviceStates = null

    // mapDCP has no source here and stays null. miscData is null rather than empty when neither
    // cpf nor rut was found.
    val user = UserMyM(
        email = this.profile?.email,
        title = title,
        firstName = this.profile?.firstName,
        lastName = this.profile?.lastName,
        activeServices = serviceStates,
        accountId = this.profile?.id,
        address1 = this.profile?.address1,
        address2 = this.profile?.address2,
        zipCode = this.profile?.zipCode,
        city = this.profile?.city,
        phone = this.profile?.phone,
        mobile = this.profile?.mobile,
        mapDCP = null,
        country = this.profile?.country,
        miscData = if (userMiscData.isEmpty()) null else userMiscData,
        isOnlyYouMember = this.isOnlyYouMember
    )
    return user
}
