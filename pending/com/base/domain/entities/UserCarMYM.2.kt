package com.base.domain.entities

import com.base.data.datasources.boModels.SelectedVehicle
import com.base.data.datasources.boModels.VehiclesItem
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mmx.ihubapp.bo.EnumCarMaker
import com.peldeto.mmx.user.iuser.bo.UserCarBO
import com.peldeto.mmx.user.iuser.bo.UserCarUINBO
import java.util.Date

const val TYPE_USER_CAR_ORDER = "USER_CAR_ORDER"

/**
 * Field-for-field copy; UserCarUINBOMYM.toMMX maps back the same nine fields.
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
 * compilation here until it gets a mapping.
 */
fun EnumCarMaker.toMym(): EnumCarMakerMYM {
    return when (this) {
        EnumCarMaker.CITROEN -> EnumCarMakerMYM.CITROEN
        EnumCarMaker.DS -> EnumCarMakerMYM.DS
        EnumCarMaker.PEUGEOT -> EnumCarMakerMYM.PEUGEOT
    }
}

fun UserCarMergeBO.toMym() : UserCarMYM? {
    return UserCarMYM(
        vin = vin,
        userEmail = userEmail,
        name = name,
        model = model,
        shortModel = shortModel,
        carMaker = carMaker?.toMym(),
        brand = brand,
        imageLocalName = imageLocalName,
        urlVisuel = urlVisuel,
        mileage = mileage,
        isSelected = isSelected,
        lcdv = lcdv,
        protocolsEligibility = protocolsEligibility,
        listHeadUnitUIN = listHeadUnitUIN?.map { it?.toMym() },
        pricePerLiter = pricePerLiter,
        isOrder = isOrder,
        orderId = orderId,
        orderBO = orderBO?.toMym(),
        smartAppsProtocol = smartAppsProtocol,
        oid = oid,
        warrantyStartDate = warrantyStartDate,
        isReviewSubmitted = isReviewSubmitted,
        reviewMaxDate = reviewMaxDate,
        typeVehicle = typeVehicle,
        attributes = attributes,
        immat = immat,
    )
}

/**
 * Unlike the merge mapper, oid is forced to null and the warranty, review, typeVehicle and
 * attributes fields are not passed, so they take UserCarMYM's defaults.
 */
fun UserCarBO.toMym() : UserCarMYM? {
    return UserCarMYM(
        vin = vin,
        userEmail = userEmail,
        name = name,
        model = model,
        shortModel = shortModel,
        carMaker = carMaker?.toMym(),
        brand = brand,
        imageLocalName = imageLocalName,
        urlVisuel = urlVisuel,
        mileage = mileage,
        isSelected = isSelected,
        lcdv = lcdv,
        protocolsEligibility = protocolsEligibility,
        listHeadUnitUIN = listHeadUnitUIN?.map { it?.toMym() },
        pricePerLiter = pricePerLiter,
        isOrder = isOrder,
        orderId = orderId,
        orderBO = orderBO?.toMym(),
        smartAppsProtocol = smartAppsProtocol,
        oid = null,
        immat = immat
    )
}

/**
 * Returns null when neither a VIN nor an order id is present, so the vehicle is dropped. The
 * carMaker and brand come from the argument, not from the vehicle.
 */
fun SelectedVehicle.toMym(userEmail: String, brand: EnumCarMakerMYM) : UserCarMYM? {
    val vin = getRealVin(vin, command) ?: return null

    // Uses the raw vin, not the uppercased one, so the comparison with command is case-sensitive.
    val isOrder = getOrderState(this.vin, this.command)

    // Each check is independent, so one eligibility value can add several entries, in the order of
    // these checks.
    val eligibilities = mutableListOf<String?>()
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
        carMaker = brand,
        brand = brand.name,
        imageLocalName = null,
        urlVisuel = visual,
        mileage = mileage?.value?.toLong() ?: 0L,
        isSelected = true,
        lcdv = lcdv,
        protocolsEligibility = eligibilities,
        listHeadUnitUIN = null,
        pricePerLiter = null,
        isOrder = isOrder,
        orderId = command,
        orderBO = null,
        smartAppsProtocol = null,
        oid = oid,
        warrantyStartDate = warrantyStartDate?.takeIf { it.isNotEmpty() }?.let {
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
 * Keeps only the VIN, order and label fields; everything else is null, or false and 0 where a
 * default is given.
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
        carMaker = null,
        brand = null,
        imageLocalName = null,
        urlVisuel = null,
        mileage = null,
        isSelected = null,
        lcdv = lcdv,
        protocolsEligibility = null,
        listHeadUnitUIN = null,
        pricePerLiter = null,
        isOrder = isOrder,
        orderId = command,
        orderBO = null,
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
 * A non-empty VIN wins and is uppercased: ("vf3ab", "C1") gives "VF3AB". Otherwise the order id is
 * used unchanged as the key: (null, "C1") gives "C1". Both empty gives null.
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
 * True only when there is an order id and the VIN is empty or equal to it. ("C1", "C1") and (null,
 * "C1") give true. ("VF3", "C1") and ("VF3", null) give false.
 */
fun getOrderState(vin: String?, command: String?) : Boolean {
    val hasCommand = !command.isNullOrEmpty()
    val hasDifferentVin = !vin.isNullOrEmpty() && hasCommand && vin != command

    return hasCommand && !hasDifferentVin
}
