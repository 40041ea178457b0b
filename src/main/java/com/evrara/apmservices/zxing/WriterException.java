package com.evrara.apmservices.zxing;

/**
 * Thrown when a value cannot be drawn in the asked barcode format.
 */
public class WriterException extends Exception {

    private static final long serialVersionUID = 1L;

    public WriterException(String message) {
        super(message);
    }
}
