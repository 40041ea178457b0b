/*
 * Maps each brand to a fixed client-group string. The when has no else branch, so a new brand
 * fails to compile until it is mapped here.
 */
package com.obreno.pims.authentUI.utils.extensions

import com.obreno.pims.authentUI.manager.model.AuthentBrand

fun AuthentBrand.toIntrospect(): String {
    return when (this) {
        AuthentBrand.PEUGEOT -> "clientsB2CPeugeot"
        AuthentBrand.CITROEN -> "clientsB2CCitroen"
        AuthentBrand.DS -> "clientsB2CDS"
        AuthentBrand.OPEL -> "clientsB2COpel"
        AuthentBrand.VAUXHALL -> "clientsB2CVauxhall"
    }
}
