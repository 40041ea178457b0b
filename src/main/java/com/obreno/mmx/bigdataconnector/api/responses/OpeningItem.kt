/*
 * Pairs an identifier with a state string; both are read-only and default to null.
 */
package com.obreno.mmx.bigdataconnector.api.responses

data class OpeningItem(
    val identifier: String? = null,
    val state: String? = null
)
