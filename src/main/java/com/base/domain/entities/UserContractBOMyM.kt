/*
 * Carries one user contract between the domain layer and UserContractMergeBO. toMMX and toMyM copy
 * the same seventeen fields each way, turning isExtensible and statusReason into the merge
 * object's is_extensible and status_reason. The status Int holds the contract state; isBTAActive
 * and isBTAStandby are not stored but compare it with UserContractBO's constants. Every property
 * is a var with a default, so an empty instance can be built and then filled field by field.
 */
package com.base.domain.entities

import com.peldeto.bouser.mym.bo.UserContractMergeBO
import com.peldeto.mmx.user.iuser.bo.UserContractBO
import java.util.Date

/**
 * A contract (service subscription) of the user for one car, as the domain layer sees it: the
 * contract fields plus the back office's title, category, extensible flag and status reason.
 */
data class UserContractBOMyM(
    var userEmail: String? = null,
    var vin: String? = null,
    var contractID: String? = null,
    var type: String? = null,
    var label: String? = null,
    var level: Int = 0,
    var status: Int = 0,
    var contractStartDate: Date? = null,
    var contractEndDate: Date? = null,
    var associationID: String? = null,
    var codeSecure: String? = null,
    var listFDS: List<String>? = null,
    var products: List<String>? = null,
    var title: String? = null,
    var isExtensible: Boolean? = null,
    var category: String? = null,
    var statusReason: String? = null
) {
    /** The contract is activated (UserContractBO.STATUS_ACTIVATED). */
    val isBTAActive: Boolean get() = status == UserContractBO.STATUS_ACTIVATED

    /** The contract waits for its activation (UserContractBO.STATUS_STANDBY). */
    val isBTAStandby: Boolean get() = status == UserContractBO.STATUS_STANDBY

    /**
     * Creates a new UserContractMergeBO and sets every field on it. The two derived status
     * properties are not copied, since status already carries them.
     */
    fun toMMX(): UserContractMergeBO = UserContractMergeBO().also {
        it.userEmail = userEmail
        it.vin = vin
        it.contractID = contractID
        it.type = type
        it.label = label
        it.level = level
        it.status = status
        it.contractStartDate = contractStartDate
        it.contractEndDate = contractEndDate
        it.associationID = associationID
        it.codeSecure = codeSecure
        it.listFDS = listFDS
        it.products = products
        it.title = title
        it.is_extensible = isExtensible
        it.category = category
        it.status_reason = statusReason
    }
}

/**
 * Named arguments tie each merge field to its property, so the order of the constructor parameters
 * does not matter here.
 */
fun UserContractMergeBO.toMyM(): UserContractBOMyM = UserContractBOMyM(
    userEmail = userEmail,
    vin = vin,
    contractID = contractID,
    type = type,
    label = label,
    level = level,
    status = status,
    contractStartDate = contractStartDate,
    contractEndDate = contractEndDate,
    associationID = associationID,
    codeSecure = codeSecure,
    listFDS = listFDS,
    products = products,
    title = title,
    isExtensible = is_extensible,
    category = category,
    statusReason = status_reason
)
