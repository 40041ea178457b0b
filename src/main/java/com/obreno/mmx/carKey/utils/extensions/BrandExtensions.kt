/*
 * Maps the authentication Brand to the vehicle-connection VCBrand and to a fixed client string for
 * each brand. Both whens are exhaustive, so a new Brand value will not compile until it is mapped
 * in each.
 */
package com.obreno.mmx.carKey.utils.extensions

import com.obreno.cd2.vehicleconnection.model.VCBrand
import com.obreno.mmx.authent.enums.Brand

internal fun Brand.toVCBrand(): VCBrand {
    return when(this) {
        Brand.PEUGEOT -> VCBrand.PEUGEOT
        Brand.CITROEN -> VCBrand.CITROEN
        Brand.DS -> VCBrand.DS
        Brand.OPEL -> VCBrand.OPEL
        Brand.VAUXHALL -> VCBrand.VAUXHALL
    }
}

internal fun Brand.toIntrospect(): String {
    return when(this) {
        Brand.PEUGEOT -> "clientsB2CPeugeot"
        Brand.CITROEN -> "clientsB2CCitroen"
        Brand.DS -> "clientsB2CDS"
        Brand.OPEL -> "clientsB2COpel"
        Brand.VAUXHALL -> "clientsB2CVauxhall"
    }
}
