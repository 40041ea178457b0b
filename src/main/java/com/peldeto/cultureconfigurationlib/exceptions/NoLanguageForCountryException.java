/*
 * Throwable subclass whose text is held in a field, not the Throwable message.
 */
package com.peldeto.cultureconfigurationlib.exceptions;

public class NoLanguageForCountryException extends Throwable {
    String exception = "No language for country exception";
}
