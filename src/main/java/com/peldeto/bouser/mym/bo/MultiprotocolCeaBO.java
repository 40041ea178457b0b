/*
 * Holds a VIN and a date string (dateMmx) with getters and setters; the date stays a String and is
 * never parsed.
 */
package com.peldeto.bouser.mym.bo;

public class MultiprotocolCeaBO {

    private String dateMmx;
    private String vin;

    public MultiprotocolCeaBO() {
    }

    /**
     * Takes vin first and dateMmx second.
     */
    public MultiprotocolCeaBO(String vin, String dateMmx) {
        this.vin = vin;
        this.dateMmx = dateMmx;
    }

    public String getDateMmx() {
        return dateMmx;
    }

    public void setDateMmx(String dateMmx) {
        this.dateMmx = dateMmx;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
