package com.peldeto.carprotocol.smartapps.bluetooth.message.encryption;

import com.peldeto.carprotocol.smartapps.util.LibLogger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Take care of the messages encryption/decryption handshaking with the SmartBox
 */
public final class EncryptionManager {
	// AES has a fix block size of 128 bits = 16 bytes
	private static final short AES_BLOCK_SIZE = 16;
	// Length of the encrypt key created
	private static final short KEY_SIZE = 16;
	// Index of the message/challenge keys in the global KEYS
	private static final int IDX_ENCRYPTION_KEY = 17;
	private static final int IDX_CHALLENGE_KEY = 65;
	// Modulo used on the VIN characters
	private static final byte VIN_MODULO_VALUE = 8;
	// Modulo used on the KEYS characters
	private static final short KEY_MODULO_VALUE = 10;

	// Unique class instance
	private static EncryptionManager instance = null;
	// Unique key for encrypt the messages.
	private byte[] keyMessage;
	// Unique key for encrypt the handshaking
	private byte[] keyChallenge;
	// VIN of the SmartBox connected
	private byte[] currentVin = null;
	// Boolean to activate or desactivate the encryption
	private boolean isEnable = true;

	/**
	 * The keys table (81 bytes, placeholder values)
	 */
	private static final byte[] KEYS = new byte[81];

	private EncryptionManager() {

	}

	/**
	 * Get the unique instance of EncryptionManager
	 * 
	 * @return the instance
	 */
	public static EncryptionManager getInstance() {
		if (instance == null) {
			instance = new EncryptionManager();
		}
		return instance;
	}

	/**
	 * Get the key to encrypt/decrypt the SmartApp messages
	 * 
	 * @return
	 */
	public byte[] getKeyMessage() {
		return keyMessage;
	}

	/**
	 * Get the key to encrypt/decrypt the challenge
	 * 
	 * @return
	 */
	public byte[] getKeyChallenge() {
		return keyChallenge;
	}

	/**
	 * Encrypt plain message
	 * 
	 * @param clearMessage
	 *            The complete message without any encryption
	 * @return Encrypted message
	 */
	public byte[] encrypt(final byte[] clearMessage) {
		byte[] result = null;
		LibLogger.getOnServer()
				.d(getClass(),"encrypt",
						"message to encrypt, length = " + clearMessage.length);

		// To cipher the message, we need a multiple of 16 bytes due to
		// the AES block size
		final int spareBytes = clearMessage.length % AES_BLOCK_SIZE;
		final int paddingLength = AES_BLOCK_SIZE - spareBytes;
		final byte[] messageWithPadding = new byte[clearMessage.length
				+ paddingLength];
		// Fill Output with clear message
		System.arraycopy(clearMessage, 0, messageWithPadding, 0,
				clearMessage.length);

		if (isEnable && currentVin != null) {
			// Now encrypt all message
			final SecretKeySpec skeySpec = new SecretKeySpec(keyMessage, "AES");
			try {
				final Cipher cipher = Cipher
						.getInstance("AES/ECB/NoPadding");
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
				result = cipher.doFinal(messageWithPadding);
			} catch (final Exception e) {
				LibLogger.getOnServer().e(EncryptionManager.class,"encrypt",
						"Error when encrypting message.", e);
			}
		} else {
			result = messageWithPadding;
		}
		return result;
	}

