/*
 * Serializes the trip data message field by field to and from a ByteBuffer, in one fixed order
 * shared by write and read, with two variable-length address texts each preceded by its length.
 * getSize adds those two lengths to a fixed 102-byte part, so a caller can allocate the exact
 * buffer before calling write. Fields hold the raw wire values; the getters widen them to unsigned
 * ranges and the setters store the bits as given. A message built in code starts from the
 * unavailable markers set in the field initializers, while read overwrites every field.
 */
package com.peldeto.carprotocol.smartapps.bluetooth;

import com.peldeto.carprotocol.smartapps.bluetooth.message.Message;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Trip data sent by the SmartApp at the end of a trip. Fields are kept as received: unsigned
 * values are read through the getUnsigned* accessors. A coordinate is in degrees multiplied by
 * 100000 (-1 when unknown), a mileage in tenths of km, dates in seconds. All-ones values
 * (-1 on 32 bits, 65535 on 16 bits, 255 on 8 bits) mean unavailable.
 */
public class TripMessage extends Message {

    /** number of bytes of the indicator and alert bit field (one bit per alert code) */
    public static final int MISC_INDICATORS_AND_ALERTS_SIZE = 32;

    /**
     * Sum of the fixed fields in write order: 22 bytes for the number, dates, mileages and
     * consumption, 22 for the two PQI, latitude, longitude and altitude groups, 8 for the
     * destination coordinates, 4 for the two text lengths, 14 for the maintenance and energy
     * fields and 32 for the bit field, so 102.
     */
    private static final int FIXED_SIZE = 2 + 4 + 4 + 4 + 4 + 4 + (1 + 4 + 4 + 2) * 2 + 4 + 4 + 2 + 2
            + 4 + 2 + 1 + 1 + 2 + 1 + 1 + 2 + MISC_INDICATORS_AND_ALERTS_SIZE;

    /**
     * Kept as a signed short; getUnsignedTripNumber reads it back in 0..65535.
     */
    private short tripNumber;
    private int startDateTime;
    private int endDateTime;
    private int startMileage = -1;
    private int endMileage = -1;
    private int tripFuelConsumption = -1;
    private byte startPositionPQI;
    /**
     * Coordinate getters return the raw int, so callers divide by 100000 themselves and must test
     * for -1 first; 4852000 means 48.52 degrees.
     */
    private int startPositionLatitude = -1;
    private int startPositionLongitude = -1;
    private short startPositionAltitude;
    private byte endPositionPQI;
    private int endPositionLatitude = -1;
    private int endPositionLongitude = -1;
    private short endPositionAltitude;
    /**
     * Length on the wire; write and getSize use it, not the array length, so the text and its
     * length must be set together.
     */
    private short endPositionAddrTextLength;
    private byte[] endPositionAddrText = new byte[0];
    private int destinationPositionLatitude = -1;
    private int destinationPositionLongitude = -1;
    private short destinationAddrTextLength;
    private byte[] destinationAddrText = new byte[0];
    private int distanceToNextMaintenance = -1;
    private short daysUntilNextMaintenance = (short) 0xFFFF;
    private byte maintenancePassed;
    private byte fuelLevel = (byte) 0xFF;
    private short fuelAutonomy = (short) 0xFFFF;
    private byte otherEnergyType;
    private byte otherEnergyLevel;
    private short otherEnergyAutonomy = (short) 0xFFFF;
    /**
     * Preallocated at 32 bytes so read can fill it in place.
     */
    private byte[] miscIndicatorsAndAlerts = new byte[MISC_INDICATORS_AND_ALERTS_SIZE];

    /** unsigned 32-bit value, -1 kept for unavailable */
    private static long unsigned32(int value) {
        // -1 stays -1 to keep the unavailable marker; any other value is masked to its unsigned
        // reading, so -2 (0xFFFFFFFE) gives 4294967294.
        return value == -1 ? -1L : value & 0xFFFFFFFFL;
    }

    public int getUnsignedTripNumber() {
        return tripNumber & 0xFFFF;
    }

    public void setUnsignedTripNumber(int tripNumber) {
        // The cast keeps the low 16 bits: 65535 is stored as -1 and read back as 65535, while
        // 65536 is stored as 0.
        this.tripNumber = (short) tripNumber;
    }

    public long getStartDateTime() {
        // Masked without the -1 check of unsigned32, so a stored -1 reads as 4294967295.
        return startDateTime & 0xFFFFFFFFL;
    }

    public void setStartDateTime(long startDateTime) {
        // The cast keeps the low 32 bits, so values up to 4294967295 round-trip through
        // getStartDateTime.
        this.startDateTime = (int) startDateTime;
    }

    public long getEndDateTime() {
        return endDateTime & 0xFFFFFFFFL;
    }

    public void setEndDateTime(long endDateTime) {
        this.endDateTime = (int) endDateTime;
    }

