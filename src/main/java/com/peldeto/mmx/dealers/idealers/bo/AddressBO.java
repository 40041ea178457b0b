/*
 * Holds a dealer's postal address as eight separate strings, with plain getters and setters and no
 * parsing or checks. It implements Serializable because DealerBO writes its whole object graph,
 * this address included, into a Parcel through Java serialization.
 */
package com.peldeto.mmx.dealers.idealers.bo;

import java.io.Serializable;

/**
 * Postal address of a dealer.
 */
public class AddressBO implements Serializable {

    /**
     * The three free-form lines are kept apart in their own order; nothing here joins them, and
     * each stays null until set.
     */
    private String line1;
    private String line2;
    private String line3;
    private String zipCode;
    private String city;
    private String department;
    private String region;
    private String country;

    public String getLine1() { return line1; }
    public void setLine1(String line1) { this.line1 = line1; }
    public String getLine2() { return line2; }
    public void setLine2(String line2) { this.line2 = line2; }
    public String getLine3() { return line3; }
    public void setLine3(String line3) { this.line3 = line3; }
    public String getZipCode() { return zipCode; }
    public void setZipCode(String zipCode) { this.zipCode = zipCode; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDepartment() { return department; }
    public void setDepartment(String department) { this.department = department; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
}
