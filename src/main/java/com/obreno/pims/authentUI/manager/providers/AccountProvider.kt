/*
 * Answers account queries through get: it validates a "type" parameter, matches it to a TokenType,
 * and routes only Username to getUserName, which fetches the email through the interactors. Every
 * result of get, success or failure, reaches the caller as a map built by asSuccess or asFailure
 * through the callback. set throws instead of using its callback.
 */
package com.obreno.pims.authentUI.manager.providers

import com.obreno.pims.authentUI.common.errors.AuthentUIError
import com.obreno.pims.authentUI.interactors.InteractorFactory
import com.obreno.pims.authentUI.interactors.base.InteractorResult
import com.obreno.pims.authentUI.manager.model.TokenType
import com.obreno.pims.authentUI.storage.CacheManager
import com.obreno.pims.authentUI.utils.extensions.asFailure
import com.obreno.pims.authentUI.utils.extensions.asSuccess
import com.obreno.pims.authentUI.utils.extensions.debug
import com.obreno.pims.authentUI.utils.extensions.verbose
import com.obreno.pims.authentUI.utils.extensions.warning

internal class AccountProvider(private val interactors: InteractorFactory,
                               private val cache: CacheManager) : IComponentProvider {

    override fun get(parameters: Map<String, Any>, callback: (Map<String, Any>) -> Unit) {
        verbose("get","parameters: $parameters")

        val type: TokenType = try {
            // get the "type"
            if (parameters.isEmpty()) throw AuthentUIError.MissingParameter("type")
            if (!parameters.containsKey("type")) throw AuthentUIError.MissingParameter("type")
            if (parameters["type"] !is String) throw AuthentUIError.InvalidParameter("type")
            // A blank string such as "  " counts as a missing parameter, not an invalid one.
            if (parameters["type"] is String && (parameters["type"] as String).isBlank()) throw AuthentUIError.MissingParameter("type")
            if (parameters["type"] !is String) throw AuthentUIError.InvalidParameter("type")
            val typeParam = (parameters["type"] as String)
            // Matching ignores case, so a value differing only in letter case still selects its
            // TokenType; no match gives null, which becomes InvalidParameter.
            val tokenType = TokenType.values().firstOrNull { it.value.equals(other = typeParam, ignoreCase = true) }
            tokenType ?: throw AuthentUIError.InvalidParameter("type")

        } catch (error: AuthentUIError) {
            // Any validation error is delivered through the callback and get returns, so no action
            // runs.
            warning("get","threw Exception error: $error")
            callback(error.asFailure())
            return
        }

        // run the action
        when (type) {
            // get UserName
            TokenType.Username -> getUserName(callback = callback)
            else -> callback(AuthentUIError.InvalidParameter("type").asFailure())
        }
    }

    /**
     * ### Get UserName
     *
     * @param callback   - (InteractorResult.Success, InteractorResult.Failure)
     */
    internal fun getUserName(callback: (Map<String, Any>) -> Unit){
        verbose("getUserName","")

        // The callback is called from the lambda passed to execute, not by getUserName itself.
        interactors.getEmail()
                .execute{ result ->
                    debug("getUserName::result", "$result")
                    when(result) {
                        is InteractorResult.Success -> callback(HashMap<String, Any>().apply {
                                    // The email response is stored under the key "username" before
                                    // being wrapped by asSuccess.
                                    this.put("username", result.response)
                                }.asSuccess())
                        is InteractorResult.Failed ->  {
                            warning("getUserName::result", "error: ${result.error}")
                            callback(result.error.asFailure())
                        }
                    }
                }
    }

    override fun set(parameters: Map<String, Any>, callback: (Map<String, Any>) -> Unit) {
        verbose("set","parameters")
        // Unlike get, set never calls its callback; the error is thrown to the caller.
        throw AuthentUIError.InvalidParameter("api")
    }

}
