package com.obreno.mmx.uvs.utils.extensions

import com.obreno.mmx.authent.enums.Brand

/**
 * The introspect realm of the brand, sent with every request.
 */
internal fun Brand.toIntrospect(): String = when (this) {
    Brand.PEUGEOT -> "clientsB2CPeugeot"
    Brand.CITROEN -> "clientsB2CCitroen"
    Brand.DS -> "clientsB2CDS"
    Brand.OPEL -> "clientsB2COpel"
    Brand.VAUXHALL -> "clientsB2CVauxhall"
}
