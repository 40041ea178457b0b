package com.obreno.cd2.careasyapps.signals.signalManagers;

/** Validates and converts the signal values a device receives, each by the formatter of its signal. */
public interface ICeaSignalsManager {
    boolean validateSignalValue(String key, String value);

    Object getSignalValue(String key, String value);

    /** Converts a value to the given {@link com.obreno.cd2.careasyapps.signals.CeaSignalType} code. */
    Object parseValue(String value, int type);
}
