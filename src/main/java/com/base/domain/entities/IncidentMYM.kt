/*
 * Converts a file id and incident id into the REST mappings CreateIncident and CreateLogIncident,
 * the opposite direction of the toMYM extensions.
 */
package com.base.domain.entities

import com.peldeto.bouser.mym.rest.logsincident.mapping.post.CreateLogIncident
import com.peldeto.bouser.mym.rest.mapping.CreateIncident

/**
 * Send MYMIncident entity
 */
data class IncidentMYM(
    val fileId : String? = null,
    val incidentId : String? = null,
){
    /**
     * Map to CreateIncident (MMX)
     */
    fun toIncidentMMX(): CreateIncident {
        val incident = CreateIncident()
        incident.fileid = this.fileId
        incident.incidentid = this.incidentId
        return incident
    }

    /**
     * Map to CreateLogIncident (MMX)
     */
    fun toLogIncidentMMX(): CreateLogIncident {
        // Only incidentId is set, so fileId is dropped and comes back null via toMYM.
        val incident = CreateLogIncident()
        incident.incidentid = this.incidentId
        return incident
    }
}
