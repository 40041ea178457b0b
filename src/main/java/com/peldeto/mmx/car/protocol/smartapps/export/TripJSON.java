/*
 * Holds one trip of a SmartApps trips export file, filled by Gson. Gson matches each JSON key to
 * the private field of the same name by reflection, so the getters only hand the parsed values on.
 * A key absent from the file leaves its field at the Java default: 0 for numbers, false for
 * maintenancePassed, and null for the strings and the two alert lists. Callers must therefore
 * handle null lists and addresses.
 */
package com.peldeto.mmx.car.protocol.smartapps.export;

import java.util.List;

/**
 * A trip of a trips export file, read with Gson: the keys the SmartApps trips JSON export writes
 * (dates in seconds, the alerts active and resolved during the trip).
 */
public class TripJSON {

    /**
     * The JSON key must match this field name exactly; renaming a field silently stops it from
     * being filled.
     */
    private long id;
    private long startDateTime;
    private float startMileage;
    private double startPosLatitude;
    private double startPosLongitude;
    private String startPosAddress;
    private long endDateTime;
    private float endMileage;
    private double endPosLatitude;
    private double endPosLongitude;
    private String endPosAddress;
    private double destLatitude;
    private double destLongitude;
    private String destAddress;
    private float distance;
    private double consumption;
    private double fuelAutonomy;
    private double fuelLevel;
    private long maintenanceDays;
    private long maintenanceDistance;
    private boolean maintenancePassed;
    /**
     * This is null, not empty, when the export has no alertsActive key.
     */
    private List<AlertsJSON> alertsActive;
    private List<AlertsJSON> alertsResolved;

    public long getId() { return id; }
    public long getStartDateTime() { return startDateTime; }
    public float getStartMileage() { return startMileage; }
    public double getStartPosLatitude() { return startPosLatitude; }
    public double getStartPosLongitude() { return startPosLongitude; }
    public String getStartPosAddress() { return startPosAddress; }
    public long getEndDateTime() { return endDateTime; }
    public float getEndMileage() { return endMileage; }
    public double getEndPosLatitude() { return endPosLatitude; }
    public double getEndPosLongitude() { return endPosLongitude; }
    public String getEndPosAddress() { return endPosAddress; }
    public double getDestLatitude() { return destLatitude; }
    public double getDestLongitude() { return destLongitude; }
    public String getDestAddress() { return destAddress; }
    public float getDistance() { return distance; }
    public double getConsumption() { return consumption; }
    public double getFuelAutonomy() { return fuelAutonomy; }
    public double getFuelLevel() { return fuelLevel; }
    public long getMaintenanceDays() { return maintenanceDays; }
    public long getMaintenanceDistance() { return maintenanceDistance; }
    public boolean isMaintenancePassed() { return maintenancePassed; }
    public List<AlertsJSON> getAlertsActive() { return alertsActive; }
    public List<AlertsJSON> getAlertsResolved() { return alertsResolved; }

    /**
     * An alert of a trip of the export file.
     */
    public static class AlertsJSON {

        /**
         * Filled from the alert's code key; it is null when that key is missing.
         */
        private String code;

        public String getCode() { return code; }
    }
}
