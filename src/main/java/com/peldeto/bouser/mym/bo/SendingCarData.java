package com.peldeto.bouser.mym.bo;

import java.util.Date;

/**
 * Car data sent to the back office at the end of a trip: the mileage and when it was read.
 */
public class SendingCarData {

    private long mileage;
    private Date date;

    public long getMileage() {
        return mileage;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
