package com.peldeto.bouser.mym.bo;

import java.util.List;

/**
 * The back office's answer to the maintenance-details request: the maintenance messages it
 * announces and the update rules of the app.
 */
public class MaintenanceDetailsResponseBO {
    private List<MaintenanceValues> maintenance;
    private ManagementUpdateValues managementUpdateValues;

    public List<MaintenanceValues> getMaintenance() {
        return maintenance;
    }

    public ManagementUpdateValues getManagementUpdateValues() {
        return managementUpdateValues;
    }
}
