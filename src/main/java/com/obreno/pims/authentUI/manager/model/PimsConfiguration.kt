package com.obreno.pims.authentUI.manager.model

import com.obreno.pims.authentUI.common.enum_.AppAuthEndpoint
import com.obreno.pims.authentUI.common.enum_.BaseURL
import com.obreno.pims.authentUI.common.errors.AuthentUIError
import com.obreno.pims.authentUI.utils.extensions.asValidString
import com.obreno.pims.authentUI.utils.extensions.hide
import com.obreno.pims.authentUI.utils.extensions.verbose

/**
 * Model class grouping all the informations needed for AppAuth lib.
 */
data class PimsConfiguration(
        val discoveryUri: String,
        val clientSecret: String,
        val clientId: String,
        val loginRedirectURI: String,
        val webviewsRedirectURI: String,
        val tokenEndpointUri: String,
        val authorizationEndpointUri: String,
        val scope: String,
        val baseURL: String
) {

    /**
     * Override of toString()
     *
     * Hides clientSecret and clientId.
     *
     * @return String
     */
    override fun toString(): String {
        return "PimsConfiguration(" +
                "discoveryUri='$discoveryUri', " +
                "clientSecret='${clientSecret.hide()}', " +
                "clientId='${clientId.hide()}', " +
                "loginRedirectURI='$loginRedirectURI', " +
                "webviewsRedirectURI='$webviewsRedirectURI', " +
                "tokenEndpointUri='$tokenEndpointUri', " +
                "authorizationEndpointUri='$authorizationEndpointUri', " +
                "scope='$scope')"
    }

    companion object {

        /**
         * Create method to be use internally to create the configuration
         *
         * Params keys:
         * - clientSecret
         * - clientId
         * - loginRedirectURI
         * - webviewsRedirectURI
         *
         * @param env [AuthentEnv]
         * @param brand [AuthentBrand]
         * @param params [Map]
         *
         * @return [PimsConfiguration]
         *
         * @throws AuthentUIError
         */
        @Throws(AuthentUIError.MissingParameter::class, AuthentUIError.InvalidParameter::class)
        fun create(env: AuthentEnv, brand: AuthentBrand, params: Map<String, Any>): PimsConfiguration {
            verbose("create", "params: $params")
            // The identity lambda returns the value unchanged. All four keys are required, since
            // optional defaults to false.
            val clientSecret = checkParam(params, "clientSecret") { this }
            val clientId = checkParam(params, "clientId") { this }
            val loginRedirectURI = checkParam(params, "loginRedirectURI") { this }
            val webViewsRedirectURI = checkParam(params, "webviewsRedirectURI") { this }

            val discoveryUri = ""

            // The AppAuthEndpoint constant name is built as "<env>_<brand>". Enum.valueOf throws
            // IllegalArgumentException when no such constant exists, and that is not one of the
            // declared AuthentUIError types.
            val tokenEndpointUri = AppAuthEndpoint.valueOf("${env.name}_${brand.name}").tokenEndpointUri

            val authorizationEndpointUri = AppAuthEndpoint.valueOf("${env.name}_${brand.name}").authorizationEndpointUri

            // The base URL depends only on the environment, so every brand shares it.
            val baseURL = BaseURL.valueOf(env.name).url

            // The scope is fixed here and never read from params.
            return PimsConfiguration(
                    discoveryUri = discoveryUri,
                    clientSecret = clientSecret,
                    clientId = clientId,
                    loginRedirectURI = loginRedirectURI,
                    webviewsRedirectURI = webViewsRedirectURI,
                    tokenEndpointUri = tokenEndpointUri,
                    authorizationEndpointUri = authorizationEndpointUri,
                    scope = "openid profile email",
                    baseURL = baseURL)
        }

        /**
         * Check if a param exists, is not empty and can be parsed.
         *
         * @param params Map<String, Any>
         * @param key String
         * @param optional Boolean
         * @param process: Function (String?).() -> O?
         * @return O
         */
        @Throws(AuthentUIError.MissingParameter::class, AuthentUIError.InvalidParameter::class)
        private fun <O> checkParam(params: Map<String, Any>, key: String, optional: Boolean = false, process: (String?).() -> O?): O {
            // Order matters: a present key is always processed, even if its value is unusable, and
            // a null result gives InvalidParameter. An absent required key gives MissingParameter.
            // An absent optional key still runs process on null, so process can supply a default.
            return if (params.containsKey(key)) {
                params[key].asValidString().process() ?: throw AuthentUIError.InvalidParameter(key)
            } else if (!optional) {
                throw AuthentUIError.MissingParameter(key)
            } else {
                null.process() ?: throw AuthentUIError.InvalidParameter(key)
            }
        }
    }
}
