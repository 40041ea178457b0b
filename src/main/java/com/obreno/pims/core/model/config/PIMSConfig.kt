/*
 * Builds a validated PIMSConfig from a loosely typed parameter map by reading nested maps in a
 * fixed order: top-level environment, then the monitoring settings, the credential settings,
 * profile, mode and versionFacade. Each value goes through the same ladder of checks. An absent
 * key or a blank string raises MissingParams, and a wrong type or an unknown enum name raises
 * InvalidParams, so the first failing key in that order is the one reported. Log rotation options
 * are lenient and fall back to defaults instead of failing, and the strong authentication settings
 * are optional as a pair. The whole input map is kept as raw, which also supplies an optional
 * baseUrl override.
 */
package com.obreno.pims.core.model.config

import android.webkit.URLUtil
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.mmx.foundation.tools.jsonadapters.Exclude

/**
 * The configuration needed for the PIMS.
 *
 * @property environment The environment needed for the PIMS.
 * @property mode The mode needed for the PIMS.
 * @property logLevel The log level needed for the PIMS.
 * @property newLogFile The log new file option needed for the PIMS. Default : AppLaunch
 * @property newLogTimeDuration The log new file duration needed for the PIMS.
 * Takes effect only if the property newLogFile == Duration. Default : 1440 minutes (24 hours)
 * Min : 5 minutes
 * @property clientId The client id needed for the PIMS.
 * @property clientSecret The client secret needed for the PIMS.
 * @property loginRedirectURI The login redirect URI needed for the PIMS.
 * @property webviewsRedirectURI The webviews redirect URI needed for the PIMS.
 * @property macID The macID used for strong authentication.
 * @property baseUrl The baseUrl needed for the PIMS.
 * @property brand The brand of the application.
 * @property raw The raw parameters the configuration was created from.
 * @property inWebOUrl The inWebo URL used for strong authentication.
 * @property versionFacade The facade version.
 */
