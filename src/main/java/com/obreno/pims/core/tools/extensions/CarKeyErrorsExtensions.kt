/*
 * Converts car key errors into the PIMS error map and into failed commands. The map holds a code
 * and a label, plus a subCode for server, CEA and component errors; a component error's inner
 * error is converted the same way, recursively.
 */
package com.obreno.pims.core.tools.extensions

import com.obreno.mmx.carKey.enums.CarKeyError
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandStatus

fun Command.asFailure(ex: CarKeyError): Command {
    status = CommandStatus.Failure
    error = ex.asMap()
    // Any earlier result is cleared, so the failed command carries only the error.
    result = emptyMap()
    return this
}

/**
 * A null error gives an empty map, because every branch below requires a non-null error.
 */
fun CarKeyError?.asMap(): Map<String, *> {
    val result = HashMap<String, Any?>()
    if (this != null) {
        result["code"]  = this.code
        result["label"] = this.message
    }

    if (this is CarKeyError.ServerError) {
        result["subCode"] = hashMapOf<String, Any?>(
            "code" to this.status,
            "label" to this.body
        )
    } else if (this is CarKeyError.CEAError) {
        result["subCode"] = hashMapOf<String, Any?>(
            "code" to this.status,
            "label" to this.info
        )
    } else if (this is CarKeyError.ComponentError) {
        result["subCode"] = this.error.asMap()
    }
    return result
}
