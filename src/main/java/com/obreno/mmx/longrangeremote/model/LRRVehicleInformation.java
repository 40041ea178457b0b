/*
 * Gathers a vehicle's remote state: VIN, last update time, last trip, preconditioning, electric
 * and fuel energy, door state, service data and autonomy. The constructor turns each part present
 * in the connector's BDVehicleInformation into its LRR wrapper and leaves absent parts null.
 * verifyLastUpdate can fall back to the newer of the precond and electric energy dates, so both
 * wrappers are built before it runs. The deprecated battery accessors are aliases that read and
 * write the same two energy fields.
 */
package com.obreno.mmx.longrangeremote.model;

import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation;

import java.util.Date;

/**
 * Remote electric vehicle data.
 */
public class LRRVehicleInformation {
    private String vin;
    private Date lastUpdate;
    private LRRTripInformation lastTrip;
    private LRRPrecondInformation precondInformation;
    private LRREnergyInformation electricEnergyInformation;
    private LRREnergyInformation fuelEnergyInformation;
    private LRRVehicleDoorsState doorState;
    private LRRVehicleService vehicleService;
    /**
     * Kept as a primitive, so a missing source value becomes 0 rather than null.
     */
    private double autonomy;

    public LRRVehicleInformation(BDVehicleInformation vehicleInformation) {
        // Each block checks the source for null on its own; a null source skips them all, leaving
        // every reference field null and autonomy at 0.
        if (vehicleInformation != null && vehicleInformation.getVehicleService() != null) {
            vehicleService = new LRRVehicleService(vehicleInformation.getVehicleService());
        }

        if (vehicleInformation != null && vehicleInformation.getVin() != null) {
            vin = vehicleInformation.getVin();
        }

        if (vehicleInformation != null && vehicleInformation.getLastTrip() != null) {
            lastTrip = new LRRTripInformation(vehicleInformation.getLastTrip());
        }

        if (vehicleInformation != null && vehicleInformation.getPrecondInformation() != null) {
            precondInformation = new LRRPrecondInformation(vehicleInformation.getPrecondInformation());
        }

        if (vehicleInformation != null && vehicleInformation.getElectricEnergyInformation() != null) {
            electricEnergyInformation = new LRREnergyInformation(vehicleInformation.getElectricEnergyInformation());
        }

        if (vehicleInformation != null && vehicleInformation.getFuelEnergyInformation() != null) {
            fuelEnergyInformation = new LRREnergyInformation(vehicleInformation.getFuelEnergyInformation());
        }

        // Must stay after the precond and electric energy blocks, because verifyLastUpdate reads
        // those two fields; run earlier, the fallback would see null and return the source date
        // unchanged.
        if (vehicleInformation != null) {
            lastUpdate = verifyLastUpdate(vehicleInformation.getLastUpdate());
        }

        if (vehicleInformation != null && vehicleInformation.getVehicleDoorsState() != null) {
            doorState = new LRRVehicleDoorsState(vehicleInformation.getVehicleDoorsState());
        }

        if (vehicleInformation != null) {
            // Unboxing a null Double would throw NullPointerException, so null is mapped to 0
            // first.
            Double autonomy = vehicleInformation.getAutonomy();
            this.autonomy = autonomy != null ? autonomy : 0;
        }
    }

    /**
     * Leaves every reference field null and autonomy at 0, to be filled through the setters.
     */
    public LRRVehicleInformation() {
    }

    /**
     * Without a given date, falls back to the most recent of the precond and electric energy update dates.
     */
    private Date verifyLastUpdate(Date lastUpdate) {
        // A non-null given date is returned as it is; the fallback needs both wrappers and both of
        // their dates.
        if (lastUpdate == null && precondInformation != null && electricEnergyInformation != null
                && precondInformation.getLastUpdate() != null
                && electricEnergyInformation.getLastUpdate() != null) {
            // Example: a precond date of 10:00 and an energy date of 09:00 return 10:00; with
            // equal dates after is false, so the electric energy date is returned.
            if (precondInformation.getLastUpdate().after(electricEnergyInformation.getLastUpdate())) {
                return precondInformation.getLastUpdate();
            } else {
                return electricEnergyInformation.getLastUpdate();
            }
        }

        // Returns the given date, which is null when it was null and any fallback date was
        // missing.
        return lastUpdate;
    }

    public String getVin() {
        return this.vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public Date getLastUpdate() {
        return this.lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public LRRTripInformation getLastTrip() {
        return this.lastTrip;
    }

    public void setLastTrip(LRRTripInformation lastTrip) {
        this.lastTrip = lastTrip;
    }

    public LRRPrecondInformation getPrecondInformation() {
        return this.precondInformation;
    }

    public void setPrecondInformation(LRRPrecondInformation precondInformation) {
        this.precondInformation = precondInformation;
    }

    public LRREnergyInformation getElectricEnergyInformation() {
        return this.electricEnergyInformation;
    }

    public void setElectricEnergyInformation(LRREnergyInformation electricEnergyInformation) {
        this.electricEnergyInformation = electricEnergyInformation;
    }

    public LRREnergyInformation getFuelEnergyInformation() {
        return this.fuelEnergyInformation;
    }

    public void setFuelEnergyInformation(LRREnergyInformation fuelEnergyInformation) {
        this.fuelEnergyInformation = fuelEnergyInformation;
    }

    @Deprecated
    public LRREnergyInformation getElectricBatteryInformation() {
        return this.electricEnergyInformation;
    }

    /**
     * Writes electricEnergyInformation, so a value set here is also returned by
     * getElectricEnergyInformation.
     */
    @Deprecated
    public void setElectricBatteryInformation(LRREnergyInformation electricBatteryInformation) {
        this.electricEnergyInformation = electricBatteryInformation;
    }

    public double getAutonomy() {
        return this.autonomy;
    }

    public void setAutonomy(double autonomy) {
        this.autonomy = autonomy;
    }

    @Deprecated
    public LRREnergyInformation getFuelBatteryInformation() {
        return this.fuelEnergyInformation;
    }

    /**
     * Writes fuelEnergyInformation, so getFuelEnergyInformation returns what is set here.
     */
    @Deprecated
    public void setFuelBatteryInformation(LRREnergyInformation fuelBatteryInformation) {
        this.fuelEnergyInformation = fuelBatteryInformation;
    }

    public LRRVehicleDoorsState getDoorState() {
        return this.doorState;
    }

    public void setDoorState(LRRVehicleDoorsState doorState) {
        this.doorState = doorState;
    }

    public LRRVehicleService getVehicleService() {
        return this.vehicleService;
    }

    public void setVehicleService(LRRVehicleService vehicleService) {
        this.vehicleService = vehicleService;
    }
}
