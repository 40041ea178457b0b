package com.obreno.cd2.altranwrapper.models;

import android.util.Log;

import com.obreno.cd2.altranwrapper.models.altrandatatypes.AltranMsgType;
import com.obreno.cd2.altranwrapper.models.altranmsgtypes.ActivationAcknowledgementMessage;
import com.obreno.cd2.altranwrapper.models.altranmsgtypes.ActivationMessage;
import com.obreno.cd2.altranwrapper.models.altranmsgtypes.AuthenticationRequestMessage;
import com.obreno.cd2.altranwrapper.models.altranmsgtypes.AuthenticationResponseMessage;
import com.obreno.cd2.altranwrapper.models.altranmsgtypes.ErrorMessage;
import com.obreno.cd2.altranwrapper.models.altranmsgtypes.PayloadMessage;
import com.obreno.cd2.altranwrapper.models.altranmsgtypes.TripDataAcknowledgementMessage;
import com.obreno.cd2.altranwrapper.models.altranmsgtypes.TripDataMessage;
import com.obreno.cd2.altranwrapper.tools.CryptoHelper;
import com.obreno.cd2.altranwrapper.tools.DataHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Class containing the attributes and behaviour specific to Altran messages.
 *
 * Encapsulates a message with its payload fields,
 * data type and its translation into a byte array for later processing or sending
 */
public class AltranMsg {

    /**
     * Start-of-frame markers are 21313 for the encrypted outer frame and 29537 for the clear inner
     * frame. They are used both when building and when parsing.
     */
    private static final String TAG = AltranMsg.class.getSimpleName();

    private String vin; //Vehicle Identification Number (VIN)

    private Short version; // Version

    private AltranMsgType type;
    private PayloadMessage payload;

    private Short sequence;

    /**
     * Only the receiving constructor sets this. Messages built for sending keep it null, and
     * equals and hashCode depend on it.
     */
    private byte[] data;    // Contains the complete message in bytes
    private byte[] authKey; // Contains the authentication key in bytes
    private byte[] cryptoKey; // Contains the crypto key needed to decrypt/encrypt the messages

    /**
     * Constructs a message from a received message
     *
     * @param vin Vehicle Identification Number related to the cryptoKey
     * @param data Data representation of a message
     */
    public AltranMsg(String vin, byte[] data){

        // vin must not be null. Both constructors derive the authentication and message keys from
        // it.
        Log.d(TAG, "AltranMsg: VIN: " + vin);
        Log.d(TAG, "AltranMsg: VIN size: " + vin.length());
        this.vin = vin;
        this.authKey = CryptoHelper.getAuthenticationKey(vin);
        this.cryptoKey = CryptoHelper.getMessageKey(this.vin);

        this.data = data;
        // This must run after cryptoKey is assigned, because processMsg decrypts with it.
        processMsg(data);

    }

    /**
     * Constructs a message from values to be sent
     *
     * @param vin Vehicle Identification Number related to the cryptoKey
     * @param type Message data type desired
     * @param payload Message payload with the content to be sent
     */
    public AltranMsg(String vin, AltranMsgType type, PayloadMessage payload) {

        // The sending constructor leaves version and sequence null. Set them with the setters
        // before calling asEncryptedData, since getMsgBytes writes both into the header.
        this.vin = vin;
        this.authKey = CryptoHelper.getAuthenticationKey(vin);
        this.cryptoKey = CryptoHelper.getMessageKey(this.vin);

        this.type = type;
        this.payload = payload;

    }

    /**
     * Returns the Vehicle Identification Number
     *
     * @return Vehicle Identification Number
     */
    public String getVin() {
        return vin;
    }

    /**
     * Returns the version of the message
     *
     * @return Version
     */
    public Short getVersion() {
        return version;
    }

    /**
     * Sets the version of the message
     *
     * @param version Version
     */
    public void setVersion(Short version) {
        this.version = version;
    }

    /**
     * Returns the payload of the message
     *
     * @return Payload
     */
    public PayloadMessage getPayload() {
        return payload;
    }

    /**
     * Returns the sequence number of the message
     *
     * @return Sequence number
     */
    public Short getSequence() {
        return sequence;
    }

    /**
     * Sets the sequence number of the message
     *
     * @param sequence Sequence number
     */
    public void setSequence(Short sequence) {
        this.sequence = sequence;
    }

    /**
     * Gets the type of message which is to be sent or was received together
     * with its data and payload
     *
     * @return The type of the message
     */
    public AltranMsgType getType() {
        return type;
    }