data class PIMSConfig(val environment: Environment,
                      val mode: PIMSMode,
                      val logLevel: LogLevel,
                      val newLogFile: LogNewFile,
                      val newLogTimeDuration: Int, // in minutes
                      val clientId: String,
                      val clientSecret: String,
                      val loginRedirectURI: String,
                      val webviewsRedirectURI: String,
                      val macID: String,
                      val inWebOUrl: String,
                      val brand: PIMSBrand,
                      val raw: Map<String, Any?>,
                      val versionFacade: String
) {

    /**
     * Not a constructor parameter, so data-class equals, hashCode and toString ignore it, and
     * copy() recomputes it from the "baseUrl" setting, else from the environment.
     */
    @Exclude
    internal val baseUrl: String = raw["baseUrl"] as? String ?:
        when (environment) {
            // Used only when raw holds no String under baseUrl; a value of any other type under
            // that key is ignored the same way and this table decides.
            Environment.PreProd -> "https://api-preprod.vendor.example"
            Environment.Prod -> "https://api.vendor.example"
        }

    companion object {
        /**
         * Reads params in a fixed order and throws at the first problem, so a map with several bad
         * or absent keys reports only the earliest of them.
         */
        @Throws(PIMSError.MissingParams::class, PIMSError.InvalidParams::class)
        fun create(params: Map<String, Any?>): PIMSConfig {
            // Logs only the key names, so credential values such as clientSecret are not written
            // to the verbose log here.
            verbose("create", "params: ${params.keys}")

            // Retrieve and check 'environment' property
            val environment =
                when {
                    // An empty map fails at this point with environment as the missing key, since
                    // environment is the first setting read.
                    params.isEmpty() -> throw PIMSError.MissingParams("environment")
                    !params.containsKey("environment") -> throw PIMSError.MissingParams("environment")
                    params["environment"] !is String -> throw PIMSError.InvalidParams("environment")
                    params["environment"] is String && (params["environment"] as String).isBlank() -> throw PIMSError.MissingParams("environment")
                    else -> {
                        val key = params["environment"] as String
                        // Enum lookup compares each entry's value string ignoring case, so "PROD"
                        // and "prod" match the same entry; a string matching no entry is
                        // InvalidParams, not MissingParams.
                        Environment.values().firstOrNull { it.value.equals(key, true) } ?: throw PIMSError.InvalidParams("environment")
                    }
                }

            val monitoring =
                when {
                    params.isEmpty() -> throw PIMSError.MissingParams("monitoring")
                    !params.containsKey("monitoring") -> throw PIMSError.MissingParams("monitoring")
                    // monitoring must be a nested map; a string or number under this key is
                    // InvalidParams.
                    params["monitoring"] !is Map<*, *> -> throw PIMSError.InvalidParams("monitoring")
                    params["monitoring"] is String && (params["monitoring"] as String).isBlank() -> throw PIMSError.MissingParams("monitoring")
                    else -> {
                        params["monitoring"] as Map<String, Any?>
                    }
                }

            // Retrieve and check 'logLevel' property
            val logLevel =
                when {
                    // Checks inside monitoring follow the same order as the top level: an empty
                    // map or absent key means missing, a wrong type means invalid, and a blank
                    // string means missing.
                    monitoring.isEmpty() -> throw PIMSError.MissingParams("logLevel")
                    !monitoring.containsKey("logLevel") -> throw PIMSError.MissingParams("logLevel")
                    monitoring["logLevel"] !is String -> throw PIMSError.InvalidParams("logLevel")
                    monitoring["logLevel"] is String && (monitoring["logLevel"] as String).isBlank() -> throw PIMSError.MissingParams("logLevel")
                    else -> {
                        val key = monitoring["logLevel"] as String
                        LogLevel.values().firstOrNull { it.value.equals(key, true) } ?: throw PIMSError.InvalidParams(
                            "logLevel"
                        )
                    }
                }

            // Unlike logLevel, newLogFile never stops creation: the catch takes the errors thrown
            // by the branches below, so an absent, blank or non-string value all yield AppLaunch.
            val newLogFile =
                try {
                    when {
                        monitoring.isEmpty() -> throw PIMSError.MissingParams("newLogFile")
                        !monitoring.containsKey("newLogFile") -> throw PIMSError.MissingParams("newLogFile")
                        monitoring["newLogFile"] !is String -> throw PIMSError.InvalidParams("newLogFile")
                        monitoring["newLogFile"] is String && (monitoring["newLogFile"] as String).isBlank() -> throw PIMSError.MissingParams(
                            "newLogFile"
                        )
                        else -> {
                            val key = monitoring["newLogFile"] as String
                            // An unrecognised name also falls back to AppLaunch here, without
                            // going through the catch.
                            LogNewFile.values().firstOrNull { it.value.equals(key, true) } ?: LogNewFile.AppLaunch
                        }
                    }
                } catch (e: Exception) {
                    LogNewFile.AppLaunch
                }

            // The duration is read only when newLogFile is Duration; in every other case the
            // monitoring map is not consulted for it and 1440 minutes (24 hours) is stored.
            val newLogTimeDuration =
                if (newLogFile == LogNewFile.Duration) {
                    when {
                        monitoring.isEmpty() -> throw PIMSError.MissingParams("newLogTimeDuration")
                        !monitoring.containsKey("newLogTimeDuration") -> throw PIMSError.MissingParams("newLogTimeDuration")
                        // Only an Int value passes; a number boxed as another type, such as Long
                        // or Double, is InvalidParams and, unlike newLogFile, stops creation.
                        monitoring["newLogTimeDuration"] !is Int -> throw PIMSError.InvalidParams("newLogTimeDuration")
                        monitoring["newLogTimeDuration"] is String && (monitoring["newLogTimeDuration"] as String).isBlank() -> throw PIMSError.MissingParams(
                            "newLogTimeDuration"
                        )
                        else -> {
                            val number = (monitoring["newLogTimeDuration"] as Int)
                            // Clamps to the range 5 to 1440 minutes: 3 becomes 5, 2000 becomes
                            // 1440, and 60 stays 60.
                            when {
                                number < 5 -> 5
                                number > (24 * 60) -> 24 * 60
                                else -> number
                            }
                        }
                    }
                } else {
                    24 * 60
                }

            val credentials =
                when {
                    params.isEmpty() -> throw PIMSError.MissingParams("credential")
                    !params.containsKey("credential") -> throw PIMSError.MissingParams("credential")
                    // The nested map under credential holds clientId, clientSecret, both redirect
                    // URIs and the optional macID and inWeboURL.
                    params["credential"] !is Map<*, *> -> throw PIMSError.InvalidParams("credential")
                    params["credential"] is String && (params["credential"] as String).isBlank() -> throw PIMSError.MissingParams("credential")
                    else -> {
                        params["credential"] as Map<String, Any?>
                    }
                }

            // Retrieve and check 'clientId' property
            val clientId =
                when {
                    credentials.isEmpty() -> throw PIMSError.MissingParams("clientId")
                    !credentials.containsKey("clientId") -> throw PIMSError.MissingParams("clientId")
                    // Only type and blankness are checked, so any non-blank string is stored
                    // exactly as given, including any surrounding spaces.
                    credentials["clientId"] !is String -> throw PIMSError.InvalidParams("clientId")
                    credentials["clientId"] is String && (credentials["clientId"] as String).isBlank() -> throw PIMSError.MissingParams("clientId")
                    else -> credentials["clientId"] as String
                }

            // Retrieve and check 'clientSecret' property
            val clientSecret =
                when {
                    credentials.isEmpty() -> throw PIMSError.MissingParams("clientSecret")
                    !credentials.containsKey("clientSecret") -> throw PIMSError.MissingParams("clientSecret")
                    credentials["clientSecret"] !is String -> throw PIMSError.InvalidParams("clientSecret")
                    credentials["clientSecret"] is String && (credentials["clientSecret"] as String).isBlank() -> throw PIMSError.MissingParams(
                        "clientSecret"
                    )
                    else -> credentials["clientSecret"] as String
                }

            // Retrieve and check 'loginRedirectURI' property
            val loginRedirectURI =
                when {
                    credentials.isEmpty() -> throw PIMSError.MissingParams("loginRedirectURI")
                    !credentials.containsKey("loginRedirectURI") -> throw PIMSError.MissingParams("loginRedirectURI")
                    // Redirect URIs are checked for presence and type only; unlike inWeboURL they
                    // are not passed through URL validation.
                    credentials["loginRedirectURI"] !is String -> throw PIMSError.InvalidParams("loginRedirectURI")
                    credentials["loginRedirectURI"] is String && (credentials["loginRedirectURI"] as String).isBlank() -> throw PIMSError.MissingParams(
                        "loginRedirectURI"
                    )
                    else -> credentials["loginRedirectURI"] as String
                }

            // Retrieve and check 'webviewsRedirectURI' property
            val webviewsRedirectURI =
                when {
                    credentials.isEmpty() -> throw PIMSError.MissingParams("webviewsRedirectURI")
                    !credentials.containsKey("webviewsRedirectURI") -> throw PIMSError.MissingParams("webviewsRedirectURI")
                    credentials["webviewsRedirectURI"] !is String -> throw PIMSError.InvalidParams("webviewsRedirectURI")
                    credentials["webviewsRedirectURI"] is String && (credentials["webviewsRedirectURI"] as String).isBlank() -> throw PIMSError.MissingParams(
                        "webviewsRedirectURI"
                    )
                    else -> credentials["webviewsRedirectURI"] as String
                }

            // Runs after the required credential checks, so a missing clientId or redirect URI is
            // reported before any strong authentication error. The pair holds macID first and
            // inWeboURL second, both empty when neither is configured.
            val strongAuthentication = fetchStrongAuthConfig(credentials) // macID & inWebOURL

            // Retrieve and check the profile property
            val profile =
                when {
                    params.isEmpty() -> throw PIMSError.MissingParams("profile")
                    !params.containsKey("profile") -> throw PIMSError.MissingParams("profile")
                    // profile is another nested map; brand is the only setting read from it.
                    params["profile"] !is Map<*, *> -> throw PIMSError.InvalidParams("profile")
                    params["profile"] is String && (params["profile"] as String).isBlank() -> throw PIMSError.MissingParams("profile")
                    else -> params["profile"] as Map<String, Any?>
                }

            // Retrieve and check 'brand' property
            val brand =
                when {
                    profile.isEmpty() -> throw PIMSError.MissingParams("brand")
                    !profile.containsKey("brand") -> throw PIMSError.MissingParams("brand")
                    profile["brand"] !is String -> throw PIMSError.InvalidParams("brand")
                    profile["brand"] is String && (profile["brand"] as String).isBlank() -> throw PIMSError.MissingParams("brand")
                    else -> {
                        val key = profile["brand"] as String
                        // brand has no fallback, so an unknown name is InvalidParams and stops
                        // creation.
                        PIMSBrand.values().firstOrNull { it.value.equals(key, true) } ?: throw PIMSError.InvalidParams("brand")
                    }
                }

            // Retrieve and check 'mode' property
            val mode =
                when {
                    params.isEmpty() -> throw PIMSError.MissingParams("mode")
                    !params.containsKey("mode") -> throw PIMSError.MissingParams("mode")
                    params["mode"] !is String -> throw PIMSError.InvalidParams("mode")
                    params["mode"] is String && (params["mode"] as String).isBlank() -> throw PIMSError.MissingParams("mode")
                    else -> {
                        val key = params["mode"] as String
                        // mode is read from the top-level map and matched by name ignoring case,
                        // like environment.
                        PIMSMode.values().firstOrNull { it.value.equals(key, true) } ?: throw PIMSError.InvalidParams("mode")
                    }
                }

            // Retrieve and check 'versionFacade' property
            val versionFacade =
                when {
                    params.isEmpty() -> throw PIMSError.MissingParams("versionFacade")
                    !params.containsKey("versionFacade") -> throw PIMSError.MissingParams("versionFacade")
                    // versionFacade is stored as given; no version format is checked.
                    params["versionFacade"] !is String -> throw PIMSError.InvalidParams("versionFacade")
                    params["versionFacade"] is String && (params["versionFacade"] as String).isBlank() -> throw PIMSError.MissingParams("versionFacade")
                    else -> params["versionFacade"] as String
                }

            // Argument order must follow the constructor: mode comes second although it is read
            // late, and the whole params map is passed as raw, where baseUrl is later looked up.
            return PIMSConfig(
                environment,
                mode,
                logLevel,
                newLogFile,
                newLogTimeDuration,
                clientId,
                clientSecret,
                loginRedirectURI,
                webviewsRedirectURI,
                strongAuthentication.first,
                strongAuthentication.second,
                brand,
                params,
                versionFacade
            )
        }

        /**
         * Reads macID and inWeboURL independently, keeping each error instead of throwing at once,
         * then decides whether the pair as a whole is acceptable.
         */
        @Throws(PIMSError.MissingParams::class, PIMSError.InvalidParams::class)
        private fun fetchStrongAuthConfig(credentials: Map<String, Any?>): Pair<String, String> {
            // An empty string stands for not configured; it stays empty whenever the matching
            // check fails.
            var macID: String = ""
            var macIdError: PIMSError? = null

            try {
                macID =
                    when {
                        credentials.isEmpty() -> throw PIMSError.MissingParams("macID")
                        !credentials.containsKey("macID") -> throw PIMSError.MissingParams("macID")
                        credentials["macID"] !is String -> throw PIMSError.InvalidParams("macID")
                        credentials["macID"] is String && (credentials["macID"] as String).isBlank() -> throw PIMSError.MissingParams("macID")
                        else -> credentials["macID"] as String
                    }
            } catch (e: PIMSError) {
                macIdError = e
            }

            var inWebOURL: String = ""
            var inWeboError: PIMSError? = null

            try {
                inWebOURL =
                    when {
                        credentials.isEmpty() -> throw PIMSError.MissingParams("inWeboURL")
                        !credentials.containsKey("inWeboURL") -> throw PIMSError.MissingParams("inWeboURL")
                        credentials["inWeboURL"] !is String -> throw PIMSError.InvalidParams("inWeboURL")
                        credentials["inWeboURL"] is String && (credentials["inWeboURL"] as String).isBlank() -> throw PIMSError.MissingParams("inWeboURL")
                        else -> {
                            when {
                                // inWeboURL must also pass URLUtil.isValidUrl; a non-blank string
                                // that fails that check is InvalidParams.
                                URLUtil.isValidUrl(credentials["inWeboURL"] as String) -> credentials["inWeboURL"] as String
                                else -> throw PIMSError.InvalidParams("inWeboURL")
                            }
                        }
                    }
            } catch (e: PIMSError) {
                inWeboError = e
            }

            // Strong authentication is optional, but once partly configured every part has to be valid
            if ((macID.isNotBlank() || inWebOURL.isNotBlank() || macIdError is PIMSError.InvalidParams || inWeboError is PIMSError.InvalidParams) && (macIdError != null || inWeboError != null)) {
                // Trace: both keys absent gives two MissingParams and empty values, so nothing is
                // thrown. A valid macID with inWeboURL absent throws MissingParams for inWeboURL.
                // An InvalidParams on either key always throws, even when the other key is absent.
                // When both keys fail, the macID error is thrown.
                if (macIdError != null) {
                    throw macIdError
                } else if (inWeboError != null) {
                    throw inWeboError
                }
            }

            // Reached with both values set, or with both empty when strong authentication is
            // absent altogether.
            return Pair(macID, inWebOURL)
        }
    }
}
