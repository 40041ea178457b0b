package com.obreno.mmx.bigdataconnector.utils.extensions

import com.obreno.mmx.authent.enums.Brand

/**
 * Transform Brand into string to give to Introspect service
 */
internal fun Brand.toIntrospect() = when (this) {
    // The when has no else branch, so a new Brand value will not compile until it is mapped here.
    Brand.PEUGEOT -> "clientsB2CPeugeot"
    Brand.CITROEN -> "clientsB2CCitroen"
    Brand.DS -> "clientsB2CDS"
    Brand.OPEL -> "clientsB2COpel"
    Brand.VAUXHALL -> "clientsB2CVauxhall"
}
