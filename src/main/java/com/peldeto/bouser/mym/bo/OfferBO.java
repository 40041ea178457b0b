/*
 * A plain holder for an offer's string id, its price as a double and the currency string that
 * price is in; nothing is checked.
 */
package com.peldeto.bouser.mym.bo;

/**
 * A valet-service offer: its id and price.
 */
public class OfferBO {
    private String id;
    private double price;
    private String currency;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
}
