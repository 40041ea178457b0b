package com.evrara.apmservices.zxing;

/**
 * Barcode symbologies the SDK draws. Gift codes are drawn as CODE_128.
 */
public enum BarcodeFormat {
    CODE_128
}
