package com.obreno.mmx.adsdcommunication.model;

import android.support.annotation.NonNull;

/**
 * ADSDError code with an error code associated to a component.
 * It is split in an error code associated to a feature and an error code associated to the context of the error
 * error code = feature error code * 1000 + context error code
 */
public class ADSDError {

    private static final String TAG = ADSDError.class.getSimpleName();

    /**
     * Components constants
     */
    public enum ComponentList {
        BLE_MANAGER_ERROR
    }

    /**
     * All four fields are assigned only in the constructor, with mErrorCode derived from the cea
     * code and sub code.
     */
    private int mCeaCode;
    private int mErrorCode;
    private int mCeaSubCode;
    private ADSDComponent mComponent;


    /**
     * Error levels
     */
    public static final int BLE_ERROR = 1;
    public static final int SEGMENTATION_ERROR = 2;
    public static final int TLS_ERROR = 3;

    /**
     * Splits the global code into decimal parts: the cea code from the thousands upward and the
     * sub code in the last three digits.
     */
    private static final int FACTOR_VALUE = 1000;

    /**
     * Constructor
     * Level is managed by the sub code part
     *
     * @param componentList the component list used.BLE, TLS, FACADE...
     * @param ceaCode       cea error code part, used by CRM
     * @param ceaSubCode    cea sub error code, managed internally
     */
    @Deprecated
    public ADSDError(@NonNull ADSDError.ComponentList componentList, int ceaCode, int ceaSubCode) {
        // Kept for the ComponentList type; fromComponentList turns BLE_MANAGER_ERROR into BLE and
        // everything else into FACADE.
        this(ADSDComponent.fromComponentList(componentList), ceaCode, ceaSubCode);
    }

    /**
     * Constructor
     * Level is managed by the sub code part
     *
     * @param component  the component used.BLE, TLS, FACADE...
     * @param ceaCode    cea error code part, used by CRM
     * @param ceaSubCode cea sub error code, managed internally
     */
    public ADSDError(@NonNull ADSDComponent component, int ceaCode, int ceaSubCode) {
        mComponent = component;
        mCeaCode = ceaCode;
        mCeaSubCode = ceaSubCode;
        // For example, cea code 401 and sub code 13 give 401013. The parts only stay separable
        // while the sub code is within 0 to 999: (1, 1000) and (2, 0) both give 2000.
        mErrorCode = ceaCode * FACTOR_VALUE + ceaSubCode;
    }

    @NonNull
    public static ADSDError generateADSDError(int ceaCode, int ceaSubCode, @NonNull ADSDComponent component) {
        return new ADSDError(component, ceaCode, ceaSubCode);
    }

    /**
     * Creates an error for notifying an internal error / state.
     * The cea code is the internal error code and the sub error code is the cea sub code; the state is not used.
     */
    public static ADSDError generateADSDError(@NonNull ADSDComponent component, @NonNull ADSDState adsdState, int subErrorCode) {
        // The cea code is ADSD_INTERNAL_ERROR, so the result always counts as internal.
        // Sub code 24 gives error code 24.
        return generateADSDError(CEAErrorsCodes.ADSD_INTERNAL_ERROR.getValue(), subErrorCode, component);
    }

    @Override
    public String toString() {
        // Shows only the component and the global code, for example "ADSDError in=BLE with
        // code=3".
        return TAG + " in=" + mComponent + " with code=" + mErrorCode;
    }

    public String getComponentName() {
        return mComponent.name();
    }

    /**
     * Getter to global error code
     *
     * @return the error code
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Getter to cea error code
     *
     * @return the cea error code
     */
    public int getCeaCode() {
        return mCeaCode;
    }

    /**
     * Getter to cea sub-error code
     *
     * @return the cea sub-error code
     */
    public int getCEASubErrorCode() {
        return mCeaSubCode;
    }

    /**
     * Getter to error level (BLE_ERROR, SEGMENTATION_ERROR, TLS_ERROR)
     *
     * @return level error code
     */
    public int getLevelError() {
        // Sub codes below 100, negatives included, give BLE_ERROR; 101 to 199 give
        // SEGMENTATION_ERROR; anything else, such as 100 or 207, gives TLS_ERROR.
        int levelError = -1;
        if (mCeaSubCode < 100) {
            levelError = BLE_ERROR;
        } else if (mCeaSubCode > 100 && mCeaSubCode < 200) {
            levelError = SEGMENTATION_ERROR;
        } else {
            levelError = TLS_ERROR;
        }
        return levelError;
    }

