/*
 * Checked exception with a fixed message for a country missing from the configuration.
 */
package com.peldeto.cultureconfigurationlib.exceptions;

public class CountryNotAvailableException extends Exception {
    public  CountryNotAvailableException() {
        super("Country not available in the configuration file");
    }
}
