package com.peldeto.mmx.dealers.idealers.bo;

/**
 * A place suggested when searching a destination.
 */
public class PlaceBO {

    private String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
