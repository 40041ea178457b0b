/*
 * Converts vehicle records from several source models into UserCarMYM and turns a UserCarMYM back
 * into a UserCarMergeBO. UserCarMYM answers protocol questions by looking for exact strings in
 * protocolsEligibility. The SelectedVehicle and VehiclesItem converters both take their key from
 * getRealVin and their order flag from getOrderState. They return null when neither a vin nor a
 * command is present. Only the SelectedVehicle path fills protocolsEligibility, translating raw
 * eligibility tokens into the names the predicates test.
 */
package com.base.domain.entities

import com.base.data.datasources.boModels.SelectedVehicle
import com.base.data.datasources.boModels.VehiclesItem
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mmx.ihubapp.bo.EnumCarMaker
import com.peldeto.mmx.user.iuser.bo.UserCarBO
import com.peldeto.mmx.user.iuser.bo.UserCarUINBO
import java.util.Date

/**
 * vin is the only non-null property without a default, and several properties are var, so mileage,
 * price, order and sync state can change after construction; as a data class, equality and
 * hashCode cover every constructor property.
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
    /**
     * Replaces the generated data-class text with the short model alone, or an empty string when
     * it is null, so two cars sharing a shortModel print identically.
     */
    override fun toString(): String {
        return shortModel ?: ""
    }

    /**
     * Builds a fresh UserCarMergeBO and fills in fixed defaults where this object holds null:
     * mileage 0, selection false, price 0F and order false. carMaker, orderBO and head units stay
     * null when absent, and a null entry inside listHeadUnitUIN stays null at the same position.
     */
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
        userCarMMX.mileage = this.mileage ?: 0
        userCarMMX.isSelected = this.selected ?: false
        userCarMMX.lcdv = this.lcdv
        userCarMMX.protocolsEligibility = this.protocolsEligibility
        userCarMMX.listHeadUnitUIN = this.listHeadUnitUIN?.map { it?.toMMX() }
        userCarMMX.pricePerLiter = this.pricePerLiter ?: 0F
        userCarMMX.setIsOrder(this.isOrder ?: false)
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

    /**
     * Matches whole list elements and is case-sensitive; a null list gives false because null ==
     * true is false.
     */
    fun isSmartAppsV1Compatible(): Boolean {
        return protocolsEligibility?.contains("SMARTAPPS_V1") == true || protocolsEligibility?.contains(
            "altran"
        ) == true
    }

    /**
     * SelectedVehicle.toMym never adds "SMARTAPPS_V2", so cars from that source pass this check
     * only through the "cea" token.
     */
    fun isSmartAppsV2Compatible(): Boolean {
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

    /**
     * Only the two SmartApps generations and BTA2 count here. For example, ["NAC", "scan"] gives
     * true, and so does an empty list, which SelectedVehicle.toMym produces when eligibility is
     * null.
     */
    fun isNoneCompatible(): Boolean {
        return protocolsEligibility.isNullOrEmpty() || (!isSmartAppsV1Compatible() && !isSmartAppsV2Compatible() && !isBTACompatible())
    }

    fun isScanCompatible(): Boolean {
        return protocolsEligibility?.contains("scan") == true
    }

    /**
     * This is a separate element from "scan": a list holding only "scanv2" fails isScanCompatible,
     * and the reverse holds too.
     */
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

const val TYPE_USER_CAR_ORDER = "USER_CAR_ORDER"

/**
 * Copies every head-unit field by name; there is no renaming and no defaulting.
 */
fun UserCarUINBO.toMym(): UserCarUINBOMYM {
    return UserCarUINBOMYM(
        vin = vin,
        uin = uin,
        hwRefNum = hwRefNum,
        swType = swType,
        tcuModel = tcuModel,
        tcuRegion = tcuRegion,
        tcuRelease = tcuRelease,
        swVersion = swVersion,
        protocol = protocol
    )
}

/**
 * The when is an expression, so it must stay exhaustive: adding a constant to EnumCarMaker fails
 * compilation here until it gets a mapping. PSA and OTHER name no brand and become CITROEN, as
 * EnumCarMakerMYM.toMMX's fallback does the other way.
 */
fun EnumCarMaker.toMym(): EnumCarMakerMYM {
    return when (this) {
        EnumCarMaker.CITROEN -> EnumCarMakerMYM.CITROEN
        EnumCarMaker.DS -> EnumCarMakerMYM.DS
        EnumCarMaker.PEUGEOT -> EnumCarMakerMYM.PEUGEOT
        EnumCarMaker.PSA, EnumCarMaker.OTHER -> EnumCarMakerMYM.CITROEN
    }
}

/**
 * Always builds an object despite the nullable return type. carMaker goes through
 * EnumCarMaker.toMym, so PSA and OTHER arrive here as CITROEN.
 */
fun UserCarMergeBO.toMym() : UserCarMYM? {
    return UserCarMYM(
        vin = vin,
        userEmail = userEmail,
        name = name,
        model = model,
        shortModel = shortModel,
        carMakerMYM = carMaker?.toMym(),
        brand = brand,
        imageLocalName = imageLocalName,
        urlVisuel = urlVisuel,
        mileage = mileage,
        selected = isSelected,
        lcdv = lcdv,
        protocolsEligibility = protocolsEligibility,
        listHeadUnitUIN = listHeadUnitUIN?.map { it?.toMym() },
        pricePerLiter = pricePerLiter,
        isOrder = isOrder,
        orderId = orderId,
        orderBOMyM = orderBO?.toMym(),
        smartAppsProtocol = smartAppsProtocol,
        oid = oid,
        warrantyStartDate = warrantyStartDate,
        isReviewSubmitted = isReviewSubmitted,
        reviewMaxDate = reviewMaxDate,
        typeVehicle = typeVehicle,
        attributes = attributes,
        immat = immat,
        isSync = isSync,
    )
}

/**
 * Unlike the merge converter, this one sets oid to null and leaves the review, warranty,
 * typeVehicle, attributes and sync fields at their constructor defaults. That means null dates,
 * false flags, 0, and an empty list rather than null for attributes.
 */
fun UserCarBO.toMym() : UserCarMYM? {
    return UserCarMYM(
        vin = vin,
        userEmail = userEmail,
        name = name,
        model = model,
        shortModel = shortModel,
        carMakerMYM = carMaker?.toMym(),
        brand = brand,
        imageLocalName = imageLocalName,
        urlVisuel = urlVisuel,
        mileage = mileage,
        selected = isSelected,
        lcdv = lcdv,
        protocolsEligibility = protocolsEligibility,
        listHeadUnitUIN = listHeadUnitUIN?.map { it?.toMym() },
        pricePerLiter = pricePerLiter,
        isOrder = isOrder,
        orderId = orderId,
        orderBOMyM = orderBO?.toMym(),
        smartAppsProtocol = smartAppsProtocol,
        oid = null,
        immat = immat
    )
}

/**
 * Returns null when neither vin nor command is usable. Otherwise it marks the car selected, stores
 * brand both as the enum and as its name, and maps a missing mileage to 0.
 */
fun SelectedVehicle.toMym(userEmail: String, brand: EnumCarMakerMYM) : UserCarMYM? {
    val vin = getRealVin(vin, command) ?: return null

    // This receives the raw vin rather than the uppercased one. For vin "abc" and command "ABC",
    // the stored vin is "ABC", but "abc" != "ABC", so isOrder is false.
    val isOrder = getOrderState(this.vin, this.command)

    // Each check runs independently, so one input can add several entries, and the output order
    // follows the checks, not the input. Only smartappsv1, bta, nac, kuantic and connectedcam are
    // renamed; every other recognised token passes through unchanged.
    val eligibilities = mutableListOf<String>()
    eligibility?.also {
        if (it.contains("smartappsv1")) {
            eligibilities.add("SMARTAPPS_V1")
        }
        if (it.contains("bta")) {
            eligibilities.add("BTA2")
        }
        if (it.contains("scan")) {
            eligibilities.add("scan")
        }
        if (it.contains("start")) {
            eligibilities.add("start")
        }
        if (it.contains("nac")) {
            eligibilities.add("NAC")
        }
        if (it.contains("zar")) {
            eligibilities.add("zar")
        }
        if (it.contains("scanv2")) {
            eligibilities.add("scanv2")
        }
        if (it.contains("kuantic")) {
            eligibilities.add("B9E")
        }
        if (it.contains("connectedcam")) {
            eligibilities.add("CONNECTED_CAM")
        }
        if (it.contains("mapcare")) {
            eligibilities.add("mapcare")
        }
        if (it.contains("device_rcc")) {
            eligibilities.add("device_rcc")
        }
        if (it.contains("device_nac")) {
            eligibilities.add("device_nac")
        }
        if (it.contains("update_software_rcc")) {
            eligibilities.add("update_software_rcc")
        }
        if (it.contains("update_carto_nac")) {
            eligibilities.add("update_carto_nac")
        }
        if (it.contains("update_software_nac")) {
            eligibilities.add("update_software_nac")
        }
        if (it.contains("remote_demo")) {
            eligibilities.add("remote_demo")
        }
        if (it.contains("cea")) {
            eligibilities.add("cea")
        }
        if (it.contains("tmts")) {
            eligibilities.add("tmts")
        }
        if (it.contains("remotelev")) {
            eligibilities.add("remotelev")
        }
        if (it.contains("o2x")) {
            eligibilities.add("o2x")
        }
        if (it.contains("mobility_pass")) {
            eligibilities.add("mobility_pass")
        }
        if (it.contains("navcozar")) {
            eligibilities.add("navcozar")
        }
        if (it.contains("dimbo")) {
            eligibilities.add("dimbo")
        }
        if (it.contains("bsrf")) {
            eligibilities.add("bsrf")
        }
        if (it.contains("dscp")) {
            eligibilities.add("dscp")
        }
        if (it.contains("raccess")) {
            eligibilities.add("raccess")
        }
        // This is the only uppercase token, so the match depends on the input using the same case.
        if (it.contains("AIO")) {
            eligibilities.add("AIO")
        }
    }

    return UserCarMYM(
        vin = vin,
        userEmail = userEmail,
        name = null,
        model = null,
        shortModel = shortLabel,
        carMakerMYM = brand,
        brand = brand.name,
        imageLocalName = null,
        urlVisuel = visual,
        mileage = mileage?.value?.toLong() ?: 0L,
        selected = true,
        lcdv = lcdv,
        protocolsEligibility = eligibilities,
        listHeadUnitUIN = null,
        pricePerLiter = null,
        isOrder = isOrder,
        orderId = command,
        orderBOMyM = null,
        smartAppsProtocol = null,
        oid = oid,
        warrantyStartDate = warrantyStartDate?.takeIf { it.isNotEmpty() }?.let {
            // The string holds seconds and is multiplied by 1000 for Date's milliseconds, e.g.
            // "1700000000" becomes 1700000000000. An empty string is skipped by takeIf, but a
            // non-numeric one makes toLong throw NumberFormatException.
            Date(it.toLong() * 1000)
        },
        isReviewSubmitted = false,
        reviewMaxDate = reviewMaxDate?.takeIf { it.isNotEmpty() }?.let {
            Date(it.toLong() * 1000)
        },
        typeVehicle = typeVehicle?.toInt()?:0,
        attributes = attributes,
        immat = null,
    )
}

/**
 * Reduced mapping that keeps only vin, shortLabel, lcdv, command and oid. With
 * protocolsEligibility null, every predicate returns false and isNoneCompatible returns true.
 */
fun VehiclesItem.toMym(userEmail: String) : UserCarMYM? {
    val vin = getRealVin(vin, command) ?: return null

    val isOrder = getOrderState(this.vin, this.command)

    return UserCarMYM(
        vin = vin,
        userEmail = userEmail,
        name = null,
        model = null,
        shortModel = shortLabel,
        carMakerMYM = null,
        brand = null,
        imageLocalName = null,
        urlVisuel = null,
        mileage = null,
        selected = null,
        lcdv = lcdv,
        protocolsEligibility = null,
        listHeadUnitUIN = null,
        pricePerLiter = null,
        isOrder = isOrder,
        orderId = command,
        orderBOMyM = null,
        smartAppsProtocol = null,
        oid = oid,
        warrantyStartDate = null,
        isReviewSubmitted = false,
        reviewMaxDate = null,
        typeVehicle = 0,
        attributes = null,
        immat = null,
    )
}

/**
 * A present vin wins and is uppercased, while a fallback command is returned unchanged. For
 * example, ("wvw1", "C9") gives "WVW1", ("", "c9") gives "c9", and (null, "") gives null.
 */
fun getRealVin(vin: String?, command: String?) : String? {
    return when {
        !vin.isNullOrEmpty() -> {
            vin.uppercase()
        }
        !command.isNullOrEmpty() -> {
            command
        }
        else -> {
            null
        }
    }
}

/**
 * The car counts as an order only when a command exists and the vin is empty or exactly equal to
 * it. For example, (null, "X") and ("X", "X") give true, while ("V", "X") and ("V", null) give
 * false.
 */
fun getOrderState(vin: String?, command: String?) : Boolean {
    val hasCommand = !command.isNullOrEmpty()
    val hasDifferentVin = !vin.isNullOrEmpty() && hasCommand && vin != command

    return hasCommand && !hasDifferentVin
}
