/*
 * Holds one position: address text, intersection, date, mileage, quality and coordinates. Text
 * fields default to empty strings, while date and numeric fields default to null.
 */
package com.base.framework.datasources.impl.pims.models

data class TnDPosition(
    var street: String? = "",
    var city: String? = "",
    var country: String? = "",
    var postalCode: String? = "",
    var date: String? = null,
    var intersection: String? = "",
    var mileage: Float? = null,
    var quality: Int? = null,
    var streetNumber: String? = "",
    var longitude: Double? = null,
    var latitude: Double? = null,
    var altitude: Double? = null
)
