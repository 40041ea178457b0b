package com.peldeto.bouser.mym.bo;

/**
 * One planned maintenance message of the back office: its type ("blocking", "mandatory_update"),
 * the platform it is for ("android", "all", ...) and the labels of its display window.
 */
public class MaintenanceValues {

    private String maintenanceType;
    private String osType;
    private String maintenanceStartDateLabel;
    private String maintenanceEndDateLabel;

    public String getMaintenanceType() {
        return maintenanceType;
    }

    public String getOsType() {
        return osType;
    }

    public String getMaintenanceStartDateLabel() {
        return maintenanceStartDateLabel;
    }

    public String getMaintenanceEndDateLabel() {
        return maintenanceEndDateLabel;
    }
}
