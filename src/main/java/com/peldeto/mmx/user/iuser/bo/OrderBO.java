package com.peldeto.mmx.user.iuser.bo;

import java.util.Date;
import java.util.List;

/**
 * An order of a car by a user, with the step it has reached among its available steps.
 */
public class OrderBO {

    private String id;
    private String userEmail;
    private String type;
    private String description;
    private String dealerPhone;
    private int currentStep;
    private List<Integer> availableSteps;
    private Date creationDate;
    private Date updateDate;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUserEmail() { return userEmail; }
    public void setUserEmail(String userEmail) { this.userEmail = userEmail; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getDealerPhone() { return dealerPhone; }
    public void setDealerPhone(String dealerPhone) { this.dealerPhone = dealerPhone; }
    public int getCurrentStep() { return currentStep; }
    public void setCurrentStep(int currentStep) { this.currentStep = currentStep; }
    public List<Integer> getAvailableSteps() { return availableSteps; }
    public void setAvailableSteps(List<Integer> availableSteps) { this.availableSteps = availableSteps; }
    public Date getCreationDate() { return creationDate; }
    public void setCreationDate(Date creationDate) { this.creationDate = creationDate; }
    public Date getUpdateDate() { return updateDate; }
    public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }
}
