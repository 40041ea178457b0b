/*
 * Encodes the authentication response as a fixed 33-byte payload: the 16-byte signed challenge
 * followed by the 17-byte VIN.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message;

import java.nio.ByteBuffer;

/**
 * Authentication response: the signed challenge and the VIN (17 bytes).
 */
public class AuthenticationResponseMessage extends Message {

    public static final int VIN_SIZE = 17;

    private byte[] signedChallenge = new byte[AuthenticationRequestMessage.CHALLENGE_SIZE];
    private byte[] vin = new byte[VIN_SIZE];

    public byte[] getSignedChallenge() {
        return signedChallenge;
    }

    public void setSignedChallenge(byte[] signedChallenge) {
        this.signedChallenge = signedChallenge;
    }

    public byte[] getVin() {
        return vin;
    }

    public void setVin(byte[] vin) {
        this.vin = vin;
    }

    @Override
    public int getSize() {
        return AuthenticationRequestMessage.CHALLENGE_SIZE + VIN_SIZE;
    }

    @Override
    public void write(ByteBuffer buffer) {
        // copyOf forces each part to its fixed size. A null signed challenge becomes 16 zero
        // bytes, and a 10-byte VIN is zero-padded to 17 while a longer one is cut, so the output
        // always fills getSize.
        buffer.put(java.util.Arrays.copyOf(signedChallenge == null ? new byte[0] : signedChallenge, AuthenticationRequestMessage.CHALLENGE_SIZE));
        buffer.put(java.util.Arrays.copyOf(vin, VIN_SIZE));
    }

    public static AuthenticationResponseMessage read(ByteBuffer buffer) {
        final AuthenticationResponseMessage message = new AuthenticationResponseMessage();
        // Fills the preallocated arrays, so exactly 16 and then 17 bytes are read.
        buffer.get(message.signedChallenge);
        buffer.get(message.vin);
        return message;
    }
}
