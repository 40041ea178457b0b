/*
 * Decides whether a Bluetooth device belongs to a brand vehicle from its name alone, matching it
 * case-insensitively against three fixed markers plus the brand picked from UIUtils, and "Citroën"
 * when that brand is CITROEN.
 */
package com.peldeto.mym.receiver

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.obreno.mmx.authent.enums.Brand
import com.peldeto.mym.utilities.UIUtils

fun BluetoothDevice?.isPSADevice(context: Context): Boolean {
    return isValid(this?.name ?: "", context)
}

private fun isValid(name: String?, context: Context): Boolean {
    val knownSet: MutableSet<String> = mutableSetOf()
    name ?: return false
    val brand = getBrand(context)
    knownSet.apply {
        add("RCE_BLUETOOTH")
        add("SCE_BLUETOOTH")
        add("system_name")
        add(brand)
    }
    if (Brand.CITROEN.name.equals(brand, true))
        knownSet.add("Citroën")

    // Blank entries are skipped, so an empty name matches nothing; for example, brand PEUGEOT and
    // name "My Peugeot 208" match through contains with ignoreCase.
    return knownSet.any {
        it.isNotBlank() && name.contains(it, true)
    }
}

/**
 * Checks run in the order DS, Peugeot, Opel, Vauxhall, the first true one wins, and CITROEN is the
 * default when none matches.
 */
private fun getBrand(context: Context): String {
    var brand = Brand.CITROEN
    if (UIUtils.isDS(context))
        brand = Brand.DS
    else if (UIUtils.isPeugeot(context))
        brand = Brand.PEUGEOT
    else if (UIUtils.isOpel(context))
        brand = Brand.OPEL
    else if (UIUtils.isVauxhall(context))
        brand = Brand.VAUXHALL
    return brand.name
}
