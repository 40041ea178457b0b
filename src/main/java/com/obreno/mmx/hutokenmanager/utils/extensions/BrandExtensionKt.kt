/*
 * Maps each brand to a B2C client identifier string; with no else branch, every Brand case must be
 * listed here.
 */
package com.obreno.mmx.hutokenmanager.utils.extensions

import com.obreno.mmx.authent.enums.Brand

fun Brand.toIntrospect() = when(this) {
    Brand.PEUGEOT -> "clientsB2CPeugeot"
    Brand.CITROEN -> "clientsB2CCitroen"
    Brand.DS -> "clientsB2CDS"
    Brand.OPEL -> "clientsB2COpel"
    Brand.VAUXHALL -> "clientsB2CVauxhall"
}
