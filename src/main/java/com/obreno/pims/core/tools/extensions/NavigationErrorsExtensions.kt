/*
 * Marks a command failed in place with a navigation error and turns such an error into its
 * code-and-label map, with a subCode that depends on the error kind.
 */
package com.obreno.pims.core.tools.extensions

import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandStatus

fun Command.asFailure(ex: MMXCEANavigationError): Command {
    status = CommandStatus.Failure
    error = ex.asMap()
    result = emptyMap()
    return this
}

fun MMXCEANavigationError?.asMap(): Map<String, *> {
    val result = HashMap<String, Any?>()
    if (this != null) {
        result["code"]  = this.code
        result["label"] = this.message
    }

    // Component errors nest their root's map. Server errors give their status and body, and CEA
    // errors their status and info, as the subCode's code and label. Other kinds, and null, get no
    // subCode.
    if (this is MMXCEANavigationError.ComponentError) {
        result["subCode"] = this.root.asMap()
    } else if (this is MMXCEANavigationError.ServerError) {
        result["subCode"] = hashMapOf<String, Any?>(
            "code" to this.status,
            "label" to this.body
        )
    } else if (this is MMXCEANavigationError.CEAError) {
        result["subCode"] = hashMapOf<String, Any?>(
            "code" to this.status,
            "label" to this.info
        )
    }
    return result
}