    public long getUnsignedStartMileage() {
        return unsigned32(startMileage);
    }

    public void setUnsignedStartMileage(int startMileage) {
        // Stores the raw bits; because the parameter is an int, a value above Integer.MAX_VALUE
        // must be passed in its negative int form.
        this.startMileage = startMileage;
    }

    public long getUnsignedEndMileage() {
        return unsigned32(endMileage);
    }

    public void setUnsignedEndMileage(int endMileage) {
        this.endMileage = endMileage;
    }

    public long getTripFuelConsumptionConverted() {
        return unsigned32(tripFuelConsumption);
    }

    public void setTripFuelConsumption(int tripFuelConsumption) {
        this.tripFuelConsumption = tripFuelConsumption;
    }

    public byte getStartPositionPQI() {
        return startPositionPQI;
    }

    public int getStartPositionLatitude() {
        return startPositionLatitude;
    }

    public void setStartPositionLatitude(int startPositionLatitude) {
        this.startPositionLatitude = startPositionLatitude;
    }

    public int getStartPositionLongitude() {
        return startPositionLongitude;
    }

    public void setStartPositionLongitude(int startPositionLongitude) {
        this.startPositionLongitude = startPositionLongitude;
    }

    public short getStartPositionAltitude() {
        return startPositionAltitude;
    }

    public byte getEndPositionPQI() {
        return endPositionPQI;
    }

    public int getEndPositionLatitude() {
        return endPositionLatitude;
    }

    public void setEndPositionLatitude(int endPositionLatitude) {
        this.endPositionLatitude = endPositionLatitude;
    }

    public int getEndPositionLongitude() {
        return endPositionLongitude;
    }

    public void setEndPositionLongitude(int endPositionLongitude) {
        this.endPositionLongitude = endPositionLongitude;
    }

    public short getEndPositionAltitude() {
        return endPositionAltitude;
    }

    public void setEndPositionAddrTextLength(short endPositionAddrTextLength) {
        this.endPositionAddrTextLength = endPositionAddrTextLength;
    }

    public void setEndPositionAddrText(byte[] endPositionAddrText) {
        this.endPositionAddrText = endPositionAddrText;
    }

    public int getDestinationPositionLatitude() {
        return destinationPositionLatitude;
    }

    public void setDestinationPositionLatitude(int destinationPositionLatitude) {
        this.destinationPositionLatitude = destinationPositionLatitude;
    }

    public int getDestinationPositionLongitude() {
        return destinationPositionLongitude;
    }

    public void setDestinationPositionLongitude(int destinationPositionLongitude) {
        this.destinationPositionLongitude = destinationPositionLongitude;
    }

    public short getDestinationAddrTextLength() {
        return destinationAddrTextLength;
    }

    public void setDestinationAddrTextLength(short destinationAddrTextLength) {
        this.destinationAddrTextLength = destinationAddrTextLength;
    }

    public byte[] getDestinationAddrText() {
        return destinationAddrText;
    }

    public void setDestinationAddrText(byte[] destinationAddrText) {
        this.destinationAddrText = destinationAddrText;
    }

    public long getUnsignedDistanceToNextMaintenance() {
        return unsigned32(distanceToNextMaintenance);
    }

    public void setUnsignedDistanceToNextMaintenance(int distanceToNextMaintenance) {
        this.distanceToNextMaintenance = distanceToNextMaintenance;
    }

    public int getUnsignedDaysUntilNextMaintenance() {
        // Masking turns the default 0xFFFF into 65535 rather than -1.
        return daysUntilNextMaintenance & 0xFFFF;
    }

    public void setUnsignedDaysUntilNextMaintenance(short daysUntilNextMaintenance) {
        this.daysUntilNextMaintenance = daysUntilNextMaintenance;
    }

    public byte getMaintenancePassed() {
        return maintenancePassed;
    }

    public int getUnsignedFuelLevelConverted() {
        // The mask yields 0..255, and the default 0xFF gives 255.
        return fuelLevel & 0xFF;
    }

