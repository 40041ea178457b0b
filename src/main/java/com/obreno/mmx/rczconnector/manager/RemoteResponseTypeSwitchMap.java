/*
 * Fills a static table, once when the class loads, that gives eight RemoteResponseType constants
 * the case numbers 1 to 8 by ordinal.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.enums.RemoteResponseType;


// Maps RemoteResponseType constants to switch case numbers, skipping constants missing at runtime.
class RemoteResponseTypeSwitchMap {
    /**
     * Indexed by ordinal; a slot holding 0 means that constant has no case, as with any constant
     * not listed below.
     */
    static final int[] $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType;

    static {
        // Sized from values() at run time, so each ordinal has a slot even if constants are added
        // or reordered; for example, if HORN_REMOTE_RESPONSE has ordinal 2, slot 2 gets 3.
        $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType = new int[RemoteResponseType.values().length];
        // Each assignment has its own try, so a constant absent from the loaded enum throws
        // NoSuchFieldError, leaving only its own slot at 0 while the rest are still filled.
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.CHARGING_REMOTE_RESPONSE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.DOORS_REMOTE_RESPONSE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.HORN_REMOTE_RESPONSE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.LIGHTS_REMOTE_RESPONSE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.PRECONDITIONING_REMOTE_RESPONSE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.WAKE_UP_REMOTE_RESPONSE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.STATE_REMOTE_RESPONSE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.VEHICLE_STATE_REMOTE_RESPONSE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
    }

}
