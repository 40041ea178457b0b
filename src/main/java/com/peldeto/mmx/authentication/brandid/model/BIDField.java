package com.peldeto.mmx.authentication.brandid.model;

/**
 * One BrandID data field: its key, the object it belongs to and its value.
 */
public class BIDField {

    private String name;
    private String objectId;
    private String value;

    public BIDField(String name, String objectId, String value) {
        this.name = name;
        this.objectId = objectId;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