    public void setUnsignedFuelLevel(byte fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    public int getUnsignedFuelAutonomy() {
        return fuelAutonomy & 0xFFFF;
    }

    public void setUnsignedFuelAutonomy(short fuelAutonomy) {
        this.fuelAutonomy = fuelAutonomy;
    }

    public byte getOtherEnergyType() {
        return otherEnergyType;
    }

    public int getUnsignedOtherEnergyLevel() {
        return otherEnergyLevel & 0xFF;
    }

    public int getUnsignedOtherEnergyAutonomy() {
        return otherEnergyAutonomy & 0xFFFF;
    }

    public byte[] getMiscIndicatorsAndAlerts() {
        return miscIndicatorsAndAlerts;
    }

    public void setMiscIndicatorsAndAlerts(byte[] miscIndicatorsAndAlerts) {
        this.miscIndicatorsAndAlerts = miscIndicatorsAndAlerts;
    }

    @Override
    public int getSize() {
        // Texts count by their declared lengths read as unsigned; with an end address length of 10
        // and no destination text, the size is 102 + 10 + 0 = 112.
        return FIXED_SIZE + (endPositionAddrTextLength & 0xFFFF) + (destinationAddrTextLength & 0xFFFF);
    }

    @Override
    public void write(ByteBuffer buffer) {
        // Byte order is the one already set on the buffer; the caller must provide getSize() bytes
        // of room, or put throws BufferOverflowException.
        buffer.putShort(tripNumber);
        buffer.putInt(startDateTime);
        buffer.putInt(endDateTime);
        buffer.putInt(startMileage);
        buffer.putInt(endMileage);
        buffer.putInt(tripFuelConsumption);
        buffer.put(startPositionPQI);
        buffer.putInt(startPositionLatitude);
        buffer.putInt(startPositionLongitude);
        buffer.putShort(startPositionAltitude);
        buffer.put(endPositionPQI);
        buffer.putInt(endPositionLatitude);
        buffer.putInt(endPositionLongitude);
        buffer.putShort(endPositionAltitude);
        buffer.putShort(endPositionAddrTextLength);
        // copyOf pads the text with zeros or cuts it to its declared length, so the written bytes
        // always match the length field and getSize.
        buffer.put(Arrays.copyOf(endPositionAddrText, endPositionAddrTextLength & 0xFFFF));
        buffer.putInt(destinationPositionLatitude);
        buffer.putInt(destinationPositionLongitude);
        buffer.putShort(destinationAddrTextLength);
        buffer.put(Arrays.copyOf(destinationAddrText, destinationAddrTextLength & 0xFFFF));
        buffer.putInt(distanceToNextMaintenance);
        buffer.putShort(daysUntilNextMaintenance);
        buffer.put(maintenancePassed);
        buffer.put(fuelLevel);
        buffer.putShort(fuelAutonomy);
        buffer.put(otherEnergyType);
        buffer.put(otherEnergyLevel);
        buffer.putShort(otherEnergyAutonomy);
        // Pads or cuts the bit field to exactly 32 bytes, as FIXED_SIZE counts.
        buffer.put(Arrays.copyOf(miscIndicatorsAndAlerts, MISC_INDICATORS_AND_ALERTS_SIZE));
    }

    /**
     * Reads in the same order as write. A buffer too short for any field, including a text length
     * the remaining bytes cannot hold, throws BufferUnderflowException out of this method.
     */
    public static TripMessage read(ByteBuffer buffer) {
        final TripMessage t = new TripMessage();
        t.tripNumber = buffer.getShort();
        t.startDateTime = buffer.getInt();
        t.endDateTime = buffer.getInt();
        t.startMileage = buffer.getInt();
        t.endMileage = buffer.getInt();
        t.tripFuelConsumption = buffer.getInt();
        t.startPositionPQI = buffer.get();
        t.startPositionLatitude = buffer.getInt();
        t.startPositionLongitude = buffer.getInt();
        t.startPositionAltitude = buffer.getShort();
        t.endPositionPQI = buffer.get();
        t.endPositionLatitude = buffer.getInt();
        t.endPositionLongitude = buffer.getInt();
        t.endPositionAltitude = buffer.getShort();
        t.endPositionAddrTextLength = buffer.getShort();
        // The length is read as unsigned, so 0xFFFF asks for 65535 bytes rather than a negative
        // size.
        t.endPositionAddrText = new byte[t.endPositionAddrTextLength & 0xFFFF];
        buffer.get(t.endPositionAddrText);
        t.destinationPositionLatitude = buffer.getInt();
        t.destinationPositionLongitude = buffer.getInt();
        t.destinationAddrTextLength = buffer.getShort();
        t.destinationAddrText = new byte[t.destinationAddrTextLength & 0xFFFF];
        buffer.get(t.destinationAddrText);
        t.distanceToNextMaintenance = buffer.getInt();
        t.daysUntilNextMaintenance = buffer.getShort();
        t.maintenancePassed = buffer.get();
        t.fuelLevel = buffer.get();
        t.fuelAutonomy = buffer.getShort();
        t.otherEnergyType = buffer.get();
        t.otherEnergyLevel = buffer.get();
        t.otherEnergyAutonomy = buffer.getShort();
        // Fills the preallocated 32 bytes in place.
        buffer.get(t.miscIndicatorsAndAlerts);
        return t;
    }

    @Override
    public String toString() {
        // Shows only the identifying and mileage fields, through the unsigned getters.
        return "TripMessage{tripNumber=" + getUnsignedTripNumber() + ", startDateTime=" + getStartDateTime()
                + ", endDateTime=" + getEndDateTime() + ", startMileage=" + getUnsignedStartMileage()
                + ", endMileage=" + getUnsignedEndMileage() + "}";
    }
}