    /**
     * Returns the complete message with its fields translated into a
     * byte array and with start of frame/length and checksum attached
     *
     * @return The encrypted message
     */
    public byte[] asEncryptedData() {
        // Outer frame: SOF (2 B), encrypted length (2 B), encrypted clear frame, then the
        // checksum.
        byte[] clearData = getMsgBytes();
        Log.d(TAG, "asEncryptedData: clearData" + byteArrayToHex(clearData));

        byte[] encryptedData = CryptoHelper.encryptData(clearData, cryptoKey);

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {

            out.write(DataHelper.shortToByteArray((short) 21313)); // SOF of the encrypted frame
            out.write(DataHelper.shortToByteArray((short) encryptedData.length));
            out.write(encryptedData);
            // The checksum is computed over everything written so far, so it must be written last.
            out.write(DataHelper.getChecksum(out.toByteArray()));
            out.flush();

            return out.toByteArray();

        } catch (IOException e) {
            Log.d(TAG, "getMsgBytes: Exception getting encrypted bytes");

            // Returns null here, while getMsgBytes returns an empty array on the same failure.
            // ByteArrayOutputStream does not throw in practice; the catch exists only because
            // OutputStream.write(byte[]) declares IOException.
            return null;
        }

    }

    /**
     * Checks and decrypts the received byte array and fills the version,
     * type, sequence and payload fields from the clear message.
     * Sets the type to INVALID if the frame is malformed.
     *
     * @param msgData params of a the message
     */
    private void processMsg(byte[] msgData) {
        byte[] tmpData;
        short sof;
        short clearSof;
        short dataLength;
        short clearDataLength;
        boolean validEncriptedMes, validClearMsg;

        // At least 6 bytes are needed before the SOF and length can be read from offsets 0 to 3.
        if (msgData != null && msgData.length > 5) {

            Log.d(TAG, "processMsg: data: " + DataHelper.byteArrayToHex(msgData));

            sof = DataHelper.byteArrayToShort(Arrays.copyOfRange(msgData, 0, 2));
            dataLength = DataHelper.byteArrayToShort(Arrays.copyOfRange(msgData, 2, 4));
            // The expected total is the declared encrypted length plus 5. For example, a declared
            // length of 32 gives 37.
            validEncriptedMes = DataHelper.isAValidMessage(msgData, (short) (dataLength + 5));

            if (sof == 21313 && validEncriptedMes) {

                // If the message is complete and checksum is ok
                // decrypt the message and process it
                tmpData = Arrays.copyOfRange(msgData, 4, dataLength + 4);
                // Only the declared body, bytes 4 up to 4 + dataLength, is decrypted. The SOF,
                // length and trailing checksum are excluded.
                byte[] clearData = CryptoHelper.decryptData(tmpData, cryptoKey);
                Log.d(TAG, "processMsg: clearData: " + (clearData != null ? byteArrayToHex(clearData) : "null"));

                if (clearData != null && clearData.length > 11) {

                    clearSof = DataHelper.byteArrayToShort(Arrays.copyOfRange(clearData, 0, 2));

                    clearDataLength = DataHelper.byteArrayToShort(Arrays.copyOfRange(clearData, 2, 4));
                    Log.d(TAG, "processMsg: clear data length: " + clearDataLength);

                    // The expected total is the declared payload length plus 11. For example, a
                    // payload length of 36 gives 47.
                    validClearMsg = DataHelper.isAValidMessage(clearData, (short) (clearDataLength + 11));
                    Log.d(TAG, "processMsg: clearMsg: " + byteArrayToHex(clearData));

                    if (clearSof == 29537 && validClearMsg){

                        Log.d(TAG, "processMsg: ");
                        // Clear header offsets: SOF 0-1, LENGTH 2-3, VERSION 4-5, TYPE 6-7,
                        // SEQUENCE 8-9, and the payload starts at 10.
                        version = DataHelper.getShort(Arrays.copyOfRange(clearData, 4, 6));
                        type = AltranMsgType.getAltranMsgType(DataHelper.byteArrayToShort(Arrays.copyOfRange(clearData, 6, 8)));
                        sequence = DataHelper.byteArrayToShort(Arrays.copyOfRange(clearData, 8, 10));

                        // If the buffer is too short for the declared payload, version, type and
                        // sequence stay set, but payload stays null and type is not marked
                        // INVALID.
                        if (clearData.length >= clearDataLength + 11){


                            tmpData = Arrays.copyOfRange(clearData, 10, 10 + (int)clearDataLength);

                            // Types not listed here leave payload null.
                            switch (type) {
                                case TRIP:
                                    payload = new TripDataMessage(tmpData);
                                    Log.d(TAG, "processMsg: trip data Msg");
                                    break;
                                case TRIP_ACK:
                                    payload = new TripDataAcknowledgementMessage(tmpData);
                                    Log.d(TAG, "processMsg: trip ACK Msg");
                                    break;
                                case ACTIVATION:
                                    payload = new ActivationMessage(tmpData);
                                    Log.d(TAG, "processMsg: Activation Msg");
                                    break;
                                case ACTIVATION_ACK:
                                    payload = new ActivationAcknowledgementMessage(tmpData);
                                    Log.d(TAG, "processMsg: Activation ACK Msg");
                                    break;
                                case AUTH_REQUEST:
                                    payload = new AuthenticationRequestMessage(tmpData);
                                    Log.d(TAG, "processMsg: Authentication request Msg");
                                    break;
                                case AUTH_RESPONSE:
                                    payload = new AuthenticationResponseMessage(tmpData);
                                    Log.d(TAG, "processMsg: Authentication response Msg");
                                    break;
                                case ERROR_RESPONSE:
                                    payload = new ErrorMessage(tmpData);
                                    Log.d(TAG, "processMsg: error Msg");
                                    break;
                            }

                        }

                    }else{
                        Log.d(TAG, "processMsg: Wrong clear SOF or checksum");
                        // On every rejection path, type becomes INVALID and payload stays null.
                        type = AltranMsgType.INVALID;
                    }

                }else{
                    Log.d(TAG, "processMsg: null clear data received or less than 11");
                    type = AltranMsgType.INVALID;
                }

            }else{
                Log.d(TAG,"processMsg: Wrong encripted SOF or checksum");
                type = AltranMsgType.INVALID;
            }

        }else{
            Log.d(TAG,"processMsg: data null o less than 5 bytes");
            type = AltranMsgType.INVALID;
        }

    }

