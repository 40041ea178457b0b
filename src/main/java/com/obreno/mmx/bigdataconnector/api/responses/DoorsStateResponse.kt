/*
 * Holds door openings and both single and listed locked states, each defaulting to null.
 */
package com.obreno.mmx.bigdataconnector.api.responses

data class DoorsStateResponse(
    val opening: List<OpeningItem>? = null,
    val lockedState: String? = null,
    val lockedStates: List<LockedStatesResponse>? = null
)
