package com.obreno.cd2.altranwrapper.tools;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, no padding: data is filled with zeros to a whole block) with 128-bit keys derived from
 * the VIN, as the Smart Apps protocol of the car protocol library does (EncryptionManager): the
 * message key encrypts the frames, the authentication key signs the head unit's challenge.
 */
public final class CryptoHelper {

    private static final String TAG = CryptoHelper.class.getSimpleName();
    private static final int AES_BLOCK_SIZE = 16;
    private static final int IDX_MESSAGE_KEY = 17;
    private static final int IDX_AUTHENTICATION_KEY = 65;
    // Key table of the Smart Apps protocol (its values are placeholders in EncryptionManager too)
    private static final byte[] KEYS = new byte[81];

    private CryptoHelper() {
    }

    public static byte[] getMessageKey(String vin) {
        return generateKey(vin, IDX_MESSAGE_KEY);
    }

    public static byte[] getAuthenticationKey(String vin) {
        return generateKey(vin, IDX_AUTHENTICATION_KEY);
    }

    /**
     * key[i] = (vin[16 - i%8] + vin[16 - (i+1)%8] % 10) XOR KEYS[i + keyIndex]; a VIN that is not 17
     * characters long leaves the key zero.
     */
    private static byte[] generateKey(String vin, int keyIndex) {
        byte[] key = new byte[16];
        byte[] vinBytes = vin.getBytes();
        if (vinBytes.length == 17) {
            for (int i = 0; i < 16; i++) {
                int index1 = 16 - (i % 8);
                int index2 = 16 - ((i + 1) % 8);
                key[i] = (byte) (vinBytes[index1] + (vinBytes[index2] % 10) ^ KEYS[i + keyIndex]);
            }
        }
        return key;
    }

    /**
     * @return data filled with zeros to a whole number of blocks and encrypted, or null on failure
     */
    public static byte[] encryptData(byte[] data, byte[] key) {
        int padding = (AES_BLOCK_SIZE - data.length % AES_BLOCK_SIZE) % AES_BLOCK_SIZE;
        byte[] padded = new byte[data.length + padding];
        System.arraycopy(data, 0, padded, 0, data.length);
        return run(Cipher.ENCRYPT_MODE, padded, key);
    }

    /**
     * @return the clear data (with its zero padding), or null if it cannot be decrypted
     */
    public static byte[] decryptData(byte[] data, byte[] key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] run(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            Log.d(TAG, "run: " + e);
            return null;
        }
    }
}
