package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

// Maps RemoteResponseType constants to switch case numbers, skipping constants missing at runtime.
class RCZManager$26 {
    private static transient boolean[] $jacocoData;
    static final int[] $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType;

    static {
        boolean[] probes = $jacocoInit();
        // Sized by values().length, so every ordinal is a valid index. Unset slots stay 0, and no
        // case uses 0 (cases run 1 to 8), so they match none.
        $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType = new int[RemoteResponseType.values().length];
        try {
            probes[0] = true;
            // Each assignment has its own try. A missing constant leaves only its own slot at 0,
            // and the others still get their case numbers.
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.CHARGING_REMOTE_RESPONSE.ordinal()] = 1;
            probes[1] = true;
        } catch (NoSuchFieldError e) {
            probes[2] = true;
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.DOORS_REMOTE_RESPONSE.ordinal()] = 2;
            probes[3] = true;
        } catch (NoSuchFieldError e) {
            probes[4] = true;
        }
        try {
            // Case numbers follow this order: HORN is 3, and WAKE_UP is 6.
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.HORN_REMOTE_RESPONSE.ordinal()] = 3;
            probes[5] = true;
        } catch (NoSuchFieldError e) {
            probes[6] = true;
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.LIGHTS_REMOTE_RESPONSE.ordinal()] = 4;
            probes[7] = true;
        } catch (NoSuchFieldError e) {
            probes[8] = true;
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.PRECONDITIONING_REMOTE_RESPONSE.ordinal()] = 5;
            probes[9] = true;
        } catch (NoSuchFieldError e) {
            probes[10] = true;
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.WAKE_UP_REMOTE_RESPONSE.ordinal()] = 6;
            probes[11] = true;
        } catch (NoSuchFieldError e) {
            probes[12] = true;
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.STATE_REMOTE_RESPONSE.ordinal()] = 7;
            probes[13] = true;
        } catch (NoSuchFieldError e) {
            probes[14] = true;
        }
        try {
            $SwitchMap$com$obreno$mmx$rczconnector$enums$RemoteResponseType[RemoteResponseType.VEHICLE_STATE_REMOTE_RESPONSE.ordinal()] = 8;
            probes[15] = true;
        } catch (NoSuchFieldError e) {
            probes[16] = true;
        }
        probes[17] = true;
    }

    /**
     * The probe array (18 flags) is fetched once and cached for later calls.
     */
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(7303241128074720789L, "com/obreno/mmx/rczconnector/manager/RCZManager$26", 18);
            $jacocoData = probes;
        }
        return probes;
    }
}