    /**
     * Gets the clear bytes of the message before encryption
     *
     * @return The byte array containing the clear message
     */
    private byte[] getMsgBytes() {

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {


            out.write(DataHelper.shortToByteArray((short) 29537)); // SOF (Start of frame)
            // LENGTH comes from payload.getLength(), not from the number of bytes getDataBytes
            // actually returns.
            out.write(DataHelper.shortToByteArray(payload.getLength()));    // LENGTH
            out.write(DataHelper.shortToByteArray(version));   // VERSION
            out.write(DataHelper.shortToByteArray(type.getShort()));   // TYPE
            out.write(DataHelper.shortToByteArray(sequence));   // SEQUENCE
            Log.d(TAG, "getMsgBytes: payload size: " + payload.getDataBytes().length);
            out.write(payload.getDataBytes());
            // The checksum covers SOF through payload, so it must follow all other writes.
            out.write(DataHelper.getChecksum(out.toByteArray()));   // CHECKSUM

            /*
                 SOF + SIZE + VERSION + TYPE + SEQUENCE + PAYLOAD + CRC
                <-2 B-><-2 B-><--2 B--><-2B-><---2 B----><-----> <-2 B->
             */

            out.flush();
            return out.toByteArray();

        } catch (IOException e) {
            Log.d(TAG, "getMsgBytes: Exception getting bytes");
            return new byte[0];
        }


    }

    /**
     * Returns a description of the parameters of the message.
     *
     * @return Useful parameters of the message in a human readable form
     */
    @Override
    public String toString(){
        return String.format(
                "Sequence: %s%n" +
                "Type: %s%n" +
                "Payload: %s", sequence, type, payload != null ? payload.getDescription() : "null payload");
    }

    /**
     * Compares this Altran message with the argument o.
     *
     * @param o The object that should be compared.
     * @return True if both messages hold the same raw data.
     */
    @Override
    public boolean equals(Object o){
        // Only the raw received bytes are compared. Two messages built for sending both have null
        // data, so they compare equal and hash to 0.
        if(!(o instanceof AltranMsg)) return false;
        return Arrays.equals(data, ((AltranMsg) o).data);
    }

    /**
     * Returns the hashcode value for this Altran message.
     *
     * @return The hashcode value.
     */
    @Override
    public int hashCode(){
        return Arrays.hashCode(data);
    }

    /**
     * Each byte becomes two lowercase hex digits, so {0x0a, (byte)0xff} gives "0aff". ba must not
     * be null.
     */
    private String byteArrayToHex(byte[] ba) {
        StringBuilder sb = new StringBuilder(ba.length * 2);
        for(byte b: ba)
            sb.append(String.format("%02x", b));

        return sb.toString();
    }

}
