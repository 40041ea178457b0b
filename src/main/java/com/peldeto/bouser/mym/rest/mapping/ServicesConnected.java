/*
 * Read-only Gson model of one connected service, with its texts, links, category and price.
 */
package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a connected service offered for a vehicle.
 */
public class ServicesConnected {
    @SerializedName("service_id")
    private String serviceId;
    private String title;
    private String description;
    @SerializedName("subscription_url")
    private String subscriptionUrl;
    private String url;
    /**
     * Boxed Double, so a response without a price leaves null here instead of 0.0. Callers must
     * check for null, since unboxing getPrice() into a double throws NullPointerException.
     */
    private Double price;
    private String currency;
    @SerializedName("url_cvs")
    private String urlCvs;
    private String category;

    public String getServiceId() { return serviceId; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getSubscriptionUrl() { return subscriptionUrl; }
    public String getUrl() { return url; }
    public Double getPrice() { return price; }
    public String getCurrency() { return currency; }
    public String getUrlCvs() { return urlCvs; }
    public String getCategory() { return category; }
}
