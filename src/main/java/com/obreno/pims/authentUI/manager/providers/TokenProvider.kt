package com.obreno.pims.authentUI.manager.providers

import com.obreno.pims.authentUI.common.errors.AuthentUIError
import com.obreno.pims.authentUI.interactors.InteractorFactory
import com.obreno.pims.authentUI.interactors.base.InteractorResult
import com.obreno.pims.authentUI.manager.model.TokenAction
import com.obreno.pims.authentUI.manager.model.TokenType
import com.obreno.pims.authentUI.utils.extensions.asFailure
import com.obreno.pims.authentUI.utils.extensions.asSuccess
import com.obreno.pims.authentUI.utils.extensions.debug
import com.obreno.pims.authentUI.utils.extensions.verbose
import com.obreno.pims.authentUI.utils.extensions.warning

/**
 * Serves tokens through get. CVS token requests share one in-flight fetch, and ID token requests
 * another: while one runs, further callers of the same type are only queued, and all of them
 * receive its result.
 */
internal class TokenProvider(private val interactors: InteractorFactory) : IComponentProvider {

    private val reentrantReadWriteLockPending: ReentrantReadWriteLockPending = ReentrantReadWriteLockPending()
    private val idTokenPending: ReentrantReadWriteLockPending = ReentrantReadWriteLockPending()
    /**
     * Callers waiting on the in-flight CVS token fetch. It is emptied when each result is
     * published, before the callbacks run.
     */
    var listResultCallback: MutableList<((Map<String, Any>) -> Unit)> = mutableListOf()
    /** Callers waiting on the in-flight ID token fetch, emptied in the same way. */
    private val listIDTokenCallback: MutableList<((Map<String, Any>) -> Unit)> = mutableListOf()
    private val callbackLock = Any()

    override fun get(parameters: Map<String, Any>, callback: (Map<String, Any>) -> Unit) {
        verbose("get","parameters: $parameters")

        // A failure here is reported without a log line, unlike in AccountProvider.
        val type: TokenType = try {
            // get the "type"
            if (parameters.isEmpty()) throw AuthentUIError.MissingParameter("type")
            if (!parameters.containsKey("type")) throw AuthentUIError.MissingParameter("type")
            if (parameters["type"] !is String) throw AuthentUIError.InvalidParameter("type")
            if (parameters["type"] is String && (parameters["type"] as String).isBlank()) throw AuthentUIError.MissingParameter("type")
            if (parameters["type"] !is String) throw AuthentUIError.InvalidParameter("type")
            val typeParam = (parameters["type"] as String)
            val tokenType = TokenType.values().firstOrNull { it.value.equals(other = typeParam, ignoreCase = true) }
            tokenType ?: throw AuthentUIError.InvalidParameter("type")

        } catch (error: AuthentUIError) {
            callback(error.asFailure())
            return
        }

        // Action is parsed after type, so a request with both wrong reports only the type error.
        val action: TokenAction = try {
            // get the "action"
            if (parameters.isEmpty()) throw AuthentUIError.MissingParameter("action")
            if (!parameters.containsKey("action")) throw AuthentUIError.MissingParameter("action")
            if (parameters["action"] !is String) throw AuthentUIError.InvalidParameter("action")
            if (parameters["action"] is String && (parameters["action"] as String).isBlank()) throw AuthentUIError.MissingParameter("action")
            if (parameters["action"] !is String) throw AuthentUIError.InvalidParameter("action")
            val actionParam = (parameters["action"] as String)
            val tokenAction = TokenAction.values().firstOrNull { it.value.equals(other = actionParam, ignoreCase = true) }
            tokenAction ?: throw AuthentUIError.InvalidParameter("action")

        } catch (error: AuthentUIError) {
            callback(error.asFailure())
            return
        }

        // Any action other than Refresh passes refresh = false.
        val refresh = (action == TokenAction.Refresh)

        // run the action
        when (type) {
            // get CVS Token
            TokenType.Cvs -> getCVSToken(refresh = refresh, callback = callback)
            // get Customer - AT Token
            TokenType.CustomerAt -> getCustomerAt(refresh = refresh, callback = callback)
            // get ID Token
            TokenType.IDToken -> getIDToken(refresh = refresh, callback = callback)
            // get Customer ID
            TokenType.CustomerID -> getCustomerId(refresh = refresh, callback = callback)
            else -> callback(AuthentUIError.InvalidParameter("type").asFailure())
        }
    }

    /**
     * ### Get CVS Token
     *
     * @param refresh    Refresh
     * @param callback   - (InteractorResult.Success, InteractorResult.Failure)
     */
    internal fun getCVSToken(refresh: Boolean, callback: (Map<String, Any>) -> Unit) {
        debug("getCVSToken","refresh: $refresh")
        // The callback is queued before the pending check, so it is served by a fetch already in
        // flight.
        // Only the first caller starts a fetch, so only its refresh flag reaches the interactor.
        // Later callers get that same result.
        if(enqueue(callback)){

            interactors.getCVSToken()
                    .execute(refresh = refresh) { result ->
                        debug("getCVSToken::result", "$result")
                        // Every queued callback receives this result, tagged "cvs".
                        publishResult("cvs", result)
                    }
        }
    }

