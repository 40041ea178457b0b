/*
 * Lists the states a user vehicle's download can be in, and maps a state's name string to the
 * UserVehicleStatus reported for it.
 */
package fr.cynenex.scanmycar.plugin;

public enum VehicleState {
    DOWNLOAD_IN_PROGRESS,
    NEW,
    UPDATE,
    FAILED,
    READY,
    FAILED_INSUFFICIENT_SPACE;


    /**
     * The result depends only on the argument, not on the constant it is called on. Matching is
     * case-sensitive, so "ready" or null give VEHICLE_NOT_FOUND. "NEW" and "READY" both give
     * VEHICLE_IS_READY, and both failure states give FAILED.
     */
    public UserVehicleStatus getUserVehicleStatusFromType(String type) {
        if (type == null) {
            return UserVehicleStatus.VEHICLE_NOT_FOUND;
        }
        switch (type) {
            case "READY":
            case "NEW":
                return UserVehicleStatus.VEHICLE_IS_READY;
            case "DOWNLOAD_IN_PROGRESS":
                return UserVehicleStatus.DOWNLOAD_IN_PROGRESS;
            case "FAILED_INSUFFICIENT_SPACE":
            case "FAILED":
                return UserVehicleStatus.FAILED;
            case "UPDATE":
                return UserVehicleStatus.UPDATE_DETECTED;
        }
        return UserVehicleStatus.VEHICLE_NOT_FOUND;
    }
}
