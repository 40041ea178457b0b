/*
 * Decodes a four-byte activation acknowledgement payload into an activated flag and a trip count,
 * and returns the received bytes unchanged when re-encoded.
 */
package com.obreno.cd2.altranwrapper.models.altranmsgtypes;

import com.obreno.cd2.altranwrapper.tools.DataHelper;

import java.util.Arrays;

public class ActivationAcknowledgementMessage extends PayloadMessage {

    private boolean activated;
    private short tripCount;

    public ActivationAcknowledgementMessage(byte[] data) {
        super(data);

        // Any other length leaves activated false and tripCount zero, since the fields keep their
        // defaults.
        if(data.length == 4){
            byte[] tmp;
            tmp = Arrays.copyOfRange(data, 0, 2);
            // Only bit 0 of the second byte is read; for example, bytes 00 01 give activated true.
            activated = (tmp[1] & 0x01) == 0x01;
            tmp = Arrays.copyOfRange(data, 2, 4);
            tripCount = DataHelper.byteArrayToShort(tmp);
        }
    }

    public boolean isActivated() {
        return activated;
    }

    public short getTripCount() {
        return tripCount;
    }

    @Override
    public short getLength() {
        return (short) data.length;
    }

    @Override
    public byte[] getDataBytes() {
        return data;
    }

    @Override
    public String getDescription(){
        return String.format(
                "%n- SM Activated: %s%n" +
                "- Trip Count: %s%n", activated, tripCount);
    }
}
