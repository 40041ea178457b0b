package com.peldeto.bouser.mym.bo;

import java.io.Serializable;
import java.util.Date;

/**
 * What a maintenance step (MaintenanceStepBO) and a technical check (TechnicalCheckBO) share: the
 * record of it being performed, which BOUserService sends, updates and clears on either kind.
 */
public abstract class AbstractMaintenanceBO implements Serializable {

    private boolean performed;
    private int performedId;
    private String performedComment;
    private float performedCost;
    private Date performedDateCreated;
    private Date performedDateUpdated;

    public boolean isPerformed() {
        return performed;
    }

    public void setPerformed(boolean performed) {
        this.performed = performed;
    }

    public int getPerformedId() {
        return performedId;
    }

    public void setPerformedId(int performedId) {
        this.performedId = performedId;
    }

    public String getPerformedComment() {
        return performedComment;
    }

    public void setPerformedComment(String performedComment) {
        this.performedComment = performedComment;
    }

    public float getPerformedCost() {
        return performedCost;
    }

    public void setPerformedCost(float performedCost) {
        this.performedCost = performedCost;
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

    /** The theoretical date of the step or check (the timeline and declaration screens read it on either kind). */
    public abstract Date getTheoricDate();
}
