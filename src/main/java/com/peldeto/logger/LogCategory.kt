package com.peldeto.logger

/**
 * List of all log categories.
 *
 * @property value Name of the category as written to the log.
 * @see com.peldeto.logger
 *
 */
enum class LogCategory(val value: String) {
    /**
     * Constant names can change freely, but the value string is what appears in the log.
     */
    API("API"),
    PIMS("PIMS"),
    UX("UX"),
    LIFE_CYCLE("LifeCycle"),
    SDK_CALLBACK("SDKCallbacks"),
    AMI_PLAY_SDK("AMIPlaySDK"),
}
