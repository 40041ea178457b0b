package com.peldeto.bouser.mym.bo;

/**
 * One planned maintenance of the services: its type ("blocking" or "mandatory_update"), the
 * platform it concerns ("android", "ios" or "all") and the labels of its start and end dates.
 */
public class MaintenanceValues {
    private String maintenanceType;
    private String osType;
    private String maintenanceStartDateLabel;
    private String maintenanceEndDateLabel;

    public String getMaintenanceType() { return maintenanceType; }
    public void setMaintenanceType(String maintenanceType) { this.maintenanceType = maintenanceType; }
    public String getOsType() { return osType; }
    public void setOsType(String osType) { this.osType = osType; }
    public String getMaintenanceStartDateLabel() { return maintenanceStartDateLabel; }
    public void setMaintenanceStartDateLabel(String maintenanceStartDateLabel) { this.maintenanceStartDateLabel = maintenanceStartDateLabel; }
    public String getMaintenanceEndDateLabel() { return maintenanceEndDateLabel; }
    public void setMaintenanceEndDateLabel(String maintenanceEndDateLabel) { this.maintenanceEndDateLabel = maintenanceEndDateLabel; }
}
