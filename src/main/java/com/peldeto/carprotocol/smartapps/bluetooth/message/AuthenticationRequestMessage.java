/*
 * Reads and writes the authentication request as a fixed 19-byte payload: 16 challenge bytes, one
 * status byte and a short btel type, in the same order both ways.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message;

import java.nio.ByteBuffer;

/**
 * Authentication request sent by the SmartApp: a challenge of one AES block, the service status
 * (lowest bit: service active) and the btel type.
 */
public class AuthenticationRequestMessage extends Message {

    public static final int CHALLENGE_SIZE = 16;

    /**
     * Preallocated at CHALLENGE_SIZE so read fills it in place; AuthenticationResponseMessage
     * sizes its signed challenge with the same constant.
     */
    private byte[] challenge = new byte[CHALLENGE_SIZE];
    private byte serviceStatus;
    private short btelType;

    public byte[] getChallenge() {
        return challenge;
    }

    public void setChallenge(byte[] challenge) {
        this.challenge = challenge;
    }

    public byte getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(byte serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public short getBtelType() {
        return btelType;
    }

    public void setBtelType(short btelType) {
        this.btelType = btelType;
    }

    @Override
    public int getSize() {
        // 16 + 1 + 2 = 19, the bytes write puts.
        return CHALLENGE_SIZE + 1 + 2;
    }

    @Override
    public void write(ByteBuffer buffer) {
        // Writes only the first 16 bytes; a shorter challenge array makes put throw
        // IndexOutOfBoundsException.
        buffer.put(challenge, 0, CHALLENGE_SIZE);
        buffer.put(serviceStatus);
        buffer.putShort(btelType);
    }

    public static AuthenticationRequestMessage read(ByteBuffer buffer) {
        final AuthenticationRequestMessage message = new AuthenticationRequestMessage();
        buffer.get(message.challenge);
        message.serviceStatus = buffer.get();
        message.btelType = buffer.getShort();
        return message;
    }
}
