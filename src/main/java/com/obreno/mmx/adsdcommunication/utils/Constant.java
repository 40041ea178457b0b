package com.obreno.mmx.adsdcommunication.utils;

/**
 * Defines the application constants that are used in the application.
 */
@SuppressWarnings("ALL")
public final class Constant {

    // Prevent inheritance, private constructor insures objects can't be constructed outside of
    // the class.
    private Constant() {
        throw new AssertionError("");
    }

    /**
     * Keys used for building vehicle data.
     */
    public static final class Vehicle {
        /**
         * Zone
         */
        public static final String ZONE_KEY = "VEHICLE_ZONE";
        public static final String ZONE_SHORT_VALUE = "short";
        public static final String ZONE_INNER_VALUE = "inner";
        public static final String ZONE_EXTEND_VALUE = "extend";

        /***** CONNECTED VEHICLE DATA *****/
        /**
         * Common connection data.
         */
        public static final String DOOR_LOCKING_KEY = "VEHICLE_DOOR_LOCKING";

        /**
         * Light driving data.
         */
        public static final String HEAD_LIGHT_ON_KEY = "VEHICLE_HEAD_LIGHT_ON";

        /**
         * Kinematic data.
         */
        public static final String TRUNK_OPEN_KEY = "VEHICLE_TRUNK_OPEN";
        public static final String TRUNK_MOVE_KEY = "VEHICLE_TRUNK_MOVE";
        public static final String TRUNK_LOCK_KEY = "VEHICLE_TRUNK_LOCK";

        /**
         * Doors status data.
         */
        public static final String DRIVER_DOOR_OPEN_KEY = "VEHICLE_DRIVER_DOOR_OPEN";
        public static final String PASSENGER_DOOR_OPEN_KEY = "VEHICLE_PASSENGER_DOOR_OPEN";
        public static final String BACK_LEFT_DOOR_OPEN_KEY = "VEHICLE_BACK_LEFT_DOOR_OPEN";
        public static final String BACK_RIGHT_DOOR_OPEN_KEY = "VEHICLE_BACK_RIGHT_DOOR_OPEN";

        /**
         * Openings status data.
         */
        public static final String TRUNK_WINDOWS_OPEN_KEY = "VEHICLE_TRUNK_WINDOWS_OPEN";
        public static final String GLASS_ROOF_OPEN_KEY = "VEHICLE_GLASS_ROOF_OPEN";
        public static final String AWNING_OPEN_KEY = "VEHICLE_AWNING_OPEN";

        /**
         * Common windows status.
         */
        public static final String DRIVER_WINDOWS_OPEN_KEY = "VEHICLE_DRIVER_WINDOWS_OPEN";
        public static final String PASSENGER_WINDOWS_OPEN_KEY = "VEHICLE_PASSENGER_WINDOWS_OPEN";
        public static final String BACK_LEFT_WINDOWS_OPEN_KEY = "VEHICLE_BACK_LEFT_WINDOWS_OPEN";
        public static final String BACK_RIGHT_WINDOWS_OPEN_KEY = "VEHICLE_BACK_RIGHT_WINDOWS_OPEN";

        /**
         * Selectivity and APC data.
         */
        public static final String SELECTIVITY_CONDUCTOR_ON_KEY = "VEHICLE_SELECTIVITY_CONDUCTOR_ON";
        public static final String APC_ON_KEY = "VEHICLE_APC_ON";

        /**
         * Bluetooth advertising counter.
         */
        public static final String ADVERTISING_COUNTER_KEY = "VEHICLE_ADVERTISING_COUNTER";

        /**
         * Info state changes of the vehicle.
         */
        public static final String INFO_STATE_1_CHANGE_KEY = "VEHICLE_INFO_STATE_1_CHANGE";
        public static final String INFO_STATE_2_CHANGE_KEY = "VEHICLE_INFO_STATE_2_CHANGE";
        public static final String INFO_STATE_3_CHANGE_KEY = "VEHICLE_INFO_STATE_3_CHANGE";

        /**
         * Private constructor for this class to avoid instances.
         */
        private Vehicle() {
        }
    }

    /**
     * Constants used for building info received form vehicle using SDCM from scanned devices.
     */
    public static final class Sdcm {
        /**
         * UIN of the SDCM.
         */
        public static final String UIN_KEY = "SDCM_UIN";

