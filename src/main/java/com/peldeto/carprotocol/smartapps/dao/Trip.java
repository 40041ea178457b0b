/*
 * Plain mutable record of one trip: each getter and setter returns or stores its value unchanged,
 * with no validation, and toString prints only the vin, trip number, start and end times and
 * distance. Unset fields keep Java defaults: null for the strings, zero for the numbers, false for
 * the boolean.
 */
package com.peldeto.carprotocol.smartapps.dao;

/**
 * A trip received from the SmartApp, as stored in the Trip table.
 */
public class Trip {

    /**
     * Vehicle identifier; null until setVin is called.
     */
    private String vin;
    /**
     * Trip number as a long; toString prints it beside the vin.
     */
    private long tripNumber;
    /**
     * Travel time as a long; no unit is fixed by this class.
     */
    private long travelTime;
    /**
     * Distance and consumption are floats, so fractional values keep their decimals.
     */
    private float distance;
    private float tripFuelConsumption;
    /**
     * Start and end times are longs; toString prints them as raw numbers, not formatted dates.
     */
    private long startDateTime;
    private float startMileage;
    /**
     * Start position: PQI as a short, float latitude and longitude, and int altitude; the end
     * position repeats these four types.
     */
    private short startPositionPQI;
    private float startPositionLatitude;
    private float startPositionLongitude;
    /**
     * Altitudes are ints, unlike the float coordinates, so fractional altitudes cannot be held.
     */
    private int startPositionAltitude;
    private long endDateTime;
    /**
     * Spelled endMileAge, unlike startMileage; the accessors getEndMileAge and setEndMileAge keep
     * this spelling.
     */
    private float endMileAge;
    private short endPositionPQI;
    private float endPositionLatitude;
    private float endPositionLongitude;
    private int endPositionAltitude;
    /**
     * Destination coordinates default to 0 until set; nothing records whether they were given.
     */
    private float destinationPositionLatitude;
    private float destinationPositionLongitude;
    /**
     * Stored independently of destinationAddressText: setting one does not change the other.
     */
    private short destinationPositionAddressTextLength;
    private String destinationAddressText;
    /**
     * Address text of the end position; null until set.
     */
    private String endPositionAddressText;
    /**
     * Distance to the next maintenance is a long while the days until it are an int;
     * maintenancePassed is a separate flag, not derived from either.
     */
    private long distanceToNextMaintenance;
    private int daysUntilNextMaintenance;
    private boolean maintenancePassed;
    /**
     * Fuel level and autonomy are ints; the other-energy fields repeat this pair and add a short
     * type code.
     */
    private int fuelLevel;
    private int fuelAutonomy;
    private short otherEnergyType;
    private int otherEnergyLevel;
    private int otherEnergyAutonomy;

    public String getVin() {
        return vin;
    }

    /**
     * Stores the reference given; null is accepted.
     */
    public void setVin(String vin) {
        this.vin = vin;
    }

    public long getTripNumber() {
        return tripNumber;
    }

    /**
     * Accepts any long, negative included; nothing checks uniqueness per vehicle.
     */
    public void setTripNumber(long tripNumber) {
        this.tripNumber = tripNumber;
    }

