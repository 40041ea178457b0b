/*
 * An immutable request body whose two constructors only assign fields. It has no getters, so only
 * a field-based serializer such as Gson can write it, and under Gson each JSON key is the field
 * name.
 */
package com.peldeto.bouser.mym.rest.logsincident.mapping.post;

/**
 * Body of the creation of an incident with logs: the vehicle, the customer's contact details and
 * the description, with the two flags of the form.
 */
public class LogIncidentBodyPost {

    private final String plateNumber;
    private final String vin;
    private final String universe;
    private final String country;
    private final String name;
    private final String adr1;
    private final String adr2;
    private final String zipCode;
    private final String city;
    private final String telephone;
    private final String mobphone;
    private final String email;
    private final String description;
    private final boolean flagVIN;
    private final boolean flagVS;

    /**
     * This form takes no name and delegates with name set to null, which Gson leaves out of the
     * JSON unless serializeNulls is enabled.
     */
    public LogIncidentBodyPost(String plateNumber, String vin, String universe, String country, String adr1, String adr2, String zipCode,
                               String city, String telephone, String mobphone, String email, String description, boolean flagVIN, boolean flagVS) {
        this(plateNumber, vin, universe, country, null, adr1, adr2, zipCode, city, telephone, mobphone, email, description, flagVIN, flagVS);
    }

    /**
     * The Strings from plateNumber to description are all positional, so a swapped pair still
     * compiles; in this form name comes fifth, right after country, shifting every later argument
     * by one compared with the shorter constructor.
     */
    public LogIncidentBodyPost(String plateNumber, String vin, String universe, String country, String name, String adr1, String adr2,
                               String zipCode, String city, String telephone, String mobphone, String email, String description,
                               boolean flagVIN, boolean flagVS) {
        this.plateNumber = plateNumber;
        this.vin = vin;
        this.universe = universe;
        this.country = country;
        this.name = name;
        this.adr1 = adr1;
        this.adr2 = adr2;
        this.zipCode = zipCode;
        this.city = city;
        this.telephone = telephone;
        this.mobphone = mobphone;
        this.email = email;
        this.description = description;
        this.flagVIN = flagVIN;
        this.flagVS = flagVS;
    }
}
