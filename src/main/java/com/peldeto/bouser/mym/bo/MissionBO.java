package com.peldeto.bouser.mym.bo;

import java.util.Date;

/**
 * A valet-service mission: its public id, status and time window.
 */
public class MissionBO {
    private String publicId;
    private String status;
    private Date start;
    private Date end;

    public String getPublicId() { return publicId; }
    public void setPublicId(String publicId) { this.publicId = publicId; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public Date getStart() { return start; }
    public void setStart(Date start) { this.start = start; }
    public Date getEnd() { return end; }
    public void setEnd(Date end) { this.end = end; }
}
