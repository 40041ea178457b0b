/*
 * Checks that a signal is exactly 42 hex digits and rewrites it by reversing the bit order inside
 * each of its 21 bytes, keeping the byte order unchanged. processSignalValue expands the hex into
 * a 168-bit string, flips each 8-bit group and converts the result back to 42 hex digits. It
 * expects input that validateSignalFormat has already accepted.
 */
package com.obreno.cd2.careasyapps.signals.formatters;

import android.util.Log;

import java.math.BigInteger;

public class FormatterMiscAlertsNAC implements ICeaSignalFormatter {

    private static final String TAG = "FormatterMiscAlerts";
    private static int SIGNAL_SIZE = 42;
    private static int BINARY_SIGNAL_SIZE = 168;

    public FormatterMiscAlertsNAC() {
        Log.d(TAG, "FormatterMiscAlertsNAC");
    }

    /**
     * HEX to binary
     */
    private String hexToBin(String hex){
        BigInteger i = new BigInteger(hex, 16);
        return i.toString(2);
    }

    /**
     * Binary to HEX
     */
    private String binToHex(String bin){
        BigInteger b = new BigInteger(bin, 2);
        return b.toString(16).toUpperCase();
    }

    @Override
    public boolean validateSignalFormat(String value) throws Exception {
        // The literal text "null" is rejected the same way as a missing or empty value.
        if (value == null || value.equals("") || value.equals("null")) {
            Log.e(TAG, "Value is null");
            return false;
        } else if (value.length() != SIGNAL_SIZE) {
            Log.e(TAG, "Bad signal length");
            return false;
        } else {
            for (int i = 0; i < value.length(); i++) {
                // Character.digit returns -1 for anything outside 0-9, a-f and A-F, so upper and
                // lower case are both accepted.
                if ( Character.digit( value.charAt(i), 16) == -1 ){
                    Log.e(TAG, "Bad character used on signal value");
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    public Object processSignalValue(String value) throws Exception {
        //Convert hexadecimal into binary
        String signalValue = hexToBin(value);

        //Fill binary with left zeros
        while(signalValue.length() < BINARY_SIGNAL_SIZE){
            // BigInteger drops leading zeros, so a value starting "01" yields only 161 bits.
            // Padding back to 168 keeps every byte boundary at a multiple of 8.
            signalValue = "0" + signalValue;
        }

        //Group the bytes reversed
        StringBuilder reversed = new StringBuilder();

        for(int i = 0; i < (SIGNAL_SIZE / 2 ) ; i++){
            // For example, a first byte 0x01 is "00000001", which reverses to "10000000", so the
            // output begins "80".
            String substr = signalValue.substring(i * 8, (i * 8) + 8);
            StringBuilder sb = new StringBuilder(substr);
            substr = sb.reverse().toString();
            reversed.append(substr);
        }

        //Fill again binary with left zeros
        String revString = reversed.toString();
        while(revString.length() < BINARY_SIGNAL_SIZE){
            revString = "0" + revString;
        }

        //Convert back to hexadecimal
        revString = binToHex(revString);

        //Fill all 0 (not significant)
        while(revString.length() < SIGNAL_SIZE){
            // binToHex drops leading zeros again, for example when the first reversed byte is
            // 0x00, so the result is padded back to 42 digits.
            revString = "0" + revString;
        }

        return revString;
    }
}
