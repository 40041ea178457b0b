/*
 * A replayable PIMS request: its command kind, API name and request parameters.
 */
package com.peldeto.mym.remote.framework.datasources

internal data class PimsCommand(
    val type: CommandType,
    val api: String,
    val params: HashMap<String, Any?>
)
