/*
 * Holds one vehicle record parsed by Gson, where each @SerializedName gives the JSON key and each
 * property defaults to null, so a missing key leaves it null; nested lists and objects map to
 * ServicesConnectedItem and Mileage.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor, so Gson can
 * build an instance and fill only the keys present. The property oid reads the key oid_en_command,
 * so renaming the property is harmless but editing the annotation changes the JSON mapping.
 */
data class SelectedVehicle(
    @SerializedName("short_label") val shortLabel: String? = null,
    @SerializedName("warranty_start_date") val warrantyStartDate: String? = null,
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("visual") val visual: String? = null,
    @SerializedName("eligibility") val eligibility: List<String>? = null,
    @SerializedName("vin") val vin: String? = null,
    @SerializedName("attributes") val attributes: List<String>? = null,
    @SerializedName("lcdv") val lcdv: String? = null,
    @SerializedName("type_vehicle") val typeVehicle: Int? = null,
    @SerializedName("services_connected") val servicesConnected: List<ServicesConnectedItem>? = null,
    @SerializedName("mileage") val mileage: Mileage? = null,
    @SerializedName("oid_en_command") val oid: String? = null,
    @SerializedName("command") val command: String? = null,
    @SerializedName("review_max_date") val reviewMaxDate: String? = null,
) {
    /**
     * Compile-time string constants; comparisons against them are case-sensitive, and AIO alone is
     * uppercase.
     */
    companion object {

        const val DEVICE_RCC = "device_rcc"
        const val DEVICE_NAC = "device_nac"
        const val NAC = "nac"
        const val NAC_UPDATE_SOFTWARE = "update_software_nac"
        const val NAC_UPDATE_CARTO = "update_carto_nac"
        const val RCC_UPDATE_SOFTWARE = "update_software_rcc"
        const val MOBILITY_PASS_V2 = "mobility_pass"
        const val TMTS = "tmts"
        const val ZAR = "zar"
        const val RACCESS = "raccess"
        const val REMOTE_DEMO = "remote_demo"
        const val REMOTELEV = "remotelev"
        const val NAVCOZAR = "navcozar"
        const val SCAN_VEHICLE = "scan"
        const val SCAN_VEHICLE_V2 = "scanv2"
        const val START_VEHICLE = "start"
        const val PROTOCOL_SMARTAPPS_V1 = "smartappsv1"
        const val PROTOCOL_BTA_V2 = "bta"
        const val CEA = "cea"
        const val O2X = "o2x"
        const val BSRF = "bsrf"
        const val KUANTIC = "kuantic"
        const val DSCP = "dscp"
        const val MAPCARE = "mapcare"
        const val DIMBO = "dimbo"
        const val CONNECTED_CAM = "connectedcam"
        const val AIO = "AIO"

    }
}
