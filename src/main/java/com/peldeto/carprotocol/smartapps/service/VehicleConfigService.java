package com.peldeto.carprotocol.smartapps.service;

import android.content.Context;

import com.peldeto.carprotocol.smartapps.bo.VehicleConfigBO;
import com.peldeto.carprotocol.smartapps.dao.VehicleConfigDAO;
import com.peldeto.carprotocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.carprotocol.smartapps.exception.ObjectNotFoundException;

/**
 * SmartApps configuration of the vehicles.
 */
public class VehicleConfigService {

    private final VehicleConfigDAO vehicleConfigDAO;

    public VehicleConfigService(Context context) {
        this.vehicleConfigDAO = new VehicleConfigDAO(context.getApplicationContext());
    }

    /**
     * register a vehicle: its activation is pending and data recording is wanted.
     */
    public void addVehicle(String vin) throws ObjectAlreadyExistsException {
        vehicleConfigDAO.registerVehicle(new VehicleConfigBO(vin));
    }

    public VehicleConfigBO getVehicleConfig(String vin) throws ObjectNotFoundException {
        return vehicleConfigDAO.getRegisteredVehicle(vin);
    }

    public void updateVehicleConfig(VehicleConfigBO vehicle) throws ObjectNotFoundException {
        vehicleConfigDAO.updateRegisteredVehicle(vehicle);
    }

    /**
     * @return true once the vehicle is no longer registered (also when it was not)
     */
    public boolean deleteVehicleConfig(String vin) {
        return vehicleConfigDAO.deleteRegisteredVehicle(vin) >= 0;
    }
}
