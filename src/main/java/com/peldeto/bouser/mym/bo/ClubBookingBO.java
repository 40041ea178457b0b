/*
 * Holds one club booking as plain mutable fields: the user's email, the ids of an event and a
 * benefit, an amount, a creation date, a second date and a free comment. Each field has one getter
 * and one setter, and nothing is checked or derived, so the ints stay 0 and the references stay
 * null until they are set.
 */
package com.peldeto.bouser.mym.bo;

import java.util.Date;

public class ClubBookingBO {

    private String userEmail;
    /**
     * Both eventID and benefitID are ints, so an unset id reads as 0.
     */
    private int eventID;
    private int benefitID;
    private Date creationDate;
    private int amount;
    private Date date;
    private String comment;

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public int getEventID() {
        return eventID;
    }

    public void setEventID(int eventID) {
        this.eventID = eventID;
    }

    public int getBenefitID() {
        return benefitID;
    }

    public void setBenefitID(int benefitID) {
        this.benefitID = benefitID;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
