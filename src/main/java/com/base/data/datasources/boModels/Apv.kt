/*
 * Gson models for a dealer in back-office JSON, with nested types for its country data, position
 * and notes. Because every constructor parameter has a default, Kotlin emits a no-argument
 * constructor that Gson can use, so keys absent from the JSON leave the field null.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

/**
 * An after-sales (APV) dealer as the back office describes it; Apv.toMym turns it into a DealerMYM.
 * Keys as in the back office's dealer JSON (com.peldeto.bouser.mym.rest.mapping.Dealer); every field
 * may be missing.
 */
data class Apv(
    @SerializedName("site_geo") val siteGeo: String? = null,
    @SerializedName("rrdi") val rrdi: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("data") val data: Data? = null,
    @SerializedName("address") val address: Address? = null,
    @SerializedName("coordinates") val coordinates: Coordinates? = null,
    @SerializedName("phones") val phones: Phones? = null,
    @SerializedName("emails") val emails: Emails? = null,
    @SerializedName("fax") val fax: String? = null,
    @SerializedName("distance") val distance: Double? = null,
    @SerializedName("business") val business: List<BusinessItem?>? = null,
    @SerializedName("services") val services: List<ServicesItem?>? = null,
    @SerializedName("open_hours") val openHours: List<OpenHoursItem?>? = null,
    @SerializedName("note") val note: Note? = null,
    @SerializedName("culture") val culture: String? = null,
    @SerializedName("jockey") val jockey: Boolean? = null,
    @SerializedName("o2c") val o2c: Boolean? = null
) {
    /**
     * Holds only the dealer's country id, read from "country_id".
     */
    data class Data(@SerializedName("country_id") val countryId: String? = null)

    /**
     * Either part may be null, so both must be checked before the pair is used as a position.
     */
    data class Coordinates(
        @SerializedName("latitude") val latitude: Double? = null,
        @SerializedName("longitude") val longitude: Double? = null
    )

    /**
     * One NoteDetails under each of the keys apv and vn, each with its own URL string.
     */
    data class Note(
        @SerializedName("apv") val apv: NoteDetails? = null,
        @SerializedName("vn") val vn: NoteDetails? = null,
        @SerializedName("url_apv") val urlApv: String? = null,
        @SerializedName("url_vn") val urlVn: String? = null
    )
}
