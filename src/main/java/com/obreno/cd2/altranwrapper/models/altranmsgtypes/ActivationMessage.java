package com.obreno.cd2.altranwrapper.models.altranmsgtypes;

/**
 * Class for encapsulating the activation message with its flags.
 * Contains the proper setter and getter methods for each of the attributes.
 */
public class  ActivationMessage extends PayloadMessage {

    private boolean activateBTEL; // Activation
    private boolean clearTrips;  // Clear Trips
    private boolean activatePositionRecording; // Activate Recording Position

    /**
     * Constructs an empty Activation Message without any data fields
     */
    public ActivationMessage() {
        // Two-byte payload: byte 0 is always 0 and byte 1 carries the flags.
        data = new byte[2];
    }

    /**
     * The flag fields are not parsed from data here, so they stay false until set.
     */
    public ActivationMessage(byte[] data) {
        super(data);
    }

    public boolean isActivateBTEL() {
        return activateBTEL;
    }

    public void setActivateBTEL(boolean activateBTEL) {
        this.activateBTEL = activateBTEL;
    }

    public boolean isClearTrips() {
        return clearTrips;
    }

    public void setClearTrips(boolean clearTrips) {
        this.clearTrips = clearTrips;
    }

    public boolean isActivatePositionRecording() {
        return activatePositionRecording;
    }

    public void setActivatePositionRecording(boolean activatePositionRecording) {
        this.activatePositionRecording = activatePositionRecording;
    }

    @Override
    public short getLength() {
        return (short) data.length;
    }

    @Override
    public byte[] getDataBytes(){
        // Bits: 0x01 activateBTEL, 0x02 clearTrips, 0x04 activatePositionRecording. For example,
        // all three set gives 0x07.
        byte flags = 0;
        if(activateBTEL) flags |= (byte)0x01;
        if(clearTrips) flags |= (byte)0x02;
        if(activatePositionRecording) flags |= (byte)0x04;

        // This rewrites the shared data buffer in place on every call, replacing any received
        // bytes with the current field values.
        data[0] = 0; // 1st byte is zero
        data[1] = flags; // Flags
        return data;
    }

    @Override
    public String getDescription(){
        return String.format(
        "%n- SM Activate: %s%n" +
        "- SM Activate position recording: %s%n"+
        "- Clear trips: %s%n", activateBTEL, activatePositionRecording, clearTrips);
    }
}
