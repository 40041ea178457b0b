package com.obreno.mmx.adsdcommunication.model;

/**
 * ADSDError components.
 */
public enum ADSDComponent {
    /**
     * Component used by the SDK core
     */
    FACADE,
    /**
     * Component used by the Tls Layer
     */
    TLS,
    /**
     * Component used by the Segmentation Layer
     */
    SEGMENTATION,
    /**
     * Component used by the Ble Layer
     */
    BLE;

    /**
     * Only BLE_MANAGER_ERROR maps to BLE; any other value gives FACADE, and null throws
     * NullPointerException.
     */
    public static ADSDComponent fromComponentList(ADSDError.ComponentList componentList) {
        switch (componentList) {
            case BLE_MANAGER_ERROR:
                return BLE;
            default:
                return FACADE;
        }
    }
}
