/*
 * Carries one snapshot of a car as plain fields whose setters store values without checks. Two
 * sets of location fields sit side by side: the car's own position (longitude, latitude, altitude,
 * address parts) and the destination-prefixed ones. getNextMaintenanceAsDate is the only derived
 * value: it adds nextMaintenanceDays to dateInfo. The other-energy fields are a String and boxed
 * Floats, so they can be null, while the primitive numbers read 0 when never set. No equals or
 * hashCode is declared, so two snapshots compare by identity.
 */
package com.peldeto.mmx.car.protocol.icarprotocol.bo;

import java.util.Date;

/**
 * The state of a car at a moment: position, mileage, fuel, next maintenance and destination
 * (with their postal address parts), GPS quality and the other energy of a hybrid.
 */
public class CarInfoBO {

    private String carID;
    private long tripNumber;
    /**
     * Base time for getNextMaintenanceAsDate; a null here makes that method return null.
     */
    private Date dateInfo;
    private float mileage;
    private long nextMaintenanceDistance;
    /**
     * A negative count makes getNextMaintenanceAsDate return null; 0 makes it return the time of
     * dateInfo itself.
     */
    private int nextMaintenanceDays;
    /**
     * Stored as given; nothing derives it from nextMaintenanceDays or nextMaintenanceDistance.
     */
    private boolean maintenancePassed;
    private float longitude;
    private float latitude;
    private String address;
    private float fuelLevel;
    private float fuelAutonomy;
    private String destinationAddress;
    private float destinationLatitude;
    private float destinationLongitude;
    private int positionPQI;
    private float destinationAltitude;
    private String destinationCountry;
    private String destinationPostalCode;
    private String destinationCity;
    private String destinationStreet;
    private String destinationStreetNumber;
    private String destinationIntersection;
    private int destinationPositionPQI;
    private String gpsQuality;
    private String gpsInfos;
    private float altitude;
    private String addressPosition;
    private String country;
    private String postalCode;
    private String city;
    private String street;
    private String streetNumber;
    private String intersection;
    private String otherEnergyType;
    /**
     * Boxed so null can mean no value, unlike fuelLevel and fuelAutonomy, which read 0 when never
     * set; unboxing a null into a float throws NullPointerException.
     */
    private Float otherEnergyLevel;
    private Float otherEnergyAutonomy;

    public String getCarID() {
        return carID;
    }

    public void setCarID(String carID) {
        this.carID = carID;
    }

    /**
     * Stored as given; nothing in this class ties it to a TripBO id.
     */
    public long getTripNumber() {
        return tripNumber;
    }

    public void setTripNumber(long tripNumber) {
        this.tripNumber = tripNumber;
    }

    /**
     * Returns the stored Date object itself, so changing it through this reference also moves the
     * result of getNextMaintenanceAsDate.
     */
    public Date getDateInfo() {
        return dateInfo;
    }

    /**
     * Keeps the caller's Date object; later changes the caller makes to it show up here.
     */
    public void setDateInfo(Date dateInfo) {
        this.dateInfo = dateInfo;
    }

    public float getMileage() {
        return mileage;
    }

    public void setMileage(float mileage) {
        this.mileage = mileage;
    }

    /**
     * @return the date of the next maintenance: the date of this information plus the days until
     * the maintenance, null when either is unknown
     */
    public Date getNextMaintenanceAsDate() {
        if (dateInfo == null || nextMaintenanceDays < 0) {
            return null;
        }
        // The 24L makes the whole product a long: 30 days gives 30 * 86,400,000 = 2,592,000,000
        // ms, above the int limit of 2,147,483,647, which plain int arithmetic would wrap. With
        // dateInfo at 0 ms and 2 days the result is 172,800,000 ms.
        return new Date(dateInfo.getTime() + nextMaintenanceDays * 24L * 60 * 60 * 1000);
    }

    /**
     * A plain long with no unit or range check; separate from the day count that drives
     * getNextMaintenanceAsDate.
     */
    public long getNextMaintenanceDistance() {
        return nextMaintenanceDistance;
    }

    public void setNextMaintenanceDistance(long nextMaintenanceDistance) {
        this.nextMaintenanceDistance = nextMaintenanceDistance;
    }

    public int getNextMaintenanceDays() {
        return nextMaintenanceDays;
    }

