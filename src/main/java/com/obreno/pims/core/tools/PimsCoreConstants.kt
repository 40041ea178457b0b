/*
 * Holds the string keys and fixed values the core matches against maps, such as the profile and
 * brand entries read from a command's environment summary. Each key is compared by its value, not
 * by its constant name, and the two differ in places. Some constants also share one value, so they
 * select the same entry.
 */
package com.obreno.pims.core.tools

object PimsCoreConstants {
    // Authentication Api Values
    const val PROD_URL = "https://api.carmaker.example"
    /**
     * Two base addresses, one for production and one for pre-production; nothing here picks
     * between them.
     */
    const val PRE_PROD_URL = "https://api-preprod.carmaker.example"
    const val NEW_PIN = "newPIN"
    const val OLD_PIN = "oldPIN"
    const val PIN_CODE = "pinCode"
    const val VIN = "vin"
    const val API = "api"
    const val ENVIRONMENT = "environment"
    const val MODE = "mode"

    // Mobile Api Values
    const val TYPE = "type"
    /**
     * The value is upper-case OS, unlike the camel-case keys around it, and string map lookups are
     * case-sensitive.
     */
    const val OS = "OS"
    const val BRAND = "brand"
    const val SDK_VERSION = "sdkVersion"


    // File Values
    const val PHONE_BRAND = "PhoneBrand"
    /**
     * These file keys start with a capital letter, as in PhoneModel and OSVersion, unlike the
     * other keys.
     */
    const val PHONE_MODEL = "PhoneModel"
    const val OS_VERSION = "OSVersion"

    // parameters
    const val PARAMETERS = "parameters"

    // Credential
    const val CREDENTIAL = "credential"
    const val CLIENT_ID = "clientId"
    const val CLIENT_SECRET = "clientSecret"

    // Service Values
    const val SERVICES = "services"
    const val COUNTRY = "country"
    const val CODE = "code"
    /**
     * A two-letter country code used as a default value, not as a key name.
     */
    const val DEFAULT_COUNTRY = "FR"

    /**
     * The value is O2X although the name reads O2C, so matched maps and logs show O2X.
     */
    const val O2C = "O2X"

    const val START_NOW = "startNow"
    const val CHECK_START_CHARGE = "checkStartCharge"
    const val RESET_STEPS = "resetSteps"

    const val FIRST_TIME = "firstTime"
    const val PHONE_NUMBER = "phoneNumber"
    const val RESULT = "result"
    const val ACTION_TYPE = "actionType"

    /**
     * The value ends in a capital ID, while transactionId uses a lower-case Id.
     */
    const val STEPS_ID = "stepsID"
    const val STATUS = "status"
    const val EVENT = "event"
    const val STEPS_STATUS = "stepsStatus"
    const val TRANSACTION_ID = "transactionId"

    const val RETURN_TYPE = "returnType"
    const val STREAM_CHANNEL = "streamChannel"

    const val NEW_LOG_FILE = "newLogFile"
    const val LOG_LEVEL = "logLevel"
    /**
     * Same value as LOG_LEVEL, so both constants name one entry.
     */
    const val O2C_LOG_LEVEL = "logLevel"
    const val NEW_LOG_TIME_DURATION = "newLogTimeDuration"
    const val RESET = "reset"
    const val MONITORING = "monitoring"
    const val RECEPTION = "reception"
    const val SCAN = "scan"
    const val CHANGE_STATUS = "changeStatus"
    const val MODIFY = "modify"
    const val VEHICLE = "vehicle"
    const val EXTENSION_INFORMATON = "extensionInformation"
    const val MAC_ID = "macID"
    const val SECURITY_CODE = "securityCode"
    const val SECURITY_EXPIRATION = "securityExpiration"
    const val IS_ENABLED = "isEnabled"
    const val IS_DEVICE_ACTIVATED = "isDeviceActivated"
    /**
     * The value uses singular CarKey, unlike the constant's name, so isCarKeyVerified is the
     * matched string.
     */
    const val IS_CAR_KEYS_VERIFIED = "isCarKeyVerified"
    const val CAR_ASSOCIATION_ID = "carAssociationID"
    const val HAS_CAR_KEY = "hasCarKey"
    const val ACTION = "action"
    const val RECURRENCE = "recurrence"
    const val NAME = "name"
    const val ERROR = "error"
    const val DESTINATIONS = "destinations"
    const val LATITUDE = "latitude"
    const val OCCURRENCE = "occurrence"
    const val DEFERRED_TIME = "deferredTime"
    const val LABEL = "label"
    const val SLOT = "slot"
    const val SUB_CODE = "subCode"
    const val VINS = "vins"
    const val PRIVACY = "privacy"
    const val PROFILE = "profile"
    const val PROGRAMS = "programs"
    const val ORDER = "order"
    const val ENVIRONMENT_SUMMARY = "environmentSummary"
    const val USERNAME = "username"
    const val PASSWORD = "password"
    const val LOGIN_REDIRECT_URI = "loginRedirectURI"
    const val WEB_VIEWS_REDIRECT_URI = "webviewsRedirectURI"
    const val IN_WEBO_URL = "inWeboURL"

    // Push notification
    const val NOTIFICATION = "notification"
    const val TOKEN = "token"
    /**
     * Repeats TOKEN's value, so either constant reads or writes the same entry.
     */
    const val PUSH_ID_TOKEN = "token"

    // Connection State
    const val LOOSE_CONNECTION = "looseConnection"

    // BLE infos
    const val KEY = "key"
    const val LOGIN = "login"
    const val OTP = "otp"
    const val SMS_CODE = "smsCode"
    const val IS_CONNECTED = "isConnected"
    const val STOP = "stop"
    const val START = "start"

    // Location Values
    const val LOCATION = "location"
    const val LONGITUDE = "longitude"
    const val ADDRESS = "address"
    const val DOOR_STATE = "doorState"

    // CarKey Values
    const val CarKey = "carKey"

    // TimeDate Values
    const val HOUR = "hour"
    const val MINUTE = "minute"

    const val REFRESH = "refresh"

    /**
     * The values differ from the names: carKeyCVSStatus and reactivationDate are the strings
     * matched.
     */
    const val CVS_STATUS = "carKeyCVSStatus"
    const val MAX_REACTIVATION_DATE = "reactivationDate"

    const val Remote = "remote"

    // SECURITY
    const val PRESERVE = "preserve"

    // Version
    const val VERSION_CORE = "versionCore"
    const val VERSION_FACADE = "versionFacade"

    const val CORRELATION_ID = "correlationId"
}
