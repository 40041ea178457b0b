package com.peldeto.bouser.mym.rest.mapping.post;

import com.google.gson.annotations.SerializedName;
import java.util.Date;

/**
 * Body of the maintenance plan request: the car's mileage, registration date and the days and distance left before its next maintenance.
 */
public class MaintenanceInfoBodyPost extends BaseBodyPost {
    @SerializedName("mileage")
    private final long mileage;

    /** Epoch seconds; null when not known. */
    @SerializedName("registration_date")
    private final Long registrationDate;

    @SerializedName("maintenance_days")
    private final int maintenanceDays;

    @SerializedName("maintenance_mileage")
    private final long maintenanceMileage;

    @SerializedName("maintenance_passed")
    private final boolean maintenancePassed;

    public MaintenanceInfoBodyPost(String token, String siteCode, long mileage, Date registrationDate, int maintenanceDays, long maintenanceMileage, boolean maintenancePassed) {
        super(token, siteCode);
        this.mileage = mileage;
        this.registrationDate = registrationDate != null ? registrationDate.getTime() / 1000L : null;
        this.maintenanceDays = maintenanceDays;
        this.maintenanceMileage = maintenanceMileage;
        this.maintenancePassed = maintenancePassed;
    }
}
