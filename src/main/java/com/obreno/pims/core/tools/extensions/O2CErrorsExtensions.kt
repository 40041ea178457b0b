/*
 * Turns an O2C error into a code-and-label map, empty for null, and sorts the error kinds for
 * shouldRemoveCommand.
 */
package com.obreno.pims.core.tools.extensions

import com.obreno.mmx.o2c.model.O2CError
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandStatus

fun O2CError?.asMap(): Map<String, *> {
    val result = HashMap<String, Any?>()
    if (this != null) {
        result["code"]  = this.code
        result["label"] = this.message
    }
    return result
}

/**
 * Five kinds answer true; every other O2C error answers false.
 */
fun O2CError.shouldRemoveCommand(): Boolean = when (this) {
    is O2CError.TimeOutError,
    is O2CError.InvalidParameter,
    is O2CError.MissingVinError,
    is O2CError.BluetoothOrGPSDisabledError,
    is O2CError.BluetoothPoweredOffError -> true

    else -> false
}
