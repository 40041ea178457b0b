package com.obreno.mmx.adsdcommunication.utils;

import android.support.annotation.NonNull;

import java.math.BigInteger;

/**
 * Utility class for HexBinary values.
 */
public class HexUtil{

    /**
     * Private Default constructor for class {@code HexUtil}.
     */
    private HexUtil(){};

    /**
     * Convert a hexBinary to a byte array.
     *
     * @param str input string array
     * @return the byte[] obtained from the hexBinary input
     */
    public static byte[] parseHexBinary(String str) {
        int strLength = str.length();

        // initial check for the most devious input
        if ((strLength % 2) != 0) {
            throw new IllegalArgumentException("hexBinary needs to be even-length: " + str);
        }

        byte b[] = new byte[strLength / 2];

        for (int i = 0; i < strLength; i += 2) {
            int h = HexUtil.hexToBin(str.charAt(i));
            int l = HexUtil.hexToBin(str.charAt(i + 1));

            if ((h == -1) || (l == -1)) {
                throw new IllegalArgumentException(
                        "contains illegal character for " +
                                "hexBinary: " + str);
            }

            b[i / 2] = (byte) (h * 16 + l);
        }

        return b;
    }

    private static final char[] hexCode = "0123456789ABCDEF".toCharArray();

    /**
     * Converts a byte array into a hexBinary string.
     *
     * @param data byte array from which to extract hexBinary string
     * @return hexBinary string from the input byte array
     */
    public static String printHexBinary(byte[] data) {
        StringBuilder r = null;

        if (data == null) {
            return "";
        } else {
            r = new StringBuilder(data.length * 2);
        }

        for (byte b : data) {
            r.append(hexCode[(b >> 4) & 0xF]);
            r.append(hexCode[(b & 0xF)]);
        }

        return r.toString();
    }

    // Returns the value of a hex digit, or -1 if the character is not one
    private static int hexToBin(char ch){
        if(('0'<=ch)&&(ch<='9')) return ch-'0';
        if(('A'<=ch)&&(ch<='F')) return ch-'A'+10;
        if(('a'<=ch)&&(ch<='f')) return ch-'a'+10;
        return -1;
    }

    /**
     * Converts an Hexa {@code String} to Binary.
     *
     * @param str hexa string to be converted
     * @return binary string value
     */
    public static String hexToBinary(String str){
        StringBuilder sb = new StringBuilder();
        int numBytes = str.length() / 2;
        int byteNum = 0;
        String next;

        while (byteNum < numBytes) {
            next = str.substring(byteNum * 2, byteNum * 2 + 2);
            int byteAsInt = Integer.parseInt(next, 16);
            String binVal = Integer.toBinaryString(byteAsInt);
            String finalVal = zeroPadBinChar(binVal);
            sb.append(finalVal);
            byteNum++;
        }
        return sb.toString();
    }

    private static String zeroPadBinChar(@NonNull String bin){
        int numChars = bin.length();

        if(numChars == 8){
            return bin;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("0");
        for (int i = 1; i < 8 - numChars; i++) {
            sb.append("0");
        }
        sb.append(bin);

        return sb.toString();
    }

    /**
     * Converts a {@code string} to a {@code hexString}.
     *
     * @param inString input {@code string} to be converted to hexa.
     * @return hexa{@code string}
     */
    public static String stringToHex(String inString){
        String result;
        result = String.format("%x", new BigInteger(1, inString.getBytes()));

        return result;
    }


    /**
     * Converts a binary {@code String} to Integer.
     *
     * @param bin bin string to be converted.
     * @return integer representation of the input binary string
     */
    public static int binaryToInteger(String bin) {

        int result = 0;
        char[] chars = bin.toCharArray();

        for (int i = chars.length - 1; i >= 0; i--) {

            if (chars[i] == '1')
                result += Math.pow(2, (chars.length - i - 1));
        }
        return result;
    }

    /**
     * Converts a {@code hexString} to bytes array.
     *
     * @param  s String which has to be converted
     * @return converted byte array
     */
    public static byte[] hexStringToByteArray(@NonNull String s){
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }
}
