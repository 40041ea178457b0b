/*
 * Static helpers for reading values out of JSON replies: an integer error code, a "uin" field
 * carried inside Base64-encoded "CarData", and an uppercase hex rendering of bytes. Parse failures
 * are logged through CeaLogger and become fallback results (-1, null or the undecoded input)
 * instead of being thrown.
 */
package com.obreno.cd2.careasyapps;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CeaUtils {

    private final static byte[] HEX_ARRAY = "0123456789ABCDEF".getBytes(StandardCharsets.UTF_8);
    private final static String ERROR_MESSAGE_DATA = "Error getting data from json";

    CeaUtils() {}

    /**
     * Returns the numeric "Error" value if present, else the numeric "resultCode", else -1. A
     * missing key is logged and skipped, and non-numeric values are ignored; for
     * {"resultCode":3,"Error":7} the result is 7.
     */
    public static int getErrorCode(JSONObject errorMessage) {
        int errorCode = -1;
        Object objData = null;

        try {
            objData = errorMessage.get("resultCode");
        } catch (JSONException e) {
            CeaLogger.v(e, ERROR_MESSAGE_DATA);
        }
        if ( objData != null && objData instanceof Number ) {
            errorCode = ( (Number) objData ).intValue();
        }

        try {
            objData = errorMessage.get("Error");
        } catch (JSONException e) {
            CeaLogger.v(e, ERROR_MESSAGE_DATA);
        }
        if ( objData != null && objData instanceof Number ) {
            errorCode = ( (Number) objData ).intValue();
        }

        return errorCode;
    }

    public static String getAndDecodeUin(Map map) {
        String uin = null;
        String carDataStr = "";

        // Only the value under the last key the iterator yields is kept. For an empty map
        // carDataStr stays empty, the JSONObject constructor throws and null is returned.
        Iterator keySetIterator = map.keySet().iterator();
        while ( keySetIterator.hasNext() ) {
            String key = (String)keySetIterator.next();
            carDataStr = map.get( key ).toString();
        }

        try {
            JSONObject jsonCarDataObject = new JSONObject(carDataStr);
            String carDataValue = jsonCarDataObject.get("CarData").toString();
            String decodedUinData = decodeCarDataFromBase64( carDataValue );

            // Decoded text with no "uin" anywhere leaves uin null without being parsed.
            if ( decodedUinData.indexOf("uin") >= 0 ) {
                JSONObject decodedCarDataJson = new JSONObject(decodedUinData);
                uin = decodedCarDataJson.get("uin").toString();
            }
        } catch (JSONException e) {
            CeaLogger.v(e, ERROR_MESSAGE_DATA);
        }
        return uin;
    }

    private static String decodeCarDataFromBase64(String carDataValue) {
        String carData = carDataValue;
        try {
            // If decoding throws, the input is returned unchanged, so the caller then searches the
            // raw CarData string.
            byte decoded[] = Base64.decode(carDataValue, Base64.DEFAULT);
            carData = new String(decoded, StandardCharsets.UTF_8);

        }
        catch( Exception e )
        {
            CeaLogger.v(e, "Error decoding uin");
        }
        return carData;
    }

    public static String bytesToHex(byte[] bytes) {
        byte[] hexChars = new byte[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF maps a negative byte into 0..255 before the nibbles are split:
            // byte -1 gives 255, written "FF", and {0x0F, 0xA0} gives "0FA0".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars, StandardCharsets.UTF_8);
    }
}
