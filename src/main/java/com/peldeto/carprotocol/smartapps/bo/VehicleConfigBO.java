package com.peldeto.carprotocol.smartapps.bo;

/**
 * SmartApps configuration of a vehicle: whether the activation still has to be sent to the
 * SmartApp, whether data recording is wanted on the app, the btel type of the head unit and
 * whether trips carry a destination.
 */
public class VehicleConfigBO {

    private String vin;
    private boolean activationPending = true;
    private boolean dataRecordingActivatedOnApp = true;
    private short btelType;
    private boolean destinationFeatureAvailable;

    public VehicleConfigBO(String vin) {
        this.vin = vin;
    }

    public String getVin() {
        return vin;
    }

    public boolean isActivationPending() {
        return activationPending;
    }

    public void setActivationPending(boolean activationPending) {
        this.activationPending = activationPending;
    }

    public boolean isDataRecordingActivatedOnApp() {
        return dataRecordingActivatedOnApp;
    }

    public void setDataRecordingActivatedOnApp(boolean dataRecordingActivatedOnApp) {
        this.dataRecordingActivatedOnApp = dataRecordingActivatedOnApp;
    }

    public short getBtelType() {
        return btelType;
    }

    public void setBtelType(short btelType) {
        this.btelType = btelType;
    }

    public boolean isDestinationFeatureAvailable() {
        return destinationFeatureAvailable;
    }

    public void setDestinationFeatureAvailable(boolean destinationFeatureAvailable) {
        this.destinationFeatureAvailable = destinationFeatureAvailable;
    }
}
