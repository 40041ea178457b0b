package com.peldeto.mmx.ihubapp.bo;

/**
 * The {@link EnumAppStatus} enum is an enumeration of possible statuses values for the applications.
 */
public enum EnumAppStatus {

    /**
     * Application status. Reordering these constants changes their ordinal values.
     */
    NEW,
    UPDATED,
    NORMAL,
    ;
}
