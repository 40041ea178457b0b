/*
 * Builds the authentication response payload by encrypting the given challenge with the
 * authentication key derived from the VIN, then writing the 32-byte result followed by the
 * 17-character VIN.
 */
package com.obreno.cd2.altranwrapper.models.altranmsgtypes;

import android.util.Log;

import com.obreno.cd2.altranwrapper.tools.CryptoHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Class used for generating the authentication response sent to the HU.
 */

public class AuthenticationResponseMessage extends PayloadMessage {

    private static final String TAG = AuthenticationResponseMessage.class.getSimpleName();

    // The reply is the Challenge encrypted with the authentication key
    private byte[] signedChallenge;

    // The VIN is sent together with the signed challenge
    private String vin;

    public AuthenticationResponseMessage(byte[] data) {
        super(data);
    }

    public AuthenticationResponseMessage(byte[] data, String vin) {
        this.vin = vin;
        signedChallenge = CryptoHelper.encryptData(data, CryptoHelper.getAuthenticationKey(vin));
    }

    @Override
    public byte[] getDataBytes(){
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // Output is written only when the signed challenge is exactly 32 bytes and the VIN is 17
        // characters; otherwise an empty array is returned.
        if(signedChallenge != null && signedChallenge.length == 32 &&
           vin != null && vin.length() == 17) {

            try {

                out.write(this.signedChallenge);
                // getBytes uses the platform default charset, so the 17 characters give 17 bytes
                // only for single-byte text such as ASCII.
                out.write(this.vin.getBytes());

            } catch (IOException e) {
                Log.d(TAG, "getDataBytes: Exception");
            }
        }

        return out.toByteArray();
    }

    @Override
    public short getLength() {
        return (short) (32 + 17);
    }

    @Override
    public String getDescription(){
        return String.format(
                "%n- Authentication response with VIN: %s%n",
                vin);
    }
}
