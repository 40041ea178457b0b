/*
 * Converts two other address types into AddressMYM.
 */
package com.base.domain.entities

import com.base.data.datasources.boModels.Address
import com.peldeto.mmx.dealers.idealers.bo.AddressBO

fun Address.toMym(countryId: String): AddressMYM {
    // address1 and address2 become line1 and line2, the caller's countryId is used as the country,
    // and line3 is left null.
    return AddressMYM(city, countryId, department, address1, address2, region = region,
            zipCode = zipCode, line3 = null)
}

fun AddressBO.toMym(): AddressMYM {
    return AddressMYM(city, country, department, line1, line2, line3, region,
        zipCode)
}
