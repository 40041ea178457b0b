package fr.cynenex.scanmycar.plugin;

/**
 * A user vehicle's status as the host app sees it.
 */
public enum UserVehicleStatus {
    VEHICLE_NOT_FOUND,
    VEHICLE_IS_READY,
    DOWNLOAD_IN_PROGRESS,
    FAILED,
    UPDATE_DETECTED
}
