/*
 * Maps a received two-byte error payload to an ErrorMessageType, and encodes a type set through
 * setType back into two bytes.
 */
package com.obreno.cd2.altranwrapper.models.altranmsgtypes;

import com.obreno.cd2.altranwrapper.models.altrandatatypes.ErrorMessageType;
import com.obreno.cd2.altranwrapper.tools.DataHelper;

/**
 * Class containing the method to translate the bytes of an error message from the HU.
 */
public class ErrorMessage extends PayloadMessage {

    private ErrorMessageType type;

    /**
     * Leaves data null, so getLength falls back to the encoded bytes, and setType must be called
     * before getDataBytes.
     */
    public ErrorMessage(){

    }

    public ErrorMessage(byte[] data) {
        super(data);
        // Null or wrong-length payloads leave type null; codes 0 to 2 map to named types, and any
        // other value, such as 7, becomes RESERVED.
        if(data != null && data.length == 2){
            switch (DataHelper.byteArrayToShort(data)){
                case 0: type = ErrorMessageType.UNKNOWN;
                    break;
                case 1: type = ErrorMessageType.PROTOCOL_VERSION_NOT_SUPPORTED;
                    break;
                case 2: type = ErrorMessageType.MESSAGE_SYNTAX;
                    break;
                default:
                    type = ErrorMessageType.RESERVED;
            }
        }
    }

    public ErrorMessageType getType() {
        return type;
    }

    public void setType(ErrorMessageType type) {
        this.type = type;
    }

    @Override
    public short getLength() {
        // A received payload reports its own length; a built one reports the two bytes from
        // getDataBytes.
        return (short) (data != null ? data.length : getDataBytes().length);
    }

    @Override
    public byte[] getDataBytes() {
        switch (type){
            case UNKNOWN:
                return DataHelper.shortToByteArray((short) 0);
            case PROTOCOL_VERSION_NOT_SUPPORTED:
                return DataHelper.shortToByteArray((short) 1);
            case MESSAGE_SYNTAX:
                return DataHelper.shortToByteArray((short) 2);
            default:
                // Types other than the three named ones are encoded as Short.MIN_VALUE.
                return DataHelper.shortToByteArray(Short.MIN_VALUE);
        }
    }

    @Override
    public String getDescription(){
        return String.format("%n- Error type %s%n", type);
    }
}