    /**
     * ### Get ID Token
     *
     * @param refresh    Refresh
     * @param callback   - (InteractorResult.Success, InteractorResult.Failure)
     */
    internal fun getIDToken(refresh: Boolean, callback: (Map<String, Any>) -> Unit) {
        debug("getIDToken","refresh: $refresh")
        // Its own queue and pending flag, so a CVS fetch in flight does not answer it.
        if(enqueue(callback, listIDTokenCallback, idTokenPending)) {

            interactors.getIDToken()
                    .execute(refresh = refresh) { result ->
                        debug("getIDToken::result", "$result")
                        // Every queued callback receives this result, tagged "idToken".
                        publishResult("idToken", result, listIDTokenCallback, idTokenPending)
                    }
        }
    }

    /**
     * ### Get Customer AT
     *
     * @param refresh    Refresh
     * @param callback   - (InteractorResult.Success, InteractorResult.Failure)
     */
    internal fun getCustomerAt(refresh: Boolean, callback: (Map<String, Any>) -> Unit) {
        // Customer AT is not coalesced. Each call runs its own request and answers only its own
        // callback.
        interactors.getCustomerAt()
                .execute(refresh = refresh) { result ->
                    debug("getCustomerAt::result", "$result")
                    when(result) {
                        is InteractorResult.Success -> {
                            debug("get::getCustomerAt", "customerAt: ${result.response}")
                            callback(HashMap<String, Any>().apply {
                                        this["token"] = result.response
                                        this["type"] = "customerAt"
                                    }.asSuccess())
                        }
                        is InteractorResult.Failed -> {
                            warning("get::getCustomerAt", "error: ${result.error}")
                            callback(result.error.asFailure())
                        }
                    }
                }
    }

    /**
     * ### Get Customer ID
     *
     * @param refresh    Refresh
     * @param callback   - (InteractorResult.Success, InteractorResult.Failure)
     */
    internal fun getCustomerId(refresh: Boolean, callback: (Map<String, Any>) -> Unit) {
        // Customer ID is not coalesced either. Each call runs its own request.
        interactors.getCustomerId()
                .execute(refresh = refresh) { result ->
                    debug("getCustomerId::result", "$result")
                    when(result) {
                        is InteractorResult.Success -> {
                            debug("get::getCustomerId", "customerId: ${result.response}")
                            callback(HashMap<String, Any>().apply {
                                        this["type"] = "customerId"
                                        this["token"] = result.response
                                    }.asSuccess())
                        }
                        is InteractorResult.Failed -> {
                            warning("get::getCustomerId", "error: ${result.error}")
                            callback(result.error.asFailure())
                        }
                    }
                }
    }

    /**
     * Queues the callback and tells whether the caller must start the fetch, that is whether none
     * was in flight.
     */
    private fun enqueue(
        callback: (Map<String, Any>) -> Unit,
        queue: MutableList<((Map<String, Any>) -> Unit)> = listResultCallback,
        pending: ReentrantReadWriteLockPending = reentrantReadWriteLockPending
    ): Boolean = synchronized(callbackLock) {
        queue.add(callback)
        val idle = !pending.isPending()
        if (idle) pending.setPending()
        idle
    }

    /**
     * Takes the queued callbacks and clears the pending flag and the queue, so the next call starts
     * a new fetch, then fans one result out to every taken callback.
     */
    private fun publishResult(
        type: String,
        result: InteractorResult<String>,
        queue: MutableList<((Map<String, Any>) -> Unit)> = listResultCallback,
        pending: ReentrantReadWriteLockPending = reentrantReadWriteLockPending
    ) {
        // Without this reset, isPending stays true, and later calls of this type would only
        // queue and never fetch.
        val callbacks = synchronized(callbackLock) {
            pending.reset()
            queue.toList().also { queue.clear() }
        }
        when(result) {
            is InteractorResult.Success -> {
                debug("publishResult", "token $type: ${result.response}")
                // One map is built and shared by all callbacks. Each one receives it wrapped by
                // asSuccess.
                val map = HashMap<String, Any>().apply {
                                    this["token"] = result.response
                                    this["type"] = type
                                }
                callbacks.forEach {function ->
                    function(map.asSuccess())
                }
            }
            is InteractorResult.Failed ->  {
                warning("publishResult", "error: ${result.error}")
                callbacks.forEach { function ->
                    function(result.error.asFailure())
                }
            }
        }
    }

    /**
     * Set is a no-op for tokens: the callback is never invoked.
     */
    override fun set(parameters: Map<String, Any>, callback: (Map<String, Any>) -> Unit) {
    }

}
