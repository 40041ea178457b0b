/*
 * Maps each VCBrand onto the CeaBrand of the same name, and JvmName sets the generated Java class
 * name.
 */
@file:JvmName("VCBrandKt")

package com.obreno.cd2.vehicleconnection.model

import com.obreno.cd2.careasyapps.CeaBrand

internal fun VCBrand.parseToCEA(): CeaBrand {
    // The when has no else branch, so a new VCBrand won't compile until it is mapped here.
    return when(this) {
        VCBrand.PEUGEOT -> CeaBrand.PEUGEOT
        VCBrand.CITROEN -> CeaBrand.CITROEN
        VCBrand.DS -> CeaBrand.DS
        VCBrand.OPEL -> CeaBrand.OPEL
        VCBrand.VAUXHALL -> CeaBrand.VAUXHALL
    }
}
