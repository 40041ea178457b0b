/*
 * Marks a command failed in place with a long range remote error and turns such an error into its
 * code-and-label map. Under subCode, a server error adds its status and body, and a component
 * error nests its root's map.
 */
package com.obreno.pims.core.tools.extensions

import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandStatus

fun Command.asFailure(ex: LRRError): Command {
    status = CommandStatus.Failure
    error = ex.asMap()
    result = emptyMap()
    return this
}

fun LRRError?.asMap(): Map<String, *> {
    val result = HashMap<String, Any?>()
    if (this != null) {
        result["code"]  = this.code
        result["label"] = this.message
    }

    if (this is LRRError.ServerError) {
        result["subCode"] = hashMapOf<String, Any?>(
            "code" to this.status,
            "label" to this.body
        )
    } else if (this is LRRError.ComponentError) {
        result["subCode"] = this.root.asMap()
    }
    return result
}
