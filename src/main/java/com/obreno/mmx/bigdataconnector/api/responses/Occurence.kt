/*
 * Wraps the required list of day entries used by ProgramResponse's occurence field.
 */
package com.obreno.mmx.bigdataconnector.api.responses

class Occurence(
    var day: List<DaysResponse>
)
