package com.peldeto.bouser.mym.rest.mapping.post;

import com.google.gson.annotations.SerializedName;
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;

import java.util.Date;

/**
 * Body of recording a maintenance step or technical check as performed.
 */
public class MaintenancePerformedBodyPost extends BaseBodyPost {
    /** The step age id or the technical check id the record is for. */
    @SerializedName("id")
    private final String id;

    @SerializedName("cost")
    private final float cost;

    @SerializedName("comments")
    private final String comments;

    @SerializedName("mileage")
    private final long mileage;

    /** Epoch seconds; null when not known. */
    @SerializedName("registration_date")
    private final Long registrationDate;

    public MaintenancePerformedBodyPost(String token, String siteCode, AbstractMaintenanceBO maintenance, long mileage, Date registrationDate) {
        super(token, siteCode);
        this.id = maintenance instanceof MaintenanceStepBO
                ? String.valueOf(((MaintenanceStepBO) maintenance).getAgeId())
                : ((TechnicalCheckBO) maintenance).getTechnicalCheckId();
        this.cost = maintenance.getPerformedCost();
        this.comments = maintenance.getPerformedComment();
        this.mileage = mileage;
        this.registrationDate = registrationDate != null ? registrationDate.getTime() / 1000L : null;
    }
}