    /**
     * No range check; see getNextMaintenanceAsDate for how negative values are read.
     */
    public void setNextMaintenanceDays(int nextMaintenanceDays) {
        this.nextMaintenanceDays = nextMaintenanceDays;
    }

    public boolean isMaintenancePassed() {
        return maintenancePassed;
    }

    public void setMaintenancePassed(boolean maintenancePassed) {
        this.maintenancePassed = maintenancePassed;
    }

    /**
     * Held as float, which keeps about seven significant digits, and read as 0 when never set.
     */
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

    /**
     * Primitive, so a level that was never set reads 0 and can't be told apart from a level of 0.
     */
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

    /**
     * The destination coordinates are separate from longitude and latitude; setting one pair
     * leaves the other untouched.
     */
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

    public int getPositionPQI() {
        return positionPQI;
    }

    public void setPositionPQI(int positionPQI) {
        this.positionPQI = positionPQI;
    }

    public float getDestinationAltitude() {
        return destinationAltitude;
    }

    public void setDestinationAltitude(float destinationAltitude) {
        this.destinationAltitude = destinationAltitude;
    }

    public String getDestinationCountry() {
        return destinationCountry;
    }

    public void setDestinationCountry(String destinationCountry) {
        this.destinationCountry = destinationCountry;
    }

    public String getDestinationPostalCode() {
        return destinationPostalCode;
    }

    public void setDestinationPostalCode(String destinationPostalCode) {
        this.destinationPostalCode = destinationPostalCode;
    }

    public String getDestinationCity() {
        return destinationCity;
    }

    public void setDestinationCity(String destinationCity) {
        this.destinationCity = destinationCity;
    }

    public String getDestinationStreet() {
        return destinationStreet;
    }

    public void setDestinationStreet(String destinationStreet) {
        this.destinationStreet = destinationStreet;
    }

    public String getDestinationStreetNumber() {
        return destinationStreetNumber;
    }

    public void setDestinationStreetNumber(String destinationStreetNumber) {
        this.destinationStreetNumber = destinationStreetNumber;
    }

    public String getDestinationIntersection() {
        return destinationIntersection;
    }

    public void setDestinationIntersection(String destinationIntersection) {
        this.destinationIntersection = destinationIntersection;
    }

    public int getDestinationPositionPQI() {
        return destinationPositionPQI;
    }

    public void setDestinationPositionPQI(int destinationPositionPQI) {
        this.destinationPositionPQI = destinationPositionPQI;
    }

    /**
     * Both GPS fields are free strings kept exactly as given.
     */
    public String getGpsQuality() {
        return gpsQuality;
    }

    public void setGpsQuality(String gpsQuality) {
        this.gpsQuality = gpsQuality;
    }

    public String getGpsInfos() {
        return gpsInfos;
    }

    public void setGpsInfos(String gpsInfos) {
        this.gpsInfos = gpsInfos;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    /**
     * A separate string from address; each setter changes only its own field.
     */
    public String getAddressPosition() {
        return addressPosition;
    }

    public void setAddressPosition(String addressPosition) {
        this.addressPosition = addressPosition;
    }

    /**
     * Country, postalCode, city, street, streetNumber and intersection have destination-prefixed
     * twins stored apart; no method copies between the two sets.
     */
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getIntersection() {
        return intersection;
    }

    public void setIntersection(String intersection) {
        this.intersection = intersection;
    }

    public String getOtherEnergyType() {
        return otherEnergyType;
    }

    public void setOtherEnergyType(String otherEnergyType) {
        this.otherEnergyType = otherEnergyType;
    }

    /**
     * May return null; assigning it to a float unboxes it and throws NullPointerException when
     * null.
     */
    public Float getOtherEnergyLevel() {
        return otherEnergyLevel;
    }

    /**
     * Accepts null to clear the level.
     */
    public void setOtherEnergyLevel(Float otherEnergyLevel) {
        this.otherEnergyLevel = otherEnergyLevel;
    }

    public Float getOtherEnergyAutonomy() {
        return otherEnergyAutonomy;
    }

    public void setOtherEnergyAutonomy(Float otherEnergyAutonomy) {
        this.otherEnergyAutonomy = otherEnergyAutonomy;
    }
}
