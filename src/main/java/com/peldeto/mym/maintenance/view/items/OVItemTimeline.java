package com.peldeto.mym.maintenance.view.items;

import java.util.Date;

/**
 * An entry of the OV maintenance timeline: its date (null for the rows that have none: welcome,
 * header, calendar, footer) and the row type the adapter draws it with.
 */
public abstract class OVItemTimeline {
    public static final int TYPE_TIMELINE_WELCOME = 0;
    public static final int TYPE_TIMELINE_TODAY = 1;
    public static final int TYPE_TIMELINE_REGISTRATION = 2;
    public static final int TYPE_TIMELINE_INTERVENTION_OV = 3;
    public static final int TYPE_TIMELINE_DECORATOR_YEAR = 4;
    public static final int TYPE_TIMELINE_HEADER = 5;
    public static final int TYPE_TIMELINE_FOOTER = 6;
    public static final int TYPE_TIMELINE_ALERT = 7;
    public static final int TYPE_TIMELINE_CALENDAR = 8;

    private Date date;

    protected OVItemTimeline(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public abstract int getTypeItemTimeline();
}
