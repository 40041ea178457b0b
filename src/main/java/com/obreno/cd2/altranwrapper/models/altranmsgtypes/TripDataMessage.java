/*
 * Decodes a trip payload into typed fields once, in the constructor, with a big-endian ByteBuffer.
 * Its reads must follow the field order of the layout, since each read advances the position. The
 * getters only return the stored values. getLength and getDataBytes give back the raw payload
 * unchanged, and getDescription summarises the trip number and dates.
 */
package com.obreno.cd2.altranwrapper.models.altranmsgtypes;

import com.obreno.cd2.altranwrapper.models.altrandatatypes.EnergyType;
import com.obreno.cd2.altranwrapper.models.altrandatatypes.PositionQuality;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A trip sent by the head unit. Big-endian payload of at least 75 bytes:
 * trip number (2); for the start then the end: date in seconds (4), mileage in tenths of km (4),
 * position quality (1), longitude and latitude in degrees x 100000 (4 + 4), altitude (2);
 * destination longitude and latitude (4 + 4); consumption (4); distance (4) and days (2) to the next
 * maintenance, maintenance passed (1); fuel level (1) and autonomy (2); other energy type (1), level
 * (1) and autonomy (2); misc alerts (8); destination address length (1) and its UTF-8 text.
 * A shorter payload leaves every field at its default.
 */
public class TripDataMessage extends PayloadMessage {

    /**
     * 75 bytes cover every fixed field plus the address length byte (2, twice 19 for start and
     * end, 8, 4, 7, 3, 4, 8 and 1), so no fixed read can underflow.
     */
    private static final int MIN_LENGTH = 75;
    private static final int MISC_LENGTH = 8;

    private int tripNumber;
    private int startDate;
    private int startMileage;
    private PositionQuality startPositionQuality = PositionQuality.NO_POSITION;
    private double startLongitude;
    private double startLatitude;
    private int startAltitude;
    private int endDate;
    private int endMileage;
    private PositionQuality endPositionQuality = PositionQuality.NO_POSITION;
    private double endLongitude;
    private double endLatitude;
    private int endAltitude;
    private double destinationLongitude;
    private double destinationLatitude;
    private long consumption;
    private long maintenanceDistance;
    private long maintenanceDays;
    private boolean maintenancePassed;
    private int fuelLevel;
    private long fuelAutonomy;
    private EnergyType otherEnergyType = EnergyType.NONE;
    private short otherEnergyLevel;
    private long otherEnergyAutonomy;
    private byte[] misc = new byte[0];
    private String destinationAddress;

    public TripDataMessage(byte[] data) {
        super(data);
        // A shorter payload keeps the defaults above, and the address stays null.
        if (data.length < MIN_LENGTH) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // Masked to read unsigned: bytes FF FE give 65534, not -2.
        tripNumber = buffer.getShort() & 0xFFFF;
        startDate = buffer.getInt();
        startMileage = buffer.getInt();
        startPositionQuality = PositionQuality.fromId(buffer.get());
        // Signed degrees x 100000: a raw -123456 gives -1.23456.
        startLongitude = buffer.getInt() / 100000.0;
        startLatitude = buffer.getInt() / 100000.0;
        // Altitude stays signed; the short is sign-extended into the int.
        startAltitude = buffer.getShort();
        endDate = buffer.getInt();
        endMileage = buffer.getInt();
        endPositionQuality = PositionQuality.fromId(buffer.get());
        endLongitude = buffer.getInt() / 100000.0;
        endLatitude = buffer.getInt() / 100000.0;
        endAltitude = buffer.getShort();
        destinationLongitude = buffer.getInt() / 100000.0;
        destinationLatitude = buffer.getInt() / 100000.0;
        // The long keeps the unsigned 32-bit value: FF FF FF FF gives 4294967295.
        consumption = buffer.getInt() & 0xFFFFFFFFL;
        maintenanceDistance = buffer.getInt() & 0xFFFFFFFFL;
        maintenanceDays = buffer.getShort() & 0xFFFF;
        // Only the byte 0x01 counts as passed; any other value reads as false.
        maintenancePassed = buffer.get() == 0x01;
        fuelLevel = buffer.get() & 0xFF;
        fuelAutonomy = buffer.getShort() & 0xFFFF;
        // Codes 0, 1 and 2 map to NONE, ELECTRIC and GAS; any other code gives UNKNOWN.
        otherEnergyType = EnergyType.fromCode(buffer.get() & 0xFF);
        otherEnergyLevel = (short) (buffer.get() & 0xFF);
        otherEnergyAutonomy = buffer.getShort() & 0xFFFF;
        misc = new byte[MISC_LENGTH];
        buffer.get(misc);
        // The length byte is unsigned, 0 to 255, and clipped to the bytes left: a length of 20
        // with 12 bytes remaining decodes those 12.
        int addressLength = Math.min(buffer.get() & 0xFF, buffer.remaining());
        // A zero length, or no bytes left, leaves the address null rather than empty.
        if (addressLength > 0) {
            // Copies from the buffer's current position, just after the length byte; copyOfRange
            // does not move the buffer.
            destinationAddress = new String(Arrays.copyOfRange(data, buffer.position(), buffer.position() + addressLength),
                    StandardCharsets.UTF_8);
        }
    }

    public int getTripNumber() { return tripNumber; }
    public int getStartDate() { return startDate; }
    public int getStartMileage() { return startMileage; }
    public PositionQuality getStartPositionQuality() { return startPositionQuality; }
    public double getStartLongitude() { return startLongitude; }
    public double getStartLatitude() { return startLatitude; }
    public int getStartAltitude() { return startAltitude; }
    public int getEndDate() { return endDate; }
    public int getEndMileage() { return endMileage; }
    public PositionQuality getEndPositionQuality() { return endPositionQuality; }
    public double getEndLongitude() { return endLongitude; }
    public double getEndLatitude() { return endLatitude; }
    public int getEndAltitude() { return endAltitude; }
    public double getDestinationLongitude() { return destinationLongitude; }
    public double getDestinationLatitude() { return destinationLatitude; }
    public long getConsumption() { return consumption; }
    public long getMaintenanceDistance() { return maintenanceDistance; }
    public long getMaintenanceDays() { return maintenanceDays; }
    public boolean isMaintenancePassed() { return maintenancePassed; }
    public int getFuelLevel() { return fuelLevel; }
    public long getFuelAutonomy() { return fuelAutonomy; }
    public EnergyType getOtherEnergyType() { return otherEnergyType; }
    public short getOtherEnergyLevel() { return otherEnergyLevel; }
    public long getOtherEnergyAutonomy() { return otherEnergyAutonomy; }
    /**
     * Returns the message's own array, not a copy.
     */
    public byte[] getMisc() { return misc; }
    public String getDestinationAddress() { return destinationAddress; }

    @Override
    public short getLength() {
        // The length of the whole raw payload, not of the fields decoded.
        return (short) data.length;
    }

    @Override
    public byte[] getDataBytes() {
        return data;
    }

    @Override
    public String getDescription() {
        // Dates are shown as the raw seconds read from the payload.
        return String.format("%n- Trip number: %s%n- Start date: %s%n- End date: %s%n", tripNumber, startDate, endDate);
    }
}
