package com.peldeto.mmx.car.protocol.icarprotocol.bo;

import java.util.Date;

/**
 * The state of a car at a moment: position, mileage, fuel, next maintenance and destination.
 */
public class CarInfoBO {

    private String carID;
    private long tripNumber;
    private Date dateInfo;
    private long mileage;
    private long nextMaintenanceDistance;
    private int nextMaintenanceDays;
    private boolean maintenancePassed;
    private float longitude;
    private float latitude;
    private String address;
    private float fuelLevel;
    private float fuelAutonomy;
    private String destinationAddress;
    private float destinationLatitude;
    private float destinationLongitude;

    public String getCarID() {
        return carID;
    }

    public void setCarID(String carID) {
        this.carID = carID;
    }

    public long getTripNumber() {
        return tripNumber;
    }

    public void setTripNumber(long tripNumber) {
        this.tripNumber = tripNumber;
    }

    public Date getDateInfo() {
        return dateInfo;
    }

    public void setDateInfo(Date dateInfo) {
        this.dateInfo = dateInfo;
    }

    public long getMileage() {
        return mileage;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }

    public long getNextMaintenanceDistance() {
        return nextMaintenanceDistance;
    }

    public void setNextMaintenanceDistance(long nextMaintenanceDistance) {
        this.nextMaintenanceDistance = nextMaintenanceDistance;
    }

    public int getNextMaintenanceDays() {
        return nextMaintenanceDays;
    }

    public void setNextMaintenanceDays(int nextMaintenanceDays) {
        this.nextMaintenanceDays = nextMaintenanceDays;
    }

    public boolean isMaintenancePassed() {
        return maintenancePassed;
    }

    public void setMaintenancePassed(boolean maintenancePassed) {
        this.maintenancePassed = maintenancePassed;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getFuelLevel() {
        return fuelLevel;
    }

    public void setFuelLevel(float fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    public float getFuelAutonomy() {
        return fuelAutonomy;
    }

    public void setFuelAutonomy(float fuelAutonomy) {
        this.fuelAutonomy = fuelAutonomy;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public float getDestinationLatitude() {
        return destinationLatitude;
    }

    public void setDestinationLatitude(float destinationLatitude) {
        this.destinationLatitude = destinationLatitude;
    }

    public float getDestinationLongitude() {
        return destinationLongitude;
    }

    public void setDestinationLongitude(float destinationLongitude) {
        this.destinationLongitude = destinationLongitude;
    }
}