	/**
	 * Decrypt received message
	 * 
	 * @param encryptedMessage
	 *            The complete encrypted message received
	 * @return Decrypted message
	 * @throws EncryptionException
	 *             If the message can't be decrypted
	 */
	public byte[] decrypt(final byte[] encryptedMessage)
			throws EncryptionException {
		byte[] result;
		if (isEnable) {
			if (currentVin == null) {
				throw new EncryptionException();
			}
			final SecretKeySpec skeySpec = new SecretKeySpec(keyMessage, "AES");
			try {
				final Cipher cipher = Cipher
						.getInstance("AES/ECB/NoPadding");
				cipher.init(Cipher.DECRYPT_MODE, skeySpec);
				result = cipher.doFinal(encryptedMessage);
			} catch (final Exception e) {
				throw new EncryptionException();
			}
		} else {
			result = encryptedMessage;
		}
		if (result != null) {
			LibLogger.getOnServer()
					.d(getClass(),"decrypt",
							"decrypted message, length = "
									+ result.length);
		} else {
			LibLogger.getOnServer().d(getClass(),"decrypt",
					"No message decrypted");
		}
		return result;
	}

	/**
	 * Encrypt challenge
	 * 
	 * @param clearChallenge
	 *            The complete message without any encryption
	 * @return Encrypted message
	 */
	public byte[] encryptChallenge(final byte[] clearChallenge) {
		byte[] result = null;
		if (isEnable) {
			// Use Key to encrypt
			final SecretKeySpec skeySpec = new SecretKeySpec(keyChallenge,
					"AES");
			try {
				final Cipher cipher = Cipher
						.getInstance("AES/ECB/NoPadding");
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
				result = cipher.doFinal(clearChallenge);
			} catch (final Exception e) {
				LibLogger.getOnServer().e(EncryptionManager.class,
						"encryptChallenge",
						"Error when encrypting the challenge.", e);
			}
		} else {
			result = clearChallenge;
		}
		return result;
	}

	/**
	 * Decrypt received challenge
	 * 
	 * @param clearChallenge
	 *            The complete encrypted message received
	 * @return Decrypted message, or null if the challenge can't be decrypted
	 */
	public byte[] decryptChallenge(final byte[] clearChallenge) {
		byte[] result = null;
		if (isEnable) {
			final SecretKeySpec skeySpec = new SecretKeySpec(keyChallenge,
					"AES");
			try {
				final Cipher cipher = Cipher
						.getInstance("AES/ECB/NoPadding");
				cipher.init(Cipher.DECRYPT_MODE, skeySpec);
				result = cipher.doFinal(clearChallenge);
			} catch (final Exception e) {
				LibLogger.getOnServer().e(EncryptionManager.class,
						"decryptChallenge",
						"Error when decrypting the challenge.", e);
			}
		} else {
			result = clearChallenge;
		}
		return result;
	}

	/**
	 * Enable or disable the encryption
	 * 
	 * @param newActivationStatus
	 *            true for activation, false for desactivation
	 */
	public void setEnable(final boolean newActivationStatus) {
		isEnable = newActivationStatus;
	}

	/**
	 * Generate the encrypt keys from a vin
	 * 
	 * @param vin
	 *            of the SmartBox to secure
	 * @return -9 if the vin is incorrect, 1 if success
	 */
	public int generateKeys(final byte[] vin) {
		int result = 1;
		// Store the vin
		currentVin = vin;

		// Create the key, a 128bits key has a 16 char length
		keyMessage = new byte[16];
		keyChallenge = new byte[16];

		if (vin.length != 17) {
			result = -9;
		} else {
			// key[i] = (vin[16 - i%8] + vin[16 - (i+1)%8] % 10) XOR KEYS[i + keyIndex]
			if (vin.length >= 16) {
				for (int i = 0; i < 16; i++) {
					int index1 = 16 - (i % VIN_MODULO_VALUE);
					int index2 = 16 - ((i + 1) % VIN_MODULO_VALUE);
					keyMessage[i] = (byte) (vin[index1]
							+ (vin[index2] % KEY_MODULO_VALUE) ^ KEYS[i
							+ IDX_ENCRYPTION_KEY]);
					keyChallenge[i] = (byte) (vin[index1]
							+ (vin[index2] % KEY_MODULO_VALUE) ^ KEYS[i
							+ IDX_CHALLENGE_KEY]);
				}
			}
		}
		return result;
	}
}
