package com.obreno.mmx.foundation.commandManager

/**
 * global key name for command
 */
internal const val KEY_TYPE = "type"
internal const val KEY_TRANSACTION_ID = "transactionId"
internal const val KEY_CONTEXT = "context"
internal const val KEY_STATUS = "status"
internal const val KEY_PARAMETERS = "parameters"
internal const val KEY_RESULT = "result"
internal const val KEY_ERROR = "error"
internal const val KEY_NAME = "name"
internal const val KEY_SDK_VERSION = "sdkVersion"

internal const val CONTEXT_KEY_RETURN_TYPE = "returnType"
internal const val CONTEXT_KEY_MODE = "mode"

/**
 * Spelled "clientID", unlike "transactionId"; keep this casing.
 */
internal const val CONTEXT_KEY_CLIENT_ID = "clientID"
internal const val CONTEXT_KEY_CLIENT_SECRET = "clientSecret"

/**
 * Unlike the other keys, "Login" and "Enrolment" start with a capital letter; the string is the
 * key, so changing its case makes a different key.
 */
internal const val CONTEXT_KEY_LOGIN = "Login"
internal const val CONTEXT_KEY_OS_VERSION = "osVersion"
internal const val CONTEXT_KEY_PHONE_MODEL = "phoneModel"
internal const val CONTEXT_KEY_LOG_LEVEL = "logLevel"
internal const val CONTEXT_KEY_BRAND = "brand"
internal const val CONTEXT_KEY_ENROLMENT = "Enrolment"
internal const val CONTEXT_KEY_ENVIRONMENT = "environment"
