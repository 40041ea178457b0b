package com.peldeto.mmx.ihubapp.bo;

/**
 * The {@link EnumOSName} enum is an enumeration of Operating systems values for the applications.
 */
public enum EnumOSName {

    /**
     * Target platform of an application. Only these two values exist.
     */
    ANDROID, IOS
    ;
}
