/*
 * Plain holder for one row of the event table, filled by SmartAppsLogger before an insert and by
 * SmartAppsEventDao when rows are read back.
 */
package com.peldeto.mmx.car.protocol.smartapps.debug.dao;

/**
 * Entity mapped to table "SMART_APPS_EVENT".
 */
public class SmartAppsEvent {

    /**
     * Null until the row is inserted; the DAO then stores the new row id here through
     * updateKeyAfterInsert.
     */
    private Long id;
    /** Not-null value. */
    private java.util.Date date;
    private String vin;
    /**
     * The status and comment fields are free text with no fixed values in this class; any of them
     * may be null and is then stored as SQL NULL.
     */
    private String serverStatus;
    private String serviceComment;
    private String serviceStatus;
    private String connexionStatus;
    private String messageType;
    private String messageProcessStatus;
    private String comment;

    /**
     * Used by SmartAppsLogger.insert, which then fills each field through its setter.
     */
    public SmartAppsEvent() {
    }

    /**
     * Argument order follows the column order (id, date, vin, serverStatus, serviceComment,
     * serviceStatus, ...), which readEntity relies on; swapping two String parameters would still
     * compile but put values in the wrong fields.
     */
    public SmartAppsEvent(Long id, java.util.Date date, String vin, String serverStatus, String serviceComment, String serviceStatus, String connexionStatus, String messageType, String messageProcessStatus, String comment) {
        this.id = id;
        this.date = date;
        this.vin = vin;
        this.serverStatus = serverStatus;
        this.serviceComment = serviceComment;
        this.serviceStatus = serviceStatus;
        this.connexionStatus = connexionStatus;
        this.messageType = messageType;
        this.messageProcessStatus = messageProcessStatus;
        this.comment = comment;
    }

    public Long getId() {
        return id;
    }

    /**
     * Also called by the DAO after an insert and by readEntity; setting it by hand makes hasKey
     * return true.
     */
    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public java.util.Date getDate() {
        return date;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public String getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(String serverStatus) {
        this.serverStatus = serverStatus;
    }

    public String getConnexionStatus() {
        return connexionStatus;
    }

    public void setConnexionStatus(String connexionStatus) {
        this.connexionStatus = connexionStatus;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getMessageProcessStatus() {
        return messageProcessStatus;
    }

    public void setMessageProcessStatus(String messageProcessStatus) {
        this.messageProcessStatus = messageProcessStatus;
    }

    public String getServiceComment() {
        return serviceComment;
    }

    public void setServiceComment(String serviceComment) {
        this.serviceComment = serviceComment;
    }

}
