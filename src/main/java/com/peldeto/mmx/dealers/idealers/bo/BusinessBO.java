package com.peldeto.mmx.dealers.idealers.bo;

import java.io.Serializable;

/**
 * A business of a dealer: its code (an {@link EnumBusiness} name), type and description.
 */
public class BusinessBO implements Serializable {

    private String code;
    private String type;
    private String description;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
