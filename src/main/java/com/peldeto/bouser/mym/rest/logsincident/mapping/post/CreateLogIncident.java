package com.peldeto.bouser.mym.rest.logsincident.mapping.post;

/**
 * Answer of the creation of an incident with logs: the identifier of the incident created.
 */
public class CreateLogIncident {

    private String incidentid;

    public String getIncidentid() {
        return incidentid;
    }

    public void setIncidentid(String incidentid) {
        this.incidentid = incidentid;
    }
}
