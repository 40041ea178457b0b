/*
 * Mutable schedule entry where enabled defaults to false and slot to 0, while start, recurrence
 * and occurence default to null.
 */
package com.obreno.mmx.bigdataconnector.api.responses

class ProgramResponse {
    var enabled: Boolean = false
    var recurrence: RecurrenceResponse? = null
    var start: String? = null
    var occurence: Occurence? = null
    var slot: Int = 0
}
