package com.base.domain.entities

import com.peldeto.bouser.mym.bo.UserCarMergeBO
import java.util.Date

/**
 * The var fields take part in equals and hashCode, so changing one alters the hash of a car
 * already held in a hash set or map.
 */
data class UserCarMYM(
    val vin: String,
    val userEmail: String?,
    val name: String?,
    val model: String?,
    val shortModel: String?,
    val carMakerMYM: EnumCarMakerMYM?,
    val brand: String?,
    val imageLocalName: String?,
    val urlVisuel: String?,
    var mileage: Long?,
    val selected: Boolean?,
    val lcdv: String?,
    val protocolsEligibility: List<String>?,
    val listHeadUnitUIN: List<UserCarUINBOMYM?>?,
    var pricePerLiter: Float?,
    val isOrder: Boolean?,
    val immat: String?,
    val orderId: String?,
    var orderBOMyM: OrderBOMyM?,
    var smartAppsProtocol: String?,
    var oid: String?,
    var warrantyStartDate: Date? = null,
    var isReviewSubmitted: Boolean = false,
    var reviewMaxDate: Date? = null,
    var typeVehicle: Int = 0,
    var attributes: List<String>? = emptyList(),
    var isSync: Boolean = false,
) {
    override fun toString(): String {
        return shortModel ?: ""
    }

    fun toMMX(): UserCarMergeBO {
        val userCarMMX = UserCarMergeBO()
        userCarMMX.vin = this.vin
        userCarMMX.userEmail = this.userEmail
        userCarMMX.name = this.name
        userCarMMX.model = this.model
        userCarMMX.shortModel = this.shortModel
        userCarMMX.carMaker = this.carMakerMYM?.toMMX()
        userCarMMX.brand = this.brand
        userCarMMX.imageLocalName = this.imageLocalName
        userCarMMX.urlVisuel = this.urlVisuel
        // Null mileage, selection, price and order flag become 0, false, 0F and false, so an
        // unknown value cannot be told from a real zero or false afterwards.
        userCarMMX.mileage = this.mileage ?: 0
        userCarMMX.isSelected = this.selected ?: false
        userCarMMX.lcdv = this.lcdv
        userCarMMX.protocolsEligibility = this.protocolsEligibility
        // Null entries stay null, so the list keeps its length and order.
        userCarMMX.listHeadUnitUIN = this.listHeadUnitUIN?.map { it?.toMMX() }
        userCarMMX.pricePerLiter = this.pricePerLiter ?: 0F
        userCarMMX.isOrder = this.isOrder ?: false
        userCarMMX.immat = this.immat
        userCarMMX.orderId = this.orderId
        userCarMMX.orderBO = this.orderBOMyM?.toMMX()
        userCarMMX.smartAppsProtocol = this.smartAppsProtocol
        userCarMMX.warrantyStartDate = this.warrantyStartDate
        userCarMMX.isReviewSubmitted = this.isReviewSubmitted
        userCarMMX.reviewMaxDate = this.reviewMaxDate
        userCarMMX.attributes = this.attributes
        userCarMMX.typeVehicle = this.typeVehicle
        userCarMMX.isSync = this.isSync
        userCarMMX.oid = this.oid
        return userCarMMX
    }

    fun isSmartAppsV1Compatible(): Boolean {
        // "altran" counts the same as "SMARTAPPS_V1". A car can be V1 and V2 compatible at once.
        return protocolsEligibility?.contains("SMARTAPPS_V1") == true || protocolsEligibility?.contains(
            "altran"
        ) == true
    }

    fun isSmartAppsV2Compatible(): Boolean {
        // "cea" counts the same as "SMARTAPPS_V2".
        return protocolsEligibility?.contains("SMARTAPPS_V2") == true || protocolsEligibility?.contains(
            "cea"
        ) == true
    }

    fun isBTACompatible(): Boolean {
        return protocolsEligibility?.contains("BTA2") == true
    }

    fun hasNac(): Boolean {
        return protocolsEligibility?.contains("NAC") == true
    }

    fun isNoneCompatible(): Boolean {
        // A null or empty list counts as none, and so does a list holding only tags outside the
        // three SmartApps/BTA checks, such as "NAC", "scan" or "start".
        return protocolsEligibility.isNullOrEmpty() || (!isSmartAppsV1Compatible() && !isSmartAppsV2Compatible() && !isBTACompatible())
    }

    fun isScanCompatible(): Boolean {
        // Tags match exactly and case-sensitively, so "scan" never matches "scanv2".
        return protocolsEligibility?.contains("scan") == true
    }

    fun isScanV2Compatible(): Boolean {
        return protocolsEligibility?.contains("scanv2") == true
    }

    fun isStartCompatible(): Boolean {
        return protocolsEligibility?.contains("start") == true
    }

    fun isRemoteDemoEligible(): Boolean {
        return protocolsEligibility?.contains("remote_demo") == true
    }
}
