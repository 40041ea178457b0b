package fr.cynenex.scanmycar.plugin;

/**
 * Events ScanMyCar sends to its listeners and, through ScanMyCarPlugin, to the consultation.
 */
public enum Event {
    VEHICLE_ADDED,
    VEHICLE_SELECTED,
    DOWNLOAD_VEHICLE_PROGRESS,
    DOWNLOAD_VEHICLE_COMPLETE,
    DOWNLOAD_VEHICLE_FAILED,
    DOWNLOAD_VEHICLE_CANCELLED,
    UPDATE_DETECTED,
    CONSULTATION_IS_READY,
    CLOSE_CONSULTATION
}
