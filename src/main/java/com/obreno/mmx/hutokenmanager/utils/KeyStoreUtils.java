package com.obreno.mmx.hutokenmanager.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldeto.mmx.utility.logger.util.Logger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Collections;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * <p>
 * The Class KeyStoreUtils.
 * </p>
 */
public class KeyStoreUtils {

    /** The Constant TAG. */
    public static final String TAG = "KeyStoreUtils";

    /** The Constant TRANSFORMATION. */
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    /**
     * <p>
     * Create a symmetric AES key to use with encryption/decryption algorithms.
     * </p>
     *
     * @param aContext
     *            a {@link Context} object.
     * @param inAlias
     *            a {@link String} object.
     * @throws NoSuchProviderException
     *             the no such provider exception
     * @throws NoSuchAlgorithmException
     *             the no such algorithm exception
     * @throws InvalidAlgorithmParameterException
     *             the invalid algorithm parameter exception
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void createKeys(@NonNull Context aContext, @NonNull String inAlias) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        // The key is created inside AndroidKeyStore and stays there. Later calls find it only by
        // this alias.
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(inAlias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build();
        keyGenerator.init(keyGenParameterSpec);
        // The returned key is not needed here. Generating under an alias that already exists
        // replaces that key, and data encrypted with the old key can no longer be decrypted.
        keyGenerator.generateKey();
    }

    /**
     * Check if alias exists in keystore.
     *
     * @param inAlias
     *            a {@link String} object.
     * @return true, if is alias exist
     * @throws KeyStoreException
     *             the key store exception
     * @throws NoSuchAlgorithmException
     *             the no such algorithm exception
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws CertificateException
     *             the certificate exception
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isAliasExist(@NonNull String inAlias) throws KeyStoreException, NoSuchAlgorithmException, IOException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore must be loaded before use and takes no stream, hence null.
        keyStore.load(null);
        // The match is exact and case-sensitive over every alias in the keystore.
        return Collections.list(keyStore.aliases()).contains(inAlias);
    }

    /**
     * <p>
     * Encrypt the message with the secret key associated to the provided alias.
     * </p>
     *
     * @param inAlias
     *            a {@link String} object.
     * @param inMessage
     *            a {@link String} object.
     * @return the Base64 initialization vector and the Base64 encrypted message, or null if no key is found
     * @throws KeyStoreException
     *             the key store exception
     * @throws UnrecoverableEntryException
     *             the unrecoverable entry exception
     * @throws NoSuchAlgorithmException
     *             the no such algorithm exception
     * @throws InvalidKeyException
     *             the invalid key exception
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws CertificateException
     *             the certificate exception
     * @throws NoSuchPaddingException
     *             the no such padding exception
     * @throws BadPaddingException
     *             the bad padding exception
     * @throws IllegalBlockSizeException
     *             the illegal block size exception
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Nullable
    public static Pair<String, String> encryptData(@NonNull String inAlias,
                                                   @NonNull String inMessage)
            throws KeyStoreException, UnrecoverableEntryException, NoSuchAlgorithmException,
            InvalidKeyException, IOException, CertificateException, NoSuchPaddingException,
            BadPaddingException, IllegalBlockSizeException {
        SecretKey lSecretKey = getSecretKey(inAlias);

        if (lSecretKey == null) {
            Logger.get().d(KeyStoreUtils.class, TAG, "CreateView", "No key found under alias: " + inAlias);
            Logger.get().d(KeyStoreUtils.class, TAG, "CreateView", "Exiting signData()...");
            return null;
        }

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // No IV is passed. The keystore picks a fresh random IV on each init, so encrypting the
        // same message twice gives different output.
        cipher.init(Cipher.ENCRYPT_MODE, lSecretKey);

        // GCM appends its authentication tag to the ciphertext. With a 128-bit tag, a 5-byte UTF-8
        // message gives 21 bytes.
        byte[] encryptionByteArray = cipher.doFinal(inMessage.getBytes(StandardCharsets.UTF_8));
        // The IV is only known after init and must be read back here. Without it the data cannot
        // be decrypted. Base64.DEFAULT may insert line breaks, which decode with DEFAULT accepts.
        String lInitializationVector = Base64.encodeToString(cipher.getIV(), Base64.DEFAULT);
        String encryptedData = Base64.encodeToString(encryptionByteArray, Base64.DEFAULT);

        // The IV comes first and the ciphertext second. decryptData takes them in the opposite
        // order.
        return new Pair<>(lInitializationVector, encryptedData);
    }

    /**
     * Decrypt the message with the secret key associated to the provided alias.
     *
     * @param inAlias
     *            a {@link String} object.
     * @param inEncodedData
     *            the encoded data
     * @param inIV
     *            the iv
     * @return the decrypted message
     * @throws NoSuchPaddingException
     *             the no such padding exception
     * @throws NoSuchAlgorithmException
     *             the no such algorithm exception
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws CertificateException
     *             the certificate exception
     * @throws KeyStoreException
     *             the key store exception
     * @throws UnrecoverableEntryException
     *             the unrecoverable entry exception
     * @throws InvalidKeyException
     *             the invalid key exception
     * @throws BadPaddingException
     *             the bad padding exception
     * @throws InvalidAlgorithmParameterException
     *             the invalid algorithm parameter exception
     * @throws IllegalBlockSizeException
     *             the illegal block size exception
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static String decryptData(@NonNull String inAlias, @NonNull String inEncodedData, @NonNull String inIV)
            throws NoSuchPaddingException, NoSuchAlgorithmException, IOException, CertificateException, KeyStoreException,
            UnrecoverableEntryException, InvalidKeyException, BadPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // This must be the IV returned with the ciphertext by encryptData.
        byte[] decode = Base64.decode(inIV, Base64.DEFAULT);
        // 128 is the tag length in bits. It must equal the tag length used at encryption, or
        // doFinal fails tag verification.
        GCMParameterSpec spec = new GCMParameterSpec(128, decode);
        cipher.init(Cipher.DECRYPT_MODE, getSecretKey(inAlias), spec);

        byte[] plainDataDecode = Base64.decode(inEncodedData, Base64.DEFAULT);

        // doFinal checks the tag before returning. Altered ciphertext, a wrong IV or a different
        // key makes it throw instead of returning wrong text.
        return new String(cipher.doFinal(plainDataDecode), StandardCharsets.UTF_8);
    }

    /**
     * Gets the secret key.
     *
     * @param inAlias
     *            a {@link String} object.
     * @return the secret key
     * @throws KeyStoreException
     *             the key store exception
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     * @throws CertificateException
     *             the certificate exception
     * @throws NoSuchAlgorithmException
     *             the no such algorithm exception
     * @throws UnrecoverableEntryException
     *             the unrecoverable entry exception
     */
    @Nullable
    private static SecretKey getSecretKey(@NonNull String inAlias) throws KeyStoreException,
            IOException, CertificateException, NoSuchAlgorithmException,
            UnrecoverableEntryException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        // AndroidKeyStore entries take no password, so the protection parameter is null. The cast
        // throws ClassCastException if the alias holds a non-secret entry such as a key pair.
        KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(inAlias, null);
        // getEntry gives null when the alias is absent, and that case ends in the null return
        // below.
        SecretKey secretKey = secretKeyEntry == null ? null : secretKeyEntry.getSecretKey();

        if (secretKey == null) {
            Logger.get().d(KeyStoreUtils.class, TAG, "CreateView", "No key found under alias: " + inAlias);
            Logger.get().d(KeyStoreUtils.class, TAG, "CreateView", "Exiting signData()...");
            return null;
        }

        return secretKey;
    }
}