    /**
     * Method used to identify if the {@link ADSDError} is a specific internal error for ADSD
     * {@link CEAErrorsCodes#ADSD_INTERNAL_ERROR}
     *
     * @return {@code true} if the {@link ADSDError} is an internal errror for the current
     * {@code component}, {@code false} otherwise.
     */
    public boolean isInternalError() {
        // Internal means the cea code is 0, whatever the sub code or component.
        return mCeaCode == CEAErrorsCodes.ADSD_INTERNAL_ERROR.getValue();
    }

    /**
     * Method to get the state error of the {@code component} when {@link #isInternalError()} is {@code true}
     * This method is intented to be used only if the {@link #isInternalError()} return {@code true}, but is not mandatory.
     *
     * @return {@link #BLE_ERROR}, {@link #SEGMENTATION_ERROR} or {@link #TLS_ERROR} for an internal error of
     * the matching component, 0 otherwise
     */
    public int isStateError() {
        // Stays 0 for errors that are not internal and for the FACADE component, which has no
        // level of its own.
        int state = 0;
        if (isInternalError()) {

            if (mComponent == ADSDComponent.BLE) {

                state = BLE_ERROR;

            } else if (mComponent == ADSDComponent.SEGMENTATION) {

                state = SEGMENTATION_ERROR;

            } else if (mComponent == ADSDComponent.TLS) {

                state = TLS_ERROR;
            }
        }

        return state;
    }

    /*************************************************************************/
    /*                                                                        */
    /*                                CEA Code errors definition                                */
    /*                                                                        */
    /*************************************************************************/

    /**
     * Enum definition regarding the current supported CEA Code errors
     */
    public enum CEAErrorsCodes {

        /**
         * The value 0 is what isInternalError tests the cea code against.
         */
        ADSD_INTERNAL_ERROR(0),
        ADSD_CEA_FATAL_ERROR(666),
        ADSD_CEA_ERROR_TEMPORARY_REDIRECT(307),
        ADSD_CEA_ERROR_BAD_REQUEST(400),
        ADSD_CEA_ERROR_UNAUTHORIZED(401),
        ADSD_CEA_ERROR_INTEGRITY(402),
        ADSD_CEA_ERROR_FORBIDDEN(403),
        ADSD_CEA_ERROR_NOT_FOUND(404),
        ADSD_CEA_ERROR_EXPIRED(406),
        ADSD_CEA_ERROR_407(407),
        ADSD_CEA_ERROR_REQUEST_TIME_OUT(408),
        ADSD_CEA_ERROR_CONFLICT(409),
        ADSD_CEA_ERROR_410(410),
        ADSD_CEA_ERROR_EXPECTATION_FAILED(417),
        /**
         * Shares 422 with the constant below, so comparisons by getValue cannot tell them apart.
         */
        @Deprecated ADSD_CEA_ERROR_UNPROCESSABLE_ENTITY(422),
        ADSD_CEA_ERROR_NON_PROCESSABLE_ENTITY(422),
        ADSD_CEA_ERROR_TOO_MANY_REQUESTS(429),
        ADSD_CEA_ERROR_TOO_MANY_UI_REQUESTS(430),
        ADSD_CEA_ERROR_NOT_IMPLEMENTED(501),
        ADSD_CEA_ERROR_SERVICE_UNAVAILABLE(503),
        ADSD_CEA_ERROR_OUT_OF_CHANNEL(504),
        ADSD_CEA_ERROR_CONNECTION_LOST(505),
        ADSD_CEA_ERROR_CERTIFICATES_EXPIRED(510),
        ADSD_CEA_ERROR_PROBLEMS_ACCESSING_LOG(511),
        ADSD_CEA_ERROR_OWN_CERTIFICATE_EXPIRED(512),
        ADSD_CEA_ERROR_IC_CERTIFICATE_EXPIRED(513),
        ADSD_CEA_ERROR_CRL_EXPIRED(514),
        ADSD_CEA_ERROR_ROOT_CRL_EXPIRED(515),
        ADSD_CEA_ERROR_CERTIFICATE_AND_OR_CRL_MISSING(520),
        ADSD_CEA_ERROR_OWN_CERTIFICATE_MISSING(521),
        ADSD_CEA_ERROR_IC_CERTIFICATE_MISSING(522),
        ADSD_CEA_ERROR_IC_CRL_MISSING(523),
        ADSD_CEA_ERROR_ROOT_CRL_MISSING(524),
        ADSD_CEA_ERROR_EC_CERTIFICATE_MISSING(525),
        ADSD_CEA_ERROR_412(412),
        ADSD_CEA_ERROR_499(499),
        ADSD_CEA_ERROR_500(500),
        ADSD_CEA_ERROR_526(526),
        ADSD_CEA_ERROR_527(527),
        ADSD_CEA_ERROR_444(444);

