package com.peldeto.bouser.mym.bo;

import java.util.Date;

public class TechnicalCheckBO {

    private String id;
    private String vin;
    private boolean performed;
    private Date theoricDate;
    private Date performedDateCreated;
    private Date performedDateUpdated;
    private long performedCost;
    private String performedComment;
    private int performedMileage;
    private String technicalCheckId;
    private int performedId;
    private boolean alert;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public boolean isPerformed() {
        return performed;
    }

    public void setPerformed(boolean performed) {
        this.performed = performed;
    }

    public Date getTheoricDate() {
        return theoricDate;
    }

    public void setTheoricDate(Date theoricDate) {
        this.theoricDate = theoricDate;
    }

    public Date getPerformedDateCreated() {
        return performedDateCreated;
    }

    public void setPerformedDateCreated(Date performedDateCreated) {
        this.performedDateCreated = performedDateCreated;
    }

    public Date getPerformedDateUpdated() {
        return performedDateUpdated;
    }

    public void setPerformedDateUpdated(Date performedDateUpdated) {
        this.performedDateUpdated = performedDateUpdated;
    }

    public long getPerformedCost() {
        return performedCost;
    }

    public void setPerformedCost(long performedCost) {
        this.performedCost = performedCost;
    }

    public String getPerformedComment() {
        return performedComment;
    }

    public void setPerformedComment(String performedComment) {
        this.performedComment = performedComment;
    }

    public int getPerformedMileage() {
        return performedMileage;
    }

    public void setPerformedMileage(int performedMileage) {
        this.performedMileage = performedMileage;
    }

    public String getTechnicalCheckId() {
        return technicalCheckId;
    }

    public void setTechnicalCheckId(String technicalCheckId) {
        this.technicalCheckId = technicalCheckId;
    }

    public int getPerformedId() {
        return performedId;
    }

    public void setPerformedId(int performedId) {
        this.performedId = performedId;
    }

    public boolean isAlert() {
        return alert;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }
}
