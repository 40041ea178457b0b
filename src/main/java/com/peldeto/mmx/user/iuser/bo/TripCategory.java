/*
 * Holds one trip category of a user: an int number, the owner's email, a full and a short label,
 * and an enabled flag. It is a plain mutable holder with no serialization or parceling of its own.
 */
package com.peldeto.mmx.user.iuser.bo;

/**
 * A category that a user gives to trips: its number, label, short label (shown in filters) and
 * whether it is offered.
 */
public class TripCategory {

    private int id;
    private String userEmail;
    private String label;
    private String shortLabel;
    private boolean enabled;

    public TripCategory() {
    }

    /**
     * Sets all five fields at once; the no-argument constructor instead leaves id at 0, enabled
     * false and the strings null.
     */
    public TripCategory(int id, String userEmail, String label, String shortLabel, boolean enabled) {
        this.id = id;
        this.userEmail = userEmail;
        this.label = label;
        this.shortLabel = shortLabel;
        this.enabled = enabled;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getUserEmail() { return userEmail; }
    public void setUserEmail(String userEmail) { this.userEmail = userEmail; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getShortLabel() { return shortLabel; }
    public void setShortLabel(String shortLabel) { this.shortLabel = shortLabel; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
