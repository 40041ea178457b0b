/*
 * Checked exception with a fixed message for a missing configuration file.
 */
package com.peldeto.cultureconfigurationlib.exceptions;

public class NoCultureConfigFileException extends Exception {
    public NoCultureConfigFileException() {
        super("No configuration file !");
    }
}
