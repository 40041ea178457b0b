/*
 * Encrypts and decrypts stored session text with AES in CBC mode with PKCS5 padding, and derives
 * 16 bytes of AES key material from a session URI. getPasswordFromUri tries PBKDF2 with HMAC-SHA1
 * and falls back to a repeated-URI string when that algorithm is unavailable.
 * CeaStoredSessionDataUtils wraps the result in a SecretKeySpec and passes it to encryptMsg or
 * decryptMsg.
 */
package com.obreno.cd2.careasyapps.session;

import android.support.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public class CeaStoredSessionCryptoUtils {

    /**
     * Used as the IV by both encryptMsg and decryptMsg, so data written with it can be read back
     * only while it stays unchanged.
     */
    static byte[] ivBytes = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    private CeaStoredSessionCryptoUtils() {
        //not called
    }


    /**
     * Decodes the plaintext as UTF-8, matching encryptMsg; a wrong key usually surfaces as a
     * BadPaddingException from doFinal.
     */
    @NonNull
    public static String decryptMsg(byte[] cipherText, SecretKey key)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException, InvalidAlgorithmParameterException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));
        byte[] decryptedText = cipher.doFinal(cipherText);
        return new String(decryptedText, "UTF-8");

    }

    /**
     * Encodes the text as UTF-8 and returns the padded ciphertext, a multiple of 16 bytes: a
     * 20-byte message becomes 32 bytes.
     */
    public static byte[] encryptMsg(String message, SecretKey key)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException, InvalidAlgorithmParameterException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivBytes));
        byte[] cipherText = cipher.doFinal(message.getBytes("UTF-8"));
        return cipherText;

    }

    /**
     * Derives 128 bits, that is 16 bytes, from the URI text with PBKDF2, matching the AES-128 key
     * size and the 16-byte minimum its callers check.
     */
    private static byte[] createSecurePasswordForSessionDataFromUri(URI uri) throws NoSuchAlgorithmException, InvalidKeySpecException {


        String password = uri.toString();
        byte[] salt = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00}; // placeholder salt
        int iterations = 2;
        int derivedKeyLength = 128;
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, iterations, derivedKeyLength);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        return keyFactory.generateSecret(keySpec).getEncoded();
    }

    /**
     * Repeats the URI text until it has at least 16 characters, then keeps the first 16: a
     * 6-character URI grows to 12, then 24, and is cut to 16. The bytes use the platform default
     * charset.
     */
    private static byte[] createSimplePasswordForSessionDataFromUri(URI uri) {
        String password = uri.toString();
        while (password.length() < 16) {
            password = password.concat(password);
        }
        return password.substring(0, 16).getBytes();
    }

    /**
     * Encryption and decryption both get their key here, so the same URI yields the same key on
     * the same device as long as the same branch is taken.
     */
    public static byte[] getPasswordFromUri(URI uri) {

        byte[] password;

        try {
            password = CeaStoredSessionCryptoUtils.createSecurePasswordForSessionDataFromUri(uri);

        } catch (NoSuchAlgorithmException | InvalidKeySpecException ignored) {

            password = CeaStoredSessionCryptoUtils.createSimplePasswordForSessionDataFromUri(uri);
        }
        return password;
    }

}
