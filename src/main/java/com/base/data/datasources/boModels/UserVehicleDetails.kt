/*
 * Describes one vehicle parsed from JSON by Gson, with identifiers, a label, a visual and lists of
 * eligibility, attribute and type strings. Every property is non-null with no default, so each key
 * is expected in the payload.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class UserVehicleDetails
    (
        @SerializedName("vin")
        var vin: String,
        @SerializedName("lcdv")
        var lcdv: String,
        @SerializedName("short_label")
        var short_label: String,
        @SerializedName("visual")
        var visual: String,
        @SerializedName("eligibility")
        var eligibility: List<String>,
        @SerializedName("attributes")
        var attributes: List<String>,
        @SerializedName("types")
        var types: List<String>,
        @SerializedName("type_vehicle")
        var type_vehicle: String
)
