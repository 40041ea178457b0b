/*
 * Gson fills the fields directly: snake_case keys map through @SerializedName and the rest by
 * field name, and the getters only read them back. It is the payload of the BTA code call and the
 * club contract call of RestAPI. The primitive level and status read 0 when a key is missing,
 * while the boxed extensible and the object fields read null.
 */
package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Gson model of one contract of a vehicle (BTA, warranty, club...). Status codes are those of
 * UserContracts.
 */
public class ContractServiceInfo {
    private String code;
    private String type;
    private String title;
    private String label;
    private String category;
    private int level;
    /**
     * 0 for a missing key, so absence cannot be told apart from a real status 0.
     */
    private int status;
    @SerializedName("status_reason")
    private String statusReason;
    /**
     * Boxed, so it is null when the key is absent, and using getExtensible() directly in an if
     * then throws NullPointerException.
     */
    @SerializedName("is_extensible")
    private Boolean extensible;
    @SerializedName("start_date")
    private Date startDate;
    @SerializedName("end_date")
    private Date endDate;
    @SerializedName("association_id")
    private String associationId;
    @SerializedName("code_secure")
    private String codeSecure;
    private List<String> fds;
    private List<String> products;

    public String getCode() { return code; }
    public String getType() { return type; }
    public String getTitle() { return title; }
    public String getLabel() { return label; }
    public String getCategory() { return category; }
    public int getLevel() { return level; }
    public int getStatus() { return status; }
    public String getStatusReason() { return statusReason; }
    public Boolean getExtensible() { return extensible; }
    public Date getStartDate() { return startDate; }
    public Date getEndDate() { return endDate; }
    public String getAssociationId() { return associationId; }
    public String getCodeSecure() { return codeSecure; }
    public List<String> getFds() { return fds; }
    public List<String> getProducts() { return products; }
}
