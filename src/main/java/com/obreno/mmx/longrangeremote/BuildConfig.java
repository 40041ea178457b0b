package com.obreno.mmx.longrangeremote;

/**
 * The Class BuildConfig.
 */
public final class BuildConfig {

    /** The Constant DEBUG. */
    public static final boolean DEBUG = Boolean.parseBoolean("true");

    /** The Constant LIBRARY_PACKAGE_NAME. */
    public static final String LIBRARY_PACKAGE_NAME = "com.obreno.mmx.longrangeremote";

    /** The Constant BUILD_TYPE. */
    public static final String BUILD_TYPE = "release";

    /** The Constant VERSION_NAME. */
    public static final String VERSION_NAME = "2.2.53";
}
