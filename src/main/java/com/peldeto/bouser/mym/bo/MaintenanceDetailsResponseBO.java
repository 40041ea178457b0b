package com.peldeto.bouser.mym.bo;

import java.util.List;

/**
 * The back office's answer to the maintenance-details request: the maintenance messages it
 * announces.
 */
public class MaintenanceDetailsResponseBO {
    private List<MaintenanceValues> maintenance;

    public List<MaintenanceValues> getMaintenance() {
        return maintenance;
    }
}
