/*
 * Checked exception with a fixed message for a country that has no site code.
 */
package com.peldeto.cultureconfigurationlib.exceptions;

public class NoCountrySpecificationException extends Exception{
    public NoCountrySpecificationException() {
        super("No site code for this country in the configuration file");
    }
}
