package com.peldeto.bouser.mym.bo;

public class AbstractMaintenanceBO {

    private boolean performed;
    private String performedComment;
    private int performedId;

    public boolean getPerformed() {
        return performed;
    }

    public void setPerformed(boolean performed) {
        this.performed = performed;
    }

    public String getPerformedComment() {
        return performedComment;
    }

    public void setPerformedComment(String performedComment) {
        this.performedComment = performedComment;
    }

    public int getPerformedId() {
        return performedId;
    }

    public void setPerformedId(int performedId) {
        this.performedId = performedId;
    }
}
