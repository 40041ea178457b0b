package com.peldeto.bouser.mym.rest.mapping;

/**
 * Gson model of a valet-service offer: its id and price.
 */
public class Offer {
    private String id;
    private double price;
    private String currency;

    public String getId() { return id; }
    public double getPrice() { return price; }
    public String getCurrency() { return currency; }
}
