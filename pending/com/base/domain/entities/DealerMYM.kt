package com.base.domain.entities

import com.base.data.datasources.boModels.Apv
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness

/**
 * Null lists become empty and null entries are dropped; business type is always APV, online form
 * URL and diagnostic type are always null, coordinates and distance go through toFloat.
 */
fun Apv.toMym() =
    DealerMYM(
        id = siteGeo,
        countryId = data?.countryId,
        rrdi = rrdi,
        name = name,
        address = address?.toMym(data?.countryId.orEmpty()),
        latitude = coordinates?.latitude?.toFloat(),
        longitude = coordinates?.longitude?.toFloat(),
        phoneNumber = phones?.phoneNumber,
        email = emails?.email,
        faxNumber = fax,
        distance = distance?.toFloat(),
        businessTpe = EnumBusinessMYM.APV,
        businesses = (business ?: emptyList()).filterNotNull().map { it.toMYM() },
        services = (services ?: emptyList()).filterNotNull().map { it.toMym() },
        openingHours = (openHours ?: emptyList()).filterNotNull().map { it.toMym() },
        noteApv = note?.apv?.note,
        urlApv = note?.urlApv,
        totalApv = note?.apv?.total,
        noteVn = note?.vn?.note,
        urlVn = note?.urlVn,
        totalVn = note?.vn?.total,
        culture = culture,
        jockeyCode = jockey,
        onlineFormUrl = null,
        dealershipFormSecondaryDiagnosticTypeId = null,
        isO2C = o2c,
    )

/**
 * Null lists become empty, but entries are mapped without filtering nulls; the type field feeds
 * dealershipFormSecondaryDiagnosticTypeId.
 */
fun DealerBO.toMym() : DealerMYM =
    DealerMYM(
        id = id,
        countryId = countryId,
        rrdi = rrdi,
        codeRa = codeRa,
        name = name,
        address = address.toMym(),
        latitude = latitude,
        longitude = longitude,
        phoneNumber = phoneNumber,
        email = email,
        faxNumber = faxNumber,
        distance = distance,
        businessTpe = business?.toMYM(),
        businesses = (businesses ?: emptyList()).map { it.toMYM() },
        services = (services ?: emptyList()).map { it.toMYM() },
        openingHours = (openingHours ?: emptyList()).map { it.toMYM() },
        noteApv = noteApv,
        urlApv = urlApv,
        totalApv = totalApv,
        noteVn = noteVn,
        urlVn = urlVn,
        totalVn = totalVn,
        culture = culture,
        brand = brand,
        jockeyCode = isJockey,
        onlineFormUrl = onlineFormUrl,
        dealershipFormSecondaryDiagnosticTypeId = type,
        isO2C = isO2C,
    )

/**
 * Any value not listed maps to UNDEFINED rather than failing.
 */
fun EnumBusiness.toMYM() =
    when(this) {
        EnumBusiness.A -> EnumBusinessMYM.A
        EnumBusiness.APV -> EnumBusinessMYM.APV
        EnumBusiness.Code165 -> EnumBusinessMYM.Code165
        EnumBusiness.Code23 -> EnumBusinessMYM.Code23
        EnumBusiness.D -> EnumBusinessMYM.D
        EnumBusiness.E -> EnumBusinessMYM.E
        EnumBusiness.PR -> EnumBusinessMYM.PR
        EnumBusiness.VN -> EnumBusinessMYM.VN
        EnumBusiness.VO -> EnumBusinessMYM.VO
        else -> EnumBusinessMYM.UNDEFINED
    }
