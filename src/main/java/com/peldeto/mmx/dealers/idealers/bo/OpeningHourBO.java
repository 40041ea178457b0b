package com.peldeto.mmx.dealers.idealers.bo;

import java.io.Serializable;

/**
 * Opening hours of a dealer for one business code.
 */
public class OpeningHourBO implements Serializable {

    private String code;
    private String description;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
