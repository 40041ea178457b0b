/*
 * Marks a command failed in place with a UVS error and turns such an error into its code-and-label
 * map.
 */
package com.obreno.pims.core.tools.extensions

import com.obreno.mmx.uvs.model.UVSError
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandStatus

fun Command.asFailure(ex: UVSError): Command {
    status = CommandStatus.Failure
    error = ex.asMap()
    result = emptyMap()
    return this
}

fun UVSError?.asMap(): Map<String, *> {
    val result = HashMap<String, Any?>()
    if (this != null) {
        result["code"]  = this.code
        result["label"] = this.message
    }

    if (this is UVSError.ServerError) {
        result["subCode"] = hashMapOf<String, Any?>(
            "code" to this.status,
            "label" to this.body
        )
    } else if (this is UVSError.ComponentError) {
        // Under subCode, a component error nests the map of its wrapped error field and a server
        // error gives its status and body. Null and other kinds get no subCode.
        result["subCode"] = this.error.asMap()
    }
    return result
}
