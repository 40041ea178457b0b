package com.obreno.cd2.careasyapps.signals.formatters;

/** Checks the text of one signal as the head unit sends it, and converts it to the value the app gets. */
public interface ICeaSignalFormatter {
    boolean validateSignalFormat(String value) throws Exception;

    Object processSignalValue(String value) throws Exception;
}