        /**
         * RSSI level of the vehicle.
         */
        public static final String RSSI_KEY = "SDCM_RSSI";

        /**
         * Vehicle status key.
         */
        public static final String VEHICLE_STATE_KEY = "SDCM_VEHICLE_STATE";

        /**
         * Private constructor for this class to avoid instances.
         */
        private Sdcm() {
        }
    }

    /**
     * Constants used for scanning procedure.
     */
    public static final class Config {
        /**
         * Specifies circle scan interval
         */
        public static final int SCAN_RETRY_INTERVAL = 3000;
        /**
         * Specifies MTU request retry interval.
         */
        public static final int MTU_RETRY_INTERVAL = 3000;

        /**
         * Bluetooth device life time in milliseconds.
         */
        public static final int DEFAULT_LIFE_TIME = 3000;

        /**
         * Vehicle life time in milliseconds.
         */
        public static final int VEHICLE_LIFE_TIME = 5000;

        /**
         * UIN refresh time in milliseconds.
         */
        public static final int UIN_REFRESH_TIME_INTERVAL = 5000;

        /**
         * SDCM Service Uuid for scanning.
         */
        public static final String SERVICE_UUID = "0000abcd-0000-1000-8000-00805f9b34fb";

        /**
         * SDCM Write Characteristic Uuid
         */
        public static final String WRITE_CHARACTERISTIC_UUID = "1d8da132-c3a8-11e6-a4a6-cec0c932ce01";

        /**
         * SDCM Read Characteristic Uuid
         */
        public static final String READ_CHARACTERISTIC_UUID = "ad762b62-bf3a-4bce-97d3-1b45a850f993";

        /**
         * SDCM MTU size
         */
        public static final int REQUESTED_MTU = 517;

        /**
         * SDCM logger
         */
        public static final String LOGGER_LIB_NAME = "BLE_Communication_LOG";

        /**
         * Private constructor for this class to avoid instances.
         */
        private Config() {
        }
    }
    /**
     * Constants values for SDCM Segmentation and regrouping.
     */
    public static final class Segmentation {
        /**
         * MTU header size in Bytes.
         */
        public static final int MTU_HEADER_SIZE = 0x03;
        /**
         * Default data header size for specifying payload header size of segmented payload.
         */
        public static final int DEFAULT_DATA_HEADER_SIZE = 4;
        /**
         * Default data header size offset for specifying payload header size in the payload
         * that must be segmented.
         */
        public static final int DEFAULT_HEADER_DATA_SIZE_OFFSET = 1;

        /**
         * Error message when MTU is not valid.
         */
        public static final String ERROR_SEGMENTATION_INVALID_MTU = "Error invalid MTU Segmentation";
        /**
         * Error message when data for segmentation is null or empty.
         */
        public static final String ERROR_SEGMENTATION_INVALID_DATA = "Error invalid PARAMS Segmentation";
        /**
         * Error message when MTU is not valid.
         */
        public static final String ERROR_REGROUPING_INVALID_MTU = "Error invalid MTU Regrouping";
        /**
         * Error message when data for regrouping is empty.
         */
        public static final String ERROR_REGROUPING_INVALID_DATA = "Error invalid PARAMS Regrouping";
        /**
         * Error message when the first segmented packet is not valid.
         */
        public static final String ERROR_SEGMENTATION_FIRST_PACKET = "Error First Package Segmentation";
        /**
         * Error message when one of the middle segmented packets is not valid.
         */
        public static final String ERROR_SEGMENTATION_MIDDLE_PACKET = "Error Package Segmentation position = ";
        /**
         * Error message when the last segmented packet is not valid.
         */
        public static final String ERROR_SEGMENTATION_LAST_PACKET = "Error Last Package Segmentation";
        /**
         * Error message when the first segmented packet is not valid.
         */
        public static final String ERROR_REGROUPING_FIRST_PACKET = "Error First Package regrouping";
        /**
         * Error message when one of the middle segmented packets is not valid.
         */
        public static final String ERROR_REGROUPING_MIDDLE_PACKET = "Error Package regrouping position = ";
        /**
         * Error message when the last segmented packet is not valid.
         */
        public static final String ERROR_REGROUPING_LAST_PACKET = "Error Last Package regrouping";

        /**
         * Private constructor for this class to avoid instances.
         */
        private Segmentation() {
        }
    }
}
