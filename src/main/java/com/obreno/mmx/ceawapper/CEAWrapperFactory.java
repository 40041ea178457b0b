package com.obreno.mmx.ceawapper;

import android.content.Context;

/**
 * @brief Factory class that creates a new CEAWrapper configured for the requested communication channel.
 */
public class CEAWrapperFactory {

    /**
     * @brief Private constructor to avoid external instantiations.
     *
     */
    private CEAWrapperFactory() {
    }

    /**
     * No channel is selected here, so the wrapper keeps whatever channel its constructor sets.
     */
    public static CEAWrapper createBLEWrapper(String appKey, Context sContext) {
        CEAWrapper ceaWrapperInstance = new CEAWrapper(appKey, sContext);
        return ceaWrapperInstance;
    }

    public static CEAWrapper createBluetoothWrapper(String appKey, Context sContext) {
        CEAWrapper ceaWrapperInstance = new CEAWrapper(appKey, sContext);
        // The channel is chosen right after construction, before the instance is handed out.
        ceaWrapperInstance.selectBluetoothCommunication();
        return ceaWrapperInstance;
    }

    public static CEAWrapper createTCPWrapper(String appKey, Context sContext) {
        CEAWrapper ceaWrapperInstance = new CEAWrapper(appKey, sContext);
        ceaWrapperInstance.selectTCPCommunication();
        return ceaWrapperInstance;
    }
}
