/*
 * Parses a 36-byte authentication request payload made of a 32-byte challenge, a two-byte head
 * unit type code and a two-byte flags word, and keeps the raw bytes, which getDataBytes returns
 * unchanged. A payload of any other length leaves every field at its default of null or false.
 */
package com.obreno.cd2.altranwrapper.models.altranmsgtypes;

import com.obreno.cd2.altranwrapper.models.altrandatatypes.AltranHeadUnitType;
import com.obreno.cd2.altranwrapper.tools.DataHelper;

import java.util.Arrays;

/**
 * Class used for translating the authentication request received from the HU.
 */

public class AuthenticationRequestMessage extends PayloadMessage {


    private byte[] challenge;
    private boolean activated;
    private boolean pendingTrips;
    private boolean recordingPosition;
    private AltranHeadUnitType huType;

    public AuthenticationRequestMessage(byte[] data) {
        super(data);

        byte[] tmp;

        if(data.length == 36){

            challenge = Arrays.copyOfRange(data, 0, 32);

            tmp = Arrays.copyOfRange(data, 32, 34);
            // Codes outside the five listed values leave huType null, since the switch has no
            // default.
            switch (DataHelper.byteArrayToShort(tmp)){
                case (short) 0x0010:
                    huType = AltranHeadUnitType.SMEG;
                    break;
                case (short) 0x0020:
                    huType = AltranHeadUnitType.NAC;
                    break;
                case (short) 0x0030:
                    huType = AltranHeadUnitType.RCC;
                    break;
                case (short) 0x0040:
                    huType = AltranHeadUnitType.AIO_NAC;
                    break;
                case (short) 0x0050:
                    huType = AltranHeadUnitType.AIO_RCC;
                    break;
            }


            tmp = Arrays.copyOfRange(data, 34, 36);
            // Flags come from the low byte only: bit 0 is activated, bit 1 pending trips and bit 2
            // position recording, so 0x05 sets activated and recordingPosition.
            activated = (tmp[1] & 0x01) == 0x01;
            pendingTrips = (tmp[1] & 0x02) == 0x02;
            recordingPosition = (tmp[1] & 0x4) == 0x4;
        }
    }

    public AltranHeadUnitType getHuType() {
        return huType;
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isPendingTrips() {
        return pendingTrips;
    }

    public boolean isRecordingPosition() {
        return recordingPosition;
    }

    /**
     * Returns the stored array itself, so changes made by the caller alter this message's
     * challenge.
     */
    public byte[] getChallenge() {
        return challenge;
    }

    @Override
    public short getLength() {
        // Reports the received length, so a payload of another size still reports its true size.
        return (short) data.length;
    }

    @Override
    public byte[] getDataBytes(){
        return data;
    }

    @Override
    public String getDescription(){
        return String.format(
                "%n- HU Type: %s%n" +
                        "- Activated: %s%n" +
                        "- Pending Trips: %s%n" +
                        "- Position recording: %s%n",
                huType, activated, pendingTrips, recordingPosition);
    }
}
