/*
 * Holds a single lazily created logger: get() builds it on its first call and returns that same
 * object afterwards, and the private constructor blocks other instances.
 */
package com.peldeto.mmx.car.protocol.strategy.util;

import com.peldeto.mmx.utility.logger.util.Logger;

/**
 * {@link Logger} tagged "CarProtocolStrategy"
 */
public final class LibLogger extends Logger {

    private static com.peldeto.mmx.car.protocol.strategy.util.LibLogger sInstance;

    public static LibLogger get() {
        if (sInstance == null) {
            sInstance = new LibLogger();
        }
        return sInstance;
    }

    private LibLogger() {
        super("CarProtocolStrategy");
    }
}
