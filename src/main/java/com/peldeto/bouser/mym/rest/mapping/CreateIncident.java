/*
 * A mutable holder of two identifiers, both null until Gson or a setter fills them; the setters
 * also accept null.
 */
package com.peldeto.bouser.mym.rest.mapping;

/**
 * Incident created: the customer file and incident identifiers.
 */
public class CreateIncident {

    private String fileid;
    private String incidentid;

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getIncidentid() {
        return incidentid;
    }

    public void setIncidentid(String incidentid) {
        this.incidentid = incidentid;
    }
}
