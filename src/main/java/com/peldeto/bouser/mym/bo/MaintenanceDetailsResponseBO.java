package com.peldeto.bouser.mym.bo;

import java.util.List;

/**
 * The back office's answer to the maintenance-details request: the planned maintenances of the
 * services and the update rules of the app.
 */
public class MaintenanceDetailsResponseBO {
    private List<MaintenanceValues> maintenance;
    private ManagementUpdateValues managementUpdateValues;

    public List<MaintenanceValues> getMaintenance() { return maintenance; }
    public void setMaintenance(List<MaintenanceValues> maintenance) { this.maintenance = maintenance; }
    public ManagementUpdateValues getManagementUpdateValues() { return managementUpdateValues; }
    public void setManagementUpdateValues(ManagementUpdateValues managementUpdateValues) { this.managementUpdateValues = managementUpdateValues; }
}
