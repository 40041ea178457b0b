/*
 * Maps each SABrand to a fixed introspection client name; because the when is exhaustive, a new
 * brand needs a case here.
 */
package com.peldeto.mmx.authentication.strongauth.utils.extensions

import com.peldeto.mmx.authentication.strongauth.enums.SABrand

fun SABrand.toIntrospect() = when (this) {
    SABrand.PEUGEOT -> "clientsB2CPeugeot"
    SABrand.CITROEN -> "clientsB2CCitroen"
    SABrand.DS -> "clientsB2CDS"
    SABrand.OPEL -> "clientsB2COpel"
    SABrand.VAUXHALL -> "clientsB2CVauxhall"
}
