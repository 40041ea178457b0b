/*
 * Read-only model of an order filled by Gson. currentStep gives the step the order is at and
 * availableSteps lists step numbers, both as plain integers, with no check that one appears in the
 * other.
 */
package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Gson model of a vehicle order and the step it has reached.
 */
public class Order {
    private String id;
    private String type;
    private String description;
    @SerializedName("dealer_phone")
    private String dealerPhone;
    @SerializedName("current_step")
    private int currentStep;
    /**
     * Boxed Integer values, and the list is null when the key is absent, while a missing
     * current_step reads as 0.
     */
    @SerializedName("available_steps")
    private List<Integer> availableSteps;
    @SerializedName("creation_date")
    private Date creationDate;
    @SerializedName("update_date")
    private Date updateDate;

    public String getId() { return id; }
    public String getType() { return type; }
    public String getDescription() { return description; }
    public String getDealerPhone() { return dealerPhone; }
    public int getCurrentStep() { return currentStep; }
    public List<Integer> getAvailableSteps() { return availableSteps; }
    public Date getCreationDate() { return creationDate; }
    public Date getUpdateDate() { return updateDate; }
}
