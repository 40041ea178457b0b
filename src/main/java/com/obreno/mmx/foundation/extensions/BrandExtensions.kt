package com.obreno.mmx.foundation.extensions

import com.obreno.mmx.foundation.tools.Brand

/**
 * Extension on [Brand] to get the name of the realm
 */
fun Brand.introspectRealm(): String? = when(this){
    // Any brand not listed here maps to null, so callers must handle a missing realm.
    Brand.PEUGEOT -> "clientsB2CPeugeot"
    Brand.CITROEN -> "clientsB2CCitroen"
    Brand.DS -> "clientsB2CDS"
    Brand.OPEL -> "clientsB2COpel"
    Brand.VAUXHALL -> "clientsB2CVauxhall"
    else -> null
}