    public long getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(long travelTime) {
        this.travelTime = travelTime;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * Any float is accepted, including negative or NaN values.
     */
    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getTripFuelConsumption() {
        return tripFuelConsumption;
    }

    public void setTripFuelConsumption(float tripFuelConsumption) {
        this.tripFuelConsumption = tripFuelConsumption;
    }

    public long getStartDateTime() {
        return startDateTime;
    }

    /**
     * Takes the raw long; no ordering against endDateTime is enforced.
     */
    public void setStartDateTime(long startDateTime) {
        this.startDateTime = startDateTime;
    }

    public float getStartMileage() {
        return startMileage;
    }

    public void setStartMileage(float startMileage) {
        this.startMileage = startMileage;
    }

    public short getStartPositionPQI() {
        return startPositionPQI;
    }

    public void setStartPositionPQI(short startPositionPQI) {
        this.startPositionPQI = startPositionPQI;
    }

    public float getStartPositionLatitude() {
        return startPositionLatitude;
    }

    public void setStartPositionLatitude(float startPositionLatitude) {
        this.startPositionLatitude = startPositionLatitude;
    }

    public float getStartPositionLongitude() {
        return startPositionLongitude;
    }

    public void setStartPositionLongitude(float startPositionLongitude) {
        this.startPositionLongitude = startPositionLongitude;
    }

    public int getStartPositionAltitude() {
        return startPositionAltitude;
    }

    public void setStartPositionAltitude(int startPositionAltitude) {
        this.startPositionAltitude = startPositionAltitude;
    }

    public long getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(long endDateTime) {
        this.endDateTime = endDateTime;
    }

    public float getEndMileAge() {
        return endMileAge;
    }

    public void setEndMileAge(float endMileAge) {
        this.endMileAge = endMileAge;
    }

    public short getEndPositionPQI() {
        return endPositionPQI;
    }

    public void setEndPositionPQI(short endPositionPQI) {
        this.endPositionPQI = endPositionPQI;
    }

    public float getEndPositionLatitude() {
        return endPositionLatitude;
    }

    public void setEndPositionLatitude(float endPositionLatitude) {
        this.endPositionLatitude = endPositionLatitude;
    }

    public float getEndPositionLongitude() {
        return endPositionLongitude;
    }

    public void setEndPositionLongitude(float endPositionLongitude) {
        this.endPositionLongitude = endPositionLongitude;
    }

    public int getEndPositionAltitude() {
        return endPositionAltitude;
    }

    public void setEndPositionAltitude(int endPositionAltitude) {
        this.endPositionAltitude = endPositionAltitude;
    }

    public float getDestinationPositionLatitude() {
        return destinationPositionLatitude;
    }

    public void setDestinationPositionLatitude(float destinationPositionLatitude) {
        this.destinationPositionLatitude = destinationPositionLatitude;
    }

    public float getDestinationPositionLongitude() {
        return destinationPositionLongitude;
    }

    public void setDestinationPositionLongitude(float destinationPositionLongitude) {
        this.destinationPositionLongitude = destinationPositionLongitude;
    }

    public short getDestinationPositionAddressTextLength() {
        return destinationPositionAddressTextLength;
    }

    public void setDestinationPositionAddressTextLength(short destinationPositionAddressTextLength) {
        this.destinationPositionAddressTextLength = destinationPositionAddressTextLength;
    }

    public String getEndPositionAddressText() {
        return endPositionAddressText;
    }

    /**
     * The end address has no length field of its own, unlike the destination.
     */
    public void setEndPositionAddressText(String endPositionAddressText) {
        this.endPositionAddressText = endPositionAddressText;
    }

    public String getDestinationAddressText() {
        return destinationAddressText;
    }

    public void setDestinationAddressText(String destinationAddressText) {
        this.destinationAddressText = destinationAddressText;
    }

    public long getDistanceToNextMaintenance() {
        return distanceToNextMaintenance;
    }

    public void setDistanceToNextMaintenance(long distanceToNextMaintenance) {
        this.distanceToNextMaintenance = distanceToNextMaintenance;
    }

    public int getDaysUntilNextMaintenance() {
        return daysUntilNextMaintenance;
    }

    public void setDaysUntilNextMaintenance(int daysUntilNextMaintenance) {
        this.daysUntilNextMaintenance = daysUntilNextMaintenance;
    }

    public boolean isMaintenancePassed() {
        return maintenancePassed;
    }

    public void setMaintenancePassed(boolean maintenancePassed) {
        this.maintenancePassed = maintenancePassed;
    }

    public int getFuelLevel() {
        return fuelLevel;
    }

    /**
     * Stores the int as given; no bound on the level is checked.
     */
    public void setFuelLevel(int fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    public int getFuelAutonomy() {
        return fuelAutonomy;
    }

    public void setFuelAutonomy(int fuelAutonomy) {
        this.fuelAutonomy = fuelAutonomy;
    }

    public short getOtherEnergyType() {
        return otherEnergyType;
    }

    /**
     * Any short is kept; no set of known types is checked here.
     */
    public void setOtherEnergyType(short otherEnergyType) {
        this.otherEnergyType = otherEnergyType;
    }

    public int getOtherEnergyLevel() {
        return otherEnergyLevel;
    }

    public void setOtherEnergyLevel(int otherEnergyLevel) {
        this.otherEnergyLevel = otherEnergyLevel;
    }

    public int getOtherEnergyAutonomy() {
        return otherEnergyAutonomy;
    }

    public void setOtherEnergyAutonomy(int otherEnergyAutonomy) {
        this.otherEnergyAutonomy = otherEnergyAutonomy;
    }

    /**
     * Prints five fields only; the positions, addresses, maintenance and energy values are left
     * out, and a null vin prints as null.
     */
    @Override
    public String toString() {
        return "Trip{vin=" + vin + ", tripNumber=" + tripNumber + ", startDateTime=" + startDateTime
                + ", endDateTime=" + endDateTime + ", distance=" + distance + "}";
    }
}
