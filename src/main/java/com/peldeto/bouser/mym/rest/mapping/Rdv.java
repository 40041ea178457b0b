package com.peldeto.bouser.mym.rest.mapping;

/**
 * The appointment the back office answers to an appointment request: its id, comment, creation
 * time (seconds), day and hour of the slot, discount, and the contact details, mobility, basket
 * and valet service sent with it.
 */
public class Rdv {
    private String rid;
    private String comment;
    private long created;
    private String day;
    private String hour;
    private int discount;
    private String phone;
    private int mobility;
    private int contact;
    private int basketId;
    private String valetService;

    public String getRid() {
        return rid;
    }

    public String getComment() {
        return comment;
    }

    public long getCreated() {
        return created;
    }

    public String getDay() {
        return day;
    }

    public String getHour() {
        return hour;
    }

    public int getDiscount() {
        return discount;
    }

    public String getPhone() {
        return phone;
    }

    public int getMobility() {
        return mobility;
    }

    public int getContact() {
        return contact;
    }

    public int getBasketId() {
        return basketId;
    }

    public String getValetService() {
        return valetService;
    }
}
