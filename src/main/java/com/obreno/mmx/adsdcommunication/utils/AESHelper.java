package com.obreno.mmx.adsdcommunication.utils;

import android.support.annotation.Nullable;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/** Class used for AES ECB encrypt/ decrypt procedure. */
public class AESHelper {

    private static final String TAG = "AESHelper";
    private static final String ENCRYPT_EXCEPTION_MSG = "encryptData Exception: ";
    private static final String DECRYPT_EXCEPTION_MSG = "decryptData Exception: ";
    private static final String CIPHER_MODE = "AES/ECB/NoPadding";
    private static final String ENCODE_TYPE = "UTF-8";

    /**
     * Encrypts {@code byte[]} to {@code byte[]} using specified key.
     *
     * @param byteArray the {@code byte[]} to encrypt.
     * @param keyString the key used for encryption
     * @return the encrypted {@code byte[]}.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Nullable
    public static byte[] encryptData(byte[] byteArray, String keyString) {
        try {
            SecretKeySpec key = generateAESKey(keyString);

            Cipher cipher = Cipher.getInstance(CIPHER_MODE);
            cipher.init(Cipher.ENCRYPT_MODE, key);

            return cipher.doFinal(byteArray);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException |
                IllegalStateException | IllegalBlockSizeException | BadPaddingException e) {
            Log.e(TAG, ENCRYPT_EXCEPTION_MSG + e.getMessage(), e);
        }
        return null;
    }

    /**
     * Encrypts {@code String} to {@code String} using specified key.
     *
     * @param strToEncrypt the {@code String} to encrypt.
     * @param keyString    the key used for encryption
     * @return the encrypted {@code String}.
     */
    @Nullable
    public static String encryptData(String strToEncrypt, String keyString) {
        byte[] strBytes = null;
        try {
            strBytes = strToEncrypt.getBytes(ENCODE_TYPE);
        } catch (UnsupportedEncodingException ex) {
            Log.e(TAG, ENCRYPT_EXCEPTION_MSG + ex.getMessage(), ex);
        }
        byte[] dataAsArray = encryptData(strBytes, keyString);

        return (dataAsArray != null) ? byte2hex(dataAsArray) : null;
    }

    /**
     * Decrypts {@code byte[]} to {@code byte[]} using specified key.
     *
     * @param byteArray the {@code byte[]} to decrypt.
     * @param keyString the key used for decryption
     * @return the decrypted {@code byte[]}.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Nullable
    public static byte[] decryptData(byte[] byteArray, String keyString) {
        try {
            SecretKeySpec key = generateAESKey(keyString);

            Cipher cipher = Cipher.getInstance(CIPHER_MODE);
            cipher.init(Cipher.DECRYPT_MODE, key);

            return cipher.doFinal(byteArray);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException |
                IllegalStateException | IllegalBlockSizeException | BadPaddingException e) {
            Log.e(TAG, DECRYPT_EXCEPTION_MSG + e.getMessage());
        }
        return null;
    }

    /**
     * Decrypts hex {@code String} to {@code String} using specified key.
     *
     * @param strToEncrypt the hex {@code String} to decrypt.
     * @param keyString    the key used for decryption
     * @return the decrypted {@code String}.
     */
    @Nullable
    public static String decryptData(String strToEncrypt, String keyString) {
        byte[] dataAsBytes = null;
        try {
            dataAsBytes = hex2byte(strToEncrypt);
        } catch (Exception ex) {
            Log.e(TAG, DECRYPT_EXCEPTION_MSG + ex.getMessage());
        }
        if (dataAsBytes == null) {
            return null;
        }
        dataAsBytes = decryptData(dataAsBytes, keyString);
        if (dataAsBytes == null) {
            return null;
        }

        String dataAsStr = null;
        try {
            dataAsStr = new String(dataAsBytes, ENCODE_TYPE);
        } catch (UnsupportedEncodingException ex) {
            Log.e(TAG, DECRYPT_EXCEPTION_MSG + ex.getMessage());
        }
        return dataAsStr;
    }

    /**
     * Transforms byte array to hex {@code String}.
     *
     * @param dataAsBytes the byte[] to be transformed to string.
     * @return the hex {@code String}.
     */
    private static String byte2hex(byte[] dataAsBytes) {
        final StringBuilder strBuilder = new StringBuilder(dataAsBytes.length * 2);
        String stringHex;

        // For each byte in the array, print hex and leading 0's if less than 16
        for (byte dataAsByte : dataAsBytes) {
            stringHex = Integer.toHexString(dataAsByte & 0xFF);

            if (stringHex.length() == 1) {
                strBuilder.append("0");
            }
            strBuilder.append(stringHex);
        }
        // Return the entire string in upper case
        return strBuilder.toString().toUpperCase(Locale.getDefault());
    }

    /**
     * Transforms String to a byte array
     *
     * @param hexString the hex {@code String} to be transformed in byte array.
     * @return the byte[].
     */
    private static byte[] hex2byte(String hexString) {
        if ((hexString == null) || (hexString.length() < 2)) {
            return new byte[0];
        }

        hexString = hexString.toLowerCase(Locale.getDefault());
        final int l = hexString.length() / 2;
        final byte[] result = new byte[l];

        for (int i = 0; i < l; ++i) {
            String temp = hexString.substring(2 * i, 2 * i + 2);
            result[i] = (byte) (Integer.parseInt(temp, 16) & 0xFF);
        }
        return result;
    }

    /** For AES 128-bit (16-byte) keys allowed for CIPHER_MODE */
    private static SecretKeySpec generateAESKey(String key) {
        final int keyLength = 16;
        StringBuilder keyToUse = new StringBuilder();
        keyToUse.append(key);

        while (keyToUse.length() < keyLength) {
            keyToUse.append("0");
        }
        if (keyToUse.length() > keyLength) {
            keyToUse.setLength(keyLength);
        }
        try {
            byte[] bytes = keyToUse.toString().getBytes(ENCODE_TYPE);
            return new SecretKeySpec(bytes, "AES");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "generateAESKey Exception: " + e.getMessage());
            return null;
        }
    }
}