        private int mValue;

        CEAErrorsCodes(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Static classes which reflect each generated error code for each position
     * in the error dispatch process.
     *
     */
    public static final class Code {

        /**
         * Private so that Code is never instantiated; it only groups constants.
         */
        private Code() {
        }

        /**
         * All error codes regarding the facade position
         */
        public static final class Facade {

            public static final int PREPARE_BLE_ERROR = 2;
            public static final int CONNECT_ERROR = 1;
            public static final int GET_DATA_ERROR = 2;
            public static final int SCAN_ERROR = 3;
            public static final int SEND_DATA_ERROR = 4;
            public static final int STOP_SCAN_ERROR = 5;
            public static final int DISCONNECT_ERROR = 7;
            public static final int SEGMENTATION_ERROR = 17;
            public static final int FATAL_ERROR = 666;

            private Facade() {
            }
        }

        /**
         * All error code regarding the state position in the ADSD process
         */
        public static final class State {

            /**
             * These state codes all lie below 100, so when used as a sub code they fall in the
             * BLE_ERROR band of getLevelError.
             */
            public static final int UNKNOWN_STATE_ERROR = 30;
            public static final int IS_STOP_ERROR = 23;
            public static final int IS_READY_ERROR = 24;
            public static final int IS_SCANNING_NOT_MATCHED_ERROR = 25;
            public static final int IS_SCANNING_MATCHED_ERROR = 26;
            public static final int IS_CONNECTED_ERROR = 27;
            public static final int IS_CONNECTING_ERROR = 28;
            public static final int IS_WAITING_ERROR = 29;
        }

        /*************************************************************************/
        /*                                                                        */
        /*                                BLE errors level management                                */
        /*                                                                        */
        /*************************************************************************/

        /**
         * All error code regarding the BLE layer
         */
        public static final class Ble {

            /**
             * Each code is BLE_ERROR (1) plus an offset; for example, BLE_SCAN_ERROR is 1 + 2 = 3.
             * All but ILLEGAL_ARGUMENT_ERROR (500) stay below 100, the BLE_ERROR band of
             * getLevelError.
             */
            public static final int BLUETOOTH_STATE_BROADCAST_REGISTER_ERROR = 1 * BLE_ERROR;
            public static final int BLE_SCAN_ERROR = 1 * BLE_ERROR + 2;
            public static final int BLUETOOTH_IS_OFF = 1 * BLE_ERROR + 5;
            public static final int BLE_NOT_FOUND_GATT_ERROR = 1 * BLE_ERROR + 5;
            public static final int PERMISSION_ACCESS_COARSE_LOCATION_ERROR = 1 * BLE_ERROR + 21;
            public static final int GATT_REQUEST_NOT_SUPPORTED = 1 * BLE_ERROR + 0;
            public static final int GATT_PREPARE_QUEUE_FULL = 1 * BLE_ERROR + 0;
            public static final int GATT_INVALID_OFFSET = 1 * BLE_ERROR + 1;
            public static final int GATT_INVALID_ATTRIBUTE_LENGTH = 1 * BLE_ERROR + 4;
            public static final int UNKNOWN_ERROR = 1 * BLE_ERROR + 3;
            public static final int GATT_UNLIKELY_ERROR = 1 * BLE_ERROR + 7;
            public static final int GATT_INSUFFICIENT_ENCRYPTION = 1 * BLE_ERROR + 8;
            public static final int SET_MTU_ERROR = 1 * BLE_ERROR + 9;
            public static final int GATT_READ_NOT_PERMITTED = 1 * BLE_ERROR + 11;
            public static final int GATT_WRITE_NOT_PERMITTED = 1 * BLE_ERROR + 12;
            public static final int DISCOVER_ERROR = 1 * BLE_ERROR + 13;
            public static final int ALL_BOUNDING_ERROR = 1 * BLE_ERROR + 14;
            public static final int NOTIFICATION_ERROR = 1 * BLE_ERROR + 15;
            public static final int BLE_WRITING_ERROR = 54;
            public static final int BLE_GATT_ERROR = 42;
            public static final int ILLEGAL_ARGUMENT_ERROR = 500;

            private Ble() {
            }
        }

        /*************************************************************************/
        /*                                                                        */
        /*                        Segmentation errors level management                                */
        /*                                                                        */
        /*************************************************************************/

        /**
         * All error code regarding the segmentation layer
         */
        public static final class Segmentation {

            public static final int GET_NEGOTIATED_MTU_EXCEPTION = 5;
            /**
             * Codes 101 to 107 fall in the 101 to 199 band that getLevelError reads as
             * SEGMENTATION_ERROR; 5 and 500 fall outside it.
             */
            public static final int SPLIT_DATA_ERROR = 101;
            public static final int JOIN_DATA_ERROR = 102;
            public static final int FIRST_PACKET_DATA_ERROR = 103;
            public static final int NO_DATA_ERROR = 104;
            public static final int IS_STOP_ERROR = 105;
            public static final int IS_WAITING_ERROR = 106;
            public static final int UNKNOWN_STATE_ERROR = 107;

            public static final int ILLEGAL_ARGUMENT_ERROR = 500;

            private Segmentation() {
            }
        }

        /*************************************************************************/
        /*                                                                        */
        /*                                TLS errors level management                                */
        /*                                                                        */
        /*************************************************************************/

        /**
         * All error code regarding the TLS layer
         */
        public static final class Tls {

            /**
             * Values 1 to 3 lie below 100, so when used as sub codes getLevelError reads them as
             * BLE_ERROR; the state codes from 207 upward read as TLS_ERROR.
             */
            public static final int OPEN_TLS_CERTIFICATE_EXCEPTION = 1;
            public static final int OPEN_TLS_KEY_STORE_OR_MANAGEMENT_EXCEPTION = 1;
            public static final int OPEN_TLS_NO_SUCH_ALGORITHM_EXCEPTION = 2;
            public static final int OPEN_TLS_IO_EXCEPTION = 3;

            public static final int HANDSHAKE_ERROR = 1;
            public static final int NO_DATA_WRAP_OR_UNWRAP_ERROR = 1;

            public static final int IS_STOP_ERROR = 207;
            public static final int IS_CONNECTED_ERROR = 208;
            public static final int IS_CONNECTING_ERROR = 209;
            public static final int UNKNOWN_STATE_ERROR = 210;

            private Tls() {
            }
        }

        /*************************************************************************/
        /*                                                                        */
        /*                                Gatt errors level management                                */
        /*                                                                        */
        /*************************************************************************/

        /**
         * GATT error codes
         */
        public static final class Gatt {

            /**
             * Internal Android errors
             */
            @Deprecated
            public static final int GATT_ADSD_INTERNAL_ERROR = -1;
            /**
             * Most of these equal the status constants of Android's BluetoothGatt, so a status
             * passed to a GATT callback can be compared with them directly.
             */
            public static final int GATT_READ_NOT_PERMITTED = 2;
            public static final int GATT_WRITE_NOT_PERMITTED = 3;
            public static final int GATT_INSUFFICIENT_AUTHENTICATION = 5;
            public static final int GATT_REQUEST_NOT_SUPPORTED = 6;
            public static final int GATT_INVALID_OFFSET = 7;
            public static final int GATT_INVALID_ATTRIBUTE_LENGTH = 13;
            public static final int GATT_INSUFFICIENT_ENCRYPTION = 15;
            public static final int GATT_LOCAL_HOST_TERMINATED_CONNECTION = 22;
            /**
             * Used for registration failure.
             */
            public static final int GATT_FAILURE = 0x0101;
            /**
             * Used for GATT Generic errors.
             */
            public static final int GATT_ERROR = 0x85; //133
            /**
             * Used when write return a GATT_CONGESTED error (GATT server queue is full).
             */
            public static final int GATT_CONNECTION_CONGESTED = 0x8f; //143
            /**
             * GATT Timeout.
             */
            public static final int GATT_TIMEOUT = 0x08;

            private Gatt() {
            }
        }
    }
}
