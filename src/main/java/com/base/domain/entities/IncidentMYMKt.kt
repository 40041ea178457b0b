@file:JvmName("IncidentMYMKt")

package com.base.domain.entities

import com.peldeto.bouser.mym.rest.logsincident.mapping.post.CreateLogIncident
import com.peldeto.bouser.mym.rest.mapping.CreateIncident

/**
 * Map CreateIncident (MMX) to MYMIncident entity
 */
fun CreateIncident.toMYM(): IncidentMYM {
    // Inverse of toIncidentMMX, so a round trip keeps both identifiers.
    return IncidentMYM(
        fileId = this.fileid,
        incidentId = this.incidentid
    )
}

/**
 * Map CreateLogIncident (MMX) to MYMIncident entity
 */
fun CreateLogIncident.toMYM(): IncidentMYM {
    // Only incidentId is mapped, so fileId stays at its null default.
    return IncidentMYM(
        incidentId = this.incidentid
    )
}
