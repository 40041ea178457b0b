package com.peldeto.mmx.loginfo.util;

/**
 * Logger of the older libraries (car protocol, location, profile): the same logger as
 * {@link com.peldeto.mmx.utility.logger.util.Logger}, under its former package.
 */
public class Logger extends com.peldeto.mmx.utility.logger.util.Logger {

    protected Logger(String libName) {
        super(libName);
    }
}
