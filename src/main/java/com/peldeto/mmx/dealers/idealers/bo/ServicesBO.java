/*
 * Holds one dealer service as its code, label and opening hours, the hours as one unparsed string;
 * it is Serializable because DealerBO parcels its services list through Java serialization.
 */
package com.peldeto.mmx.dealers.idealers.bo;

import java.io.Serializable;

/**
 * A service offered by a dealer, with its opening hours.
 */
public class ServicesBO implements Serializable {

    private String code;
    private String label;
    private String openingHours;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getOpeningHours() { return openingHours; }
    public void setOpeningHours(String openingHours) { this.openingHours = openingHours; }
}
