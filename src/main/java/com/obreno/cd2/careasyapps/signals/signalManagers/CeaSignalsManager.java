/*
 * Routes each signal value through the formatter registered for its key, while keys without a
 * formatter pass through unchanged. Subclass constructors run after this one registers the
 * trip-end address formatter, so a subclass that adds the same key replaces it. parseValue does
 * not use formatters and converts a value by a CeaSignalType code instead.
 */
package com.obreno.cd2.careasyapps.signals.signalManagers;

import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.signals.CeaSignalType;
import com.obreno.cd2.careasyapps.signals.formatters.FormatterTripEndAddress;
import com.obreno.cd2.careasyapps.signals.formatters.ICeaSignalFormatter;

import java.util.HashMap;
import java.util.Map;

/**
 * The signals manager every device starts with: a signal with a formatter is validated and converted
 * by it, any other signal passes as it came. Device-specific managers add their formatters.
 */
public class CeaSignalsManager implements ICeaSignalsManager {

    /**
     * Holds one formatter per key, and a later put under the same key replaces the earlier
     * formatter.
     */
    private final Map<String, ICeaSignalFormatter> formatters = new HashMap<>();

    public CeaSignalsManager() {
        addSignalFormatter("CEA.SmartApps.TripEnd.Address", new FormatterTripEndAddress(this));
    }

    protected void addSignalFormatter(String key, ICeaSignalFormatter formatter) {
        formatters.put(key, formatter);
    }

    @Override
    public boolean validateSignalValue(String key, String value) {
        ICeaSignalFormatter formatter = formatters.get(key);
        if (formatter == null) {
            return true;
        }
        try {
            return formatter.validateSignalFormat(value);
        } catch (Exception e) {
            CeaLogger.v(e, "validateSignalValue: " + key);
            return false;
        }
    }

    @Override
    public Object getSignalValue(String key, String value) {
        ICeaSignalFormatter formatter = formatters.get(key);
        if (formatter == null) {
            return value;
        }
        try {
            return formatter.processSignalValue(value);
        } catch (Exception e) {
            CeaLogger.v(e, "getSignalValue: " + key);
            return value;
        }
    }

    @Override
    public Object parseValue(String value, int type) {
        // For example, ("3.5", 0) gives Double 3.5, while ("3.5", 2) makes Long.parseLong fail and
        // gives null. Type 1 or any unknown code returns the string unchanged.
        try {
            if (type == CeaSignalType.NUMERIC.getCode()) {
                return Double.parseDouble(value);
            }
            if (type == CeaSignalType.INTEGER.getCode()) {
                return Long.parseLong(value);
            }
        } catch (NumberFormatException e) {
            CeaLogger.v("parseValue: not a number: " + value);
            return null;
        }
        return value;
    }
}
