/*
 * Keeps values in a private SharedPreferences file, encrypting byte arrays with a key pair held in
 * the Android keystore under the given alias. init opens the file and, when the alias has no
 * certificate with a public key, asks the keystore to generate one. init must run before setData,
 * getData, remove or isExistKey, which dereference the preferences with !!. setData encrypts with
 * the certificate's public key and stores the result Base64-encoded, and getData loads the private
 * key to reverse this. The caught keystore and cipher exceptions delete the alias entry instead of
 * propagating, so a later init generates a new key and values saved under the old key can no
 * longer be decrypted.
 */
package com.obreno.pims.authentUI.storage

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.UnrecoverableEntryException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.security.spec.InvalidKeySpecException

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 * Every keystore lookup, generation and deletion uses alias as the entry name, so instances built
 * with the same alias share one key.
 */
class StorageHelperSecure(private val alias: String) : StorageHelper {
    /**
     * Null until init runs; setBoolean and getBoolean tolerate this, while the other methods throw
     * through !!.
     */
    private var preferences: SharedPreferences? = null

    /**
     * The preferences are assigned first, so they are set even when init later returns false.
     */
    override fun init(context: Context, filename: String): Boolean {
        preferences = context.getSharedPreferences(filename, Context.MODE_PRIVATE)
        var keyStore: KeyStore? = null
        try{
            keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
            // The Android keystore takes no stream or password; load(null) must still be called
            // before any lookup.
            keyStore.load(null)

            // A certificate with a public key means a key was made earlier, so init reuses it and
            // only reopens the preferences.
            if (keyStore.getCertificate(alias) != null && keyStore.getCertificate(alias).publicKey != null) {
                return true
            }
        } catch (e: Exception) {
            // Any failure while opening or querying the keystore makes init return false, without
            // trying to generate a key.
            return false
        }

        // No usable key under this alias yet: generate one in the Android keystore
        var keyPairGenerator: KeyPairGenerator? = null
        // The key is requested for the decrypt purpose, with SHA-256 and SHA-512 digests and
        // PKCS#1 padding.
        val builder = KeyGenParameterSpec.Builder(alias,
            KeyProperties.PURPOSE_DECRYPT)
            .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
        try {
            keyPairGenerator =
                    KeyPairGenerator.getInstance(KEY_ALGORITHM_RSA, KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
            keyPairGenerator!!.initialize(builder.build())
            // The Android keystore stores the generated pair under alias itself, so the returned
            // pair does not need to be kept.
            keyPairGenerator!!.generateKeyPair()
        } catch (e: NoSuchAlgorithmException) {
            try {
                // Deleting the alias means the next init finds no certificate and tries generation
                // again; init returns false meanwhile.
                keyStore.deleteEntry(alias)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

            return false
        } catch (e: InvalidAlgorithmParameterException) {
            try {
                keyStore.deleteEntry(alias)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

            return false
        } catch (e: NoSuchProviderException) {
            try {
                keyStore.deleteEntry(alias)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

            return false
        }

        try {
            // The private key is read back only to log whether it lives in secure hardware; a
            // failure here is printed and init still succeeds.
            val privateKey = keyStore.getKey(alias, null) as PrivateKey
            val factory =
                        KeyFactory.getInstance(privateKey.algorithm, KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
            val keyInfo = factory.getKeySpec(privateKey, KeyInfo::class.java)
            Log.d(LOG_TAG, "Hardware-Backed Keystore Supported: " + keyInfo.isInsideSecureHardware)
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: UnrecoverableKeyException) {
            e.printStackTrace()
        } catch (e: InvalidKeySpecException) {
            e.printStackTrace()
        } catch (e: NoSuchProviderException) {
            e.printStackTrace()
        }

        // Reached after a successful generation, even when the hardware check above failed.
        return true
    }

    override fun setData(key: String, data: ByteArray) {
        // Declared outside the try so the catch blocks can delete the entry; it stays null only if
        // getInstance itself failed.
        var keyStore: KeyStore? = null
        try {
            keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
            keyStore.load(null)

            // With no certificate, because init never ran or an earlier failure deleted the entry,
            // the value is silently not stored.
            if (keyStore.getCertificate(alias) == null) {
                return
            }

            val publicKey = keyStore.getCertificate(alias).publicKey
            if (publicKey == null) {
                Log.d(LOG_TAG, "Error: Public key was not found in Keystore")
                return
            }

            val encryptedData = encrypt(publicKey, data)
            // The Base64 ciphertext replaces any earlier value under key; this write is
            // asynchronous like the other editor calls.
            preferences!!.edit().apply {
                putString(key, encryptedData)
            }.apply()
        } catch (e: NoSuchAlgorithmException) {
            // Each caught failure deletes the key entry, stores nothing and reports no error to
            // the caller; the next init then generates a new key.
            try {
                if (keyStore != null) {
                    keyStore.deleteEntry(alias)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        } catch (e: InvalidKeyException) {
            try {
                if (keyStore != null) {
                    keyStore.deleteEntry(alias)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        } catch (e: NoSuchPaddingException) {
            try {
                if (keyStore != null) {
                    keyStore.deleteEntry(alias)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        } catch (e: IllegalBlockSizeException) {
            try {
                if (keyStore != null) {
                    keyStore.deleteEntry(alias)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        } catch (e: BadPaddingException) {
            try {
                if (keyStore != null) {
                    keyStore.deleteEntry(alias)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

        } catch (e: NoSuchProviderException) {
            try {
                if (keyStore != null) {
                    keyStore.deleteEntry(alias)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

        } catch (e: InvalidKeySpecException) {
            try {
                if (keyStore != null) {
                    keyStore.deleteEntry(alias)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

        } catch (e: KeyStoreException) {
            try {
                if (keyStore != null) {
                    keyStore.deleteEntry(alias)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

        } catch (e: CertificateException) {
            try {
                if (keyStore != null) {
                    keyStore.deleteEntry(alias)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

        } catch (e: IOException) {
            try {
                if (keyStore != null) {
                    keyStore.deleteEntry(alias)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

        }
    }

    /**
     * Booleans are stored unencrypted and work even before init, since they use safe calls.
     */
    override fun setBoolean(key: String, data: Boolean) {
        preferences?.edit()?.apply {
            putBoolean(key, data)
        }?.apply()
    }

    override fun getData(key: String): ByteArray? {
        var keyStore: KeyStore? = null
        var data: ByteArray? = null
        var privateKey: PrivateKey? = null
        try{
            keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
            keyStore.load(null)
            // This is the private half of the pair whose public key setData used.
            privateKey = keyStore.getKey(alias, null)  as PrivateKey
            // An absent key makes getString return null, and decrypt then returns null without
            // using the cipher.
            data = decrypt(privateKey, preferences!!.getString(key, null))
        } catch (e: KeyStoreException) {
            // As in setData, a failure deletes the key entry and leaves data null, so the caller
            // cannot tell a failed decryption from a missing value.
            try {
                if (keyStore != null) {
                    keyStore.deleteEntry(alias)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        } catch (e: NoSuchAlgorithmException) {
            try {
                if (keyStore != null) {
                    keyStore.deleteEntry(alias)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

        } catch (e: CertificateException) {
            try {
                if (keyStore != null) {
                    keyStore.deleteEntry(alias)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

        } catch (e: IOException) {
            try {
                if (keyStore != null) {
                    keyStore.deleteEntry(alias)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

        } catch (e: UnrecoverableEntryException) {
            try {
                if (keyStore != null) {
                    keyStore.deleteEntry(alias)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

        } catch (e: InvalidKeyException) {
            try {
                if (keyStore != null) {
                    keyStore.deleteEntry(alias)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

        } catch (e: NoSuchPaddingException) {
            try {
                if (keyStore != null) {
                    keyStore.deleteEntry(alias)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

        } catch (e: IllegalBlockSizeException) {
            try {
                if (keyStore != null) {
                    keyStore.deleteEntry(alias)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

        } catch (e: BadPaddingException) {
            try {
                if (keyStore != null) {
                    keyStore.deleteEntry(alias)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

        } catch (e: NoSuchProviderException) {
            try {
                if (keyStore != null) {
                    keyStore.deleteEntry(alias)
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

        }
        // This is null when key was never stored or when any caught exception occurred.
        return data
    }

    override fun getBoolean(key: String): Boolean {
        return preferences?.getBoolean(key, false) ?: false
    }

    override fun remove(key: String) {
        // Only the stored value is removed; the keystore key under alias stays in use for the
        // other entries.
        preferences!!.edit().run {
            remove(key)
        }.run {
            apply()
        }
    }

    override fun isExistKey(key: String): Boolean {
        // This only checks that a value is present in the preferences, not that it can still be
        // decrypted with the current key.
        return preferences!!.contains(key)
    }

    companion object {
        private val LOG_TAG = StorageHelperSecure::class.java.simpleName

        private const val KEY_ALGORITHM_RSA = KeyProperties.KEY_ALGORITHM_AES

        /**
         * The provider name is used for every KeyStore, KeyPairGenerator and KeyFactory lookup in
         * this class.
         */
        private const val KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore"

        private const val CIPHER_AES = "AES/CBC/PKCS7Padding"

        /**
         * A new Cipher is created and initialised on each call, so no cipher state is shared
         * between calls. Base64.DEFAULT here matches the flag decrypt uses.
         */
        private fun encrypt(encryptionKey: PublicKey, data: ByteArray): String {

            val cipher = Cipher.getInstance(CIPHER_AES)
            cipher.init(Cipher.ENCRYPT_MODE, encryptionKey)
            return Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT)
        }

        /**
         * A null string means nothing was saved and yields null. Otherwise the Base64 text is
         * decoded and the whole buffer goes through a single doFinal.
         */
        private fun decrypt(decryptionKey: PrivateKey?, encryptedData: String?): ByteArray? {
            var data: ByteArray? = null
            if (encryptedData != null) {
                val encryptedBytes = Base64.decode(encryptedData, Base64.DEFAULT)
                val cipher = Cipher.getInstance(CIPHER_AES)
                cipher.init(Cipher.DECRYPT_MODE, decryptionKey)
                data = cipher.doFinal(encryptedBytes)
            }
            return data
        }
    }
}
