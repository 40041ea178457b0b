package com.peldeto.carprotocol.smartapps.bluetooth.message.encryption;

/**
 * A message cannot be decrypted (no key yet, or a cipher failure).
 */
public class EncryptionException extends Exception {

    public EncryptionException() {
        super("Message cannot be decrypted");
    }
}
