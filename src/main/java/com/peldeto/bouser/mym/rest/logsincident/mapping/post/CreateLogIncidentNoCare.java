package com.peldeto.bouser.mym.rest.logsincident.mapping.post;

/**
 * Incident with logs created without a customer care file: the identifier of the incident.
 */
public class CreateLogIncidentNoCare {

    private String incidentid;

    public String getIncidentid() {
        return incidentid;
    }
}
