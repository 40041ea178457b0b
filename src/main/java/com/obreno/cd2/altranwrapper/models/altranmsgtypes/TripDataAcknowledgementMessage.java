package com.obreno.cd2.altranwrapper.models.altranmsgtypes;

import com.obreno.cd2.altranwrapper.models.altrandatatypes.AcknowledgmentType;
import com.obreno.cd2.altranwrapper.tools.DataHelper;

/**
 * Class with the representation of the messages which act as response to a Trip Data Message.
 * It contains the type of Acknowledgement field.
 */

public class TripDataAcknowledgementMessage extends PayloadMessage {

    private AcknowledgmentType type;

    /**
     * type is not decoded from data here and stays null, so getDataBytes needs type set first.
     */
    public TripDataAcknowledgementMessage(byte[] data) {
        super(data);
    }

    public TripDataAcknowledgementMessage(AcknowledgmentType type){
        super();
        this.type = type;
    }

   public AcknowledgmentType getType() {
        return type;
    }

    @Override
    public short getLength() {
        // Matches the two bytes returned by getDataBytes.
        return (short) Short.BYTES;
    }

    @Override
    public byte[] getDataBytes() {
        // Codes: SUCCESS 0, DATA_VALIDATION_FAILURE 1, APPLICATION_FAILURE 2, anything else
        // Short.MIN_VALUE.
        switch (type){
            case SUCCESS:
                return DataHelper.shortToByteArray((short) 0);
            case DATA_VALIDATION_FAILURE:
                return DataHelper.shortToByteArray((short) 1);
            case APPLICATION_FAILURE:
                return DataHelper.shortToByteArray((short) 2);
            default:
                return DataHelper.shortToByteArray(Short.MIN_VALUE);
        }
    }

    @Override
    public String getDescription(){
        return String.format(
                "%n" +
                        "- Response type %s%n", type);
    }
}
