/*
 * Holds the connector's shared settings: MQTT broker hosts, ports and QoS for two environments,
 * SSL and session flags, connect and remote-command timeouts, numeric error codes with their
 * matching messages, and a few defaults and storage keys. Every member is a compile-time constant
 * except sevMessageError, which builds its text from the action name.
 */
package com.obreno.mmx.rczconnector.utils

@Suppress("unused")
internal object Constants {

    const val CLIENT_ID:String = ""
    //prod
    const val DEFAULT_WARNING_DURATION: Int = 10
    /**
     * The host URI already carries port 8885, matching MQTTRCZPORT_PROD, so changing one without
     * the other makes them disagree.
     */
    const val MQTT_RCZ_HOST_PROD: String = "ssl://mqtt.example:8885"
    const val MQTTRCZPORT_PROD: Int = 8885
    const val DEFAULT_MQTT_QOS_PROD: Int = 0
    //preprod
    const val MQTT_RCZ_HOST_PREPROD: String = "ssl://mqtt-preprod.example:8885"
    const val MQTTRCZPORT_PREPROD: Int = 8885
    const val DEFAULT_MQTT_QOS_PREPROD: Int = 0
    //both
    const val MQTTRCZSSL: Boolean = true
    const val MQTTRCZCLEANSESSION: Boolean = true

    const val MQTT_RCZ_USERNAME:String="IMA_OAUTH_ACCESS_TOKEN"
    /**
     * 30000 ms is 30 seconds to connect; the remote timeout below, 180000 ms, is 3 minutes.
     */
    const val MQTT_TIMEOUT_CONNECT_MILLISECONDS: Int = 30000
    const val MQTT_TIMEOUT_REMOTE_MILLISECONDS: Int = 180000

    /**
     * Same value as ErrorCode.TIMEOUT_ERROR, so both identify a command timeout with one code.
     */
    const val MQTT_TIMEOUT_ERROR_CODE: Int = 2201
    const val MQTT_TIMEOUT_ERROR_MESSAGE: String = "Command timeout"

    object ErrorMessage {

        const val SERVER_ERROR: String = "Server error"
        const val TIME_OUT: String = "Timeout"
        const val NO_INTERNET: String = "Network problem : No internet"
        const val UNKNOWN_SERVER_ERROR: String = "Unknown error"
        /**
         * TIME_OUT, TIME_OUT_ERROR and ERROR_POLLING_TIMEOUT all hold the same text, so callers
         * cannot tell them apart by message.
         */
        const val TIME_OUT_ERROR: String = "Timeout"
        const val ERROR_POLLING_TIMEOUT = "Timeout"
        const val BROKER_CONNEXION_FAILED: String= "Broker connexion failed"
        const val NEED_STRONG_AUTH: String = "Need StrongAuth"
        const val NEED_CVS_TOKEN: String = "Need APIC Token"
        const val MSG_ERROR_GET_OR_REFRESH_PENDING: String = "ERROR : A get or a refresh is already pending"
        const val ENUM_DEFAULT_VALUE: String = "UNKNOWN"

        /**
         * For example, action "horn" yields "Immediate horn request discarded due to SEV different
         * than STOP".
         */
        fun sevMessageError(action: String): String = "Immediate $action request discarded due to SEV different than STOP"

        const val BD_PARSING_ERROR_MSG = "Parsing error ="
        const val BD_HTTP_ERROR_MSG = "HTTP error ="
        const val AUTHENT_ERROR = "AuthentManager error"

    }

    object ErrorCode {

        const val UNKNOWN_ERROR: Int = 2000
        const val INVALID_PARAM: Int = 2102
        const val MISSING_PARAM: Int = 2101
        const val TIMEOUT_ERROR: Int = 2201
        const val INVALID_RESPONSE: Int = 2203
        const val SERVER_ERROR: Int = 2204
        const val NO_INTERNET: Int = 2202
        const val COMPONENT_ERROR: Int = 2207
        const val BROKER_CONNEXION_FAILED: Int = 2377

        const val NEED_CVS_TOKEN: Int = 2301
        const val NEED_STRONG_AUTH: Int = 2302
        const val ERROR_DEFERRED_CHARGING: Int = 2337
        const val ERROR_GET_OR_REFRESH_PENDING: Int = 2351

        /**
         * This value lies outside the 2xxx range used by the other codes here.
         */
        const val ERROR_NEED_STRONG_TOKEN:Int = 409
    }

    const val PARSING_ERROR = "PARSING ERROR"
    const val RIGHTS_ERRORS = "RIGHTS ERRORS"
    const val SERVER_ERROR = "SERVER ERROR"
    const val VEHICLE_ERRORS = "VEHICLE ERRORS"
    const val TECHNICAL_ERRORS = "TECHNICAL ERRORS"
    const val OK_STATUS = "OK STATUS"
    const val INVALID_RETURN = "INVALID RETURN"
    const val NOT_FOUND = "NOT FOUND"

    const val MSG_ERROR_NEED_STRONG_TOKEN = "Need OTP"



    const val DEFAULT_HORN_COUNT = 2
    const val BATTERY_FULLY_CHARGED = 100
    const val RCZ_COMPONENT = """RCZConnector"""

    const val CHARGE_INTERRUPTED_WAIT_TIMER = 60000

    const val LAST_CORRELATION_ID_KEY = "MMX_RCZ_CorrelationIdLast"

    /**
     * These small codes are paired with the message constant on the line after each.
     */
    const val CODE_RCZ_POLLING_TIMEOUT = 8
    const val MSG_RCZ_POLLING_TIMEOUT = "Polling Timeout"

    const val CODE_RCZ_HMI_STATE = 9
    const val MSG_RCZ_HMI_STATE = "hmi_state failure"
}
