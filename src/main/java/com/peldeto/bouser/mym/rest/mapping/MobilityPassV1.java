/*
 * Holds a mobility pass as Gson fills it by reflection from a JSON response. There are no setters,
 * so values only come from parsing. Snake-case keys map through SerializedName and the rest map by
 * field name. The nested Event type gives one dated line of points history.
 */
package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Gson model of a mobility pass contract: its points balance, expiry, rental link and events.
 */
public class MobilityPassV1 {
    private double balance;
    @SerializedName("expiration_date")
    private Date expirationDate;
    @SerializedName("subscription_id")
    private String subscriptionId;
    @SerializedName("url_rent")
    private String urlRent;
    /**
     * Null, not empty, when the response has no events key.
     */
    private List<Event> events;

    public double getBalance() { return balance; }
    public Date getExpirationDate() { return expirationDate; }
    public String getSubscriptionId() { return subscriptionId; }
    public String getUrlRent() { return urlRent; }
    public List<Event> getEvents() { return events; }

    public static class Event {
        private String label;
        private Date date;
        private double points;

        public String getLabel() { return label; }
        public Date getDate() { return date; }
        public double getPoints() { return points; }
    }
}
