/*
 * Keeps the user's uin, cardata and session record in the data manager's secure store, and hands
 * out tokens to callers. When a stored token is missing or stale, it fetches one by exchanging
 * notifications with other components. A token request first reads the stored session. When
 * nothing usable is stored, it checks that some component listens for the need notification,
 * registers a listener for the reply notifications, and then sends the request. Replies come back
 * through onResponseReceived, which drops the listener and either rereads the stored token or
 * passes the error on. setToken writes a token into the session and broadcasts the outcome. CEA
 * tokens are kept as a JSON map keyed by uin, so a uin must be stored before they can be read or
 * written.
 */
package com.obreno.mmx.foundation.userSession

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obreno.mmx.foundation.communication.PIMSNotificationReference
import com.obreno.mmx.foundation.extensions.availableTokenNotification
import com.obreno.mmx.foundation.extensions.downloadFailedNotification
import com.obreno.mmx.foundation.extensions.hide
import com.obreno.mmx.foundation.extensions.isCEATokenValid
import com.obreno.mmx.foundation.extensions.needTokenNotification
import com.obreno.mmx.foundation.extensions.refreshTokenNotification
import com.obreno.mmx.foundation.extensions.requestTokenNotifications
import com.obreno.mmx.foundation.genericComponent.GenericCoreComponent
import com.obreno.mmx.foundation.monitoring.ErrorMessage
import com.obreno.mmx.foundation.monitoring.PIMSError
import com.obreno.mmx.foundation.monitoring.PIMSErrorFactory
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import com.obreno.mmx.foundation.tools.DataSerialization
import com.obreno.mmx.foundation.tools.PIMSNotification
import com.obreno.mmx.foundation.tools.StoreMode
import com.obreno.mmx.foundation.tools.TokenType
import com.obreno.mmx.foundation.tools.UserSession
import com.obreno.mmx.foundation.userSession.model.CEATokenDate

/**
 * This class allows to manage the user session (uin, cardata, customerId, tokens, ...)
 *
 * @property componentReference reference to the Foundation component
 */
internal class UserSessionManager(
    private val componentReference: GenericCoreComponent
) : IUserSessionManager {

    /**
     * Returns the uin
     * @return uin
     */
    @Throws
    override fun getUin(): String? {
        // The safe cast turns a missing entry, or a stored value of another type, into null
        // instead of throwing.
        return componentReference.dataManager.read(
            key = "uin",
            mode = StoreMode.SECURE
        ) as? String
    }

    /**
     * Store the uin
     *
     * @param value uin
     */
    @Throws
    override fun setUin(value: String?) {
        // A null value stores nothing and leaves any earlier uin in place; only a warning is
        // logged.
        value?.let {
            return componentReference.dataManager.create(
                key = "uin",
                data = it,
                mode = StoreMode.SECURE
            )
        } ?: {
            // The block after the elvis operator is a lambda invoked at once, so the warning runs
            // only when value is null.
            PIMSLogger.w("value is null, process cancelled")
        }()
    }

    /**
     * Returns the cardata
     *
     * @return cardata
     */
    @Throws
    override fun getCarData(): String? {
        // Same lookup as getUin, under the "cardata" key in the secure store.
        return componentReference.dataManager.read(
            key = "cardata",
            mode = StoreMode.SECURE
        ) as? String
    }

    /**
     * Store the cardata
     *
     * @param value cardata
     */
    @Throws
    override fun setCarData(value: String?) {
        // Like setUin, a null value stores nothing and only logs a warning.
        value?.let {
            return componentReference.dataManager.create(
                key = "cardata",
                data = it,
                mode = StoreMode.SECURE
            )
        } ?: {
            PIMSLogger.w("value is null, process cancelled")
        }()
    }

    /**
     * Set the user session (uin, cardata, customerId, tokens, ...)
     *
     * @param userSession user session information
     * @param callback to notify the success of the operation
     */
    @Throws
    override fun setUserSession(userSession: UserSession, callback: ((Boolean) -> Unit)?) {
        // hideData keeps the raw session contents out of the log.
        PIMSLogger.d("userSession: ${userSession.hideData()}")
        // The whole session replaces the "user_session" entry. The callback receives the store's
        // success flag.
        return componentReference.dataManager.create(
            key = "user_session",
            data = userSession,
            mode = StoreMode.SECURE,
            callback = callback
        )
    }

    /**
     * Returns the user session (uin, cardata, customerId, tokens, ...)
     *
     * @return user session information
     */
    @Throws
    override fun getUserSession(): UserSession? {
        // Whatever the store returns is turned into text before deserialization, so the result is
        // whatever DataSerialization.asObject builds from that text.
        val userSessionStr: String =
            componentReference.dataManager.read(key = "user_session", mode = StoreMode.SECURE).toString()
        return DataSerialization.asObject(UserSession::class.java, userSessionStr)
    }

    /**
     * Delete the user session
     *
     * @param callback to notify the success of the operation
     */
    @Throws
    override fun clearUserSession(callback: ((Boolean) -> Unit)?) {
        PIMSLogger.d("-->")
        // Only the "user_session" entry is deleted; uin and cardata stay under their own keys.
        componentReference.dataManager.delete(
            key = "user_session",
            mode = StoreMode.SECURE,
            callback = callback
        )
        PIMSLogger.d("<--")
    }

    /**
     * Return the requested token
     *
     * @param tokenType the type of the token
     * This parameter force the implementation to provide a supported token
     *
     * @param callback to receive the token
     * either a String or a [PIMSError]
     */
    @Throws
    override fun getToken(tokenType: TokenType, callback: (TokenResponse) -> Unit) {
        PIMSLogger.d("tokenType: $tokenType")
        // OTP tokens are never served from storage; each request goes out as a notification. Every
        // other type is read from the stored session first.
        when (tokenType) {
            is TokenType.OTPToken -> {
                sendTokenNotification(tokenType, callback)
            }
            else -> {
                // extractToken returns null when there is no session or no entry for this type.
                // The elvis operator at the end of this block then requests the token by
                // notification.
                extractToken(tokenType)?.let {
                    // If the token is CEATOKEN, a special treatment must be performed.
                    // Check its inner-date
                    if (TokenType.CEATokenV1 == tokenType || TokenType.CEATokenV2 == tokenType) {
                        // CEA tokens are stored per uin. Without a uin there is no key to look up,
                        // so the request fails with a missing-parameter error before any parsing.
                        if (getUin() == null) {
                            callback(
                                TokenResponse.Failure(
                                    PIMSErrorFactory.create(
                                        2101,
                                        ErrorMessage.missingParams("uin")
                                    )
                                )
                            )
                            return
                        }
                        val gson: Gson = Gson()
                        // The stored CEA value is a JSON object mapping each uin to a
                        // CEATokenDate, for example {"U1": {...}}. The anonymous TypeToken lets
                        // Gson build the map with typed values.
                        val centralMap = gson.fromJson(
                            it,
                            object : TypeToken<HashMap<String, CEATokenDate>>() {}.type
                        ) as HashMap<String, CEATokenDate>
                        // A uin with no entry in the map gives a null tokenDate.
                        val tokenDate: CEATokenDate? = centralMap[getUin()]
                        // A missing entry counts as invalid, so the request goes down the refresh
                        // path instead of failing.
                        val isValidCEAToken = tokenDate?.let { date -> date.isCEATokenValid() } ?: false
                        when (isValidCEAToken) {
                            true -> {
                                // Only the token field of the entry is returned, serialized back
                                // to JSON with the same Gson instance.
                                callback(
                                    TokenResponse.Success(
                                        DataSerialization.asJson(
                                            tokenDate?.token,
                                            gson
                                        )
                                    )
                                )
                            }
                            else -> refreshCEAToken(
                                tokenType = tokenType,
                                callback = callback
                            )
                        }
                    } else {
                        PIMSLogger.d("<-- result: ${it.hide()}")
                        // Non-CEA tokens are returned exactly as stored.
                        callback(TokenResponse.Success(it))
                    }
                } ?: sendTokenNotification(tokenType, callback)
            }
        }
    }

    /**
     * Send the "need token" notification and subscribe on the response
     *
     * @param tokenType the token type
     * @param callback to notify the response
     */
    private fun sendTokenNotification(
        tokenType: TokenType,
        callback: (TokenResponse) -> Unit
    ) {
        // Shared by OTP requests and by any type whose stored value is missing.
        val notification: PIMSNotification = tokenType.needTokenNotification()

        // When no component listens for the need notification, nobody could answer. The caller
        // gets a not-configured error at once and no listener is registered.
        if (!PIMSNotificationReference.hasComponentOnListen(notification)) {
            callback(
                TokenResponse.Failure(
                    PIMSErrorFactory.create(
                        2344,
                        ErrorMessage.componentNotConfigured("Foundation")
                    )
                )
            )
            return
        }

        val notificationsList: List<PIMSNotification> = tokenType.requestTokenNotifications()
        // The listener is registered before the request is sent, so a reply delivered while
        // sendNotification runs is not missed.
        subscribe(
            tokenType = tokenType,
            notificationsList = notificationsList
        ) {
            callback(it)
        }

        // The callback runs only when a reply notification reaches onResponseReceived, not as part
        // of this call's own steps.
        componentReference.communicationManager.sendNotification(notification)
    }

    /**
     * Stores token
     *
     * @param token the token
     * @param tokenType the tokenType
     */
    override fun setToken(token: String, tokenType: TokenType) {
        PIMSLogger.d("token: ${token.hide()}, tokenType: $tokenType")
        // Starts from an empty UserSession when none is stored, so the first token written creates
        // the session.
        val userSession: UserSession = getUserSession() ?: UserSession()
        // CustomerID goes into its own field and CEA tokens are merged into the per-uin map. Any
        // other type is put into tokens under its name, replacing an older value.
        when (tokenType) {
            is TokenType.CustomerID -> userSession.customerId = token
            is TokenType.CEATokenV1, is TokenType.CEATokenV2 -> {
                // The current map text for this CEA version is found under the token type's name,
                // the same key getToken reads.
                val centralString: String? = userSession.tokens?.get(tokenType.name)
                // An absent or empty entry starts a fresh map; otherwise the entries for other
                // uins are kept.
                val centralMap: MutableMap<String, CEATokenDate> = if (!centralString.isNullOrEmpty()) {
                    Gson().fromJson(
                        centralString,
                        object : TypeToken<HashMap<String, CEATokenDate>>() {}.type
                    ) as HashMap<String, CEATokenDate>
                } else {
                    mutableMapOf()
                }
                // The incoming token string is itself parsed as a CEATokenDate.
                val tokenDate: CEATokenDate? = DataSerialization.asObject<CEATokenDate>(CEATokenDate::class.java, token)
                // Without a uin, or when the token does not parse, the map is left unchanged and
                // the session is saved as it was read. Example: map {"U1": old} with uin U1 and
                // new token T gives {"U1": T}; with uin U2 it gives {"U1": old, "U2": T}.
                if (getUin() != null && tokenDate != null) {
                    val uin: String = getUin()!!
                    centralMap[uin] = tokenDate
                    // If the session has no tokens map, the safe call skips the write.
                    userSession.tokens?.put(tokenType.name, Gson().toJson(centralMap))
                }
            }
            else -> userSession.tokens?.put(tokenType.name, token)
        }

        // The save result decides which notification goes out, through handleCreateResult.
        return componentReference.dataManager.create(
            key = "user_session",
            data = userSession,
            mode = StoreMode.SECURE,
            callback = {
                handleCreateResult(tokenType = tokenType, result = it)
            }
        )
    }

    /**
     * Send a refresh token request
     *
     * @param tokenType token type
     * @param callback to notify the success or the error
     */
    override fun refreshToken(tokenType: TokenType, callback: (TokenResponse) -> Unit) {
        PIMSLogger.d("tokenType: $tokenType")
        // A type without a refresh notification gets an invalid-parameter error, and nothing is
        // registered or sent.
        val notification: PIMSNotification? = tokenType.refreshTokenNotification()
        if (notification == null) {
            val error = PIMSErrorFactory.create(2102, ErrorMessage.invalidParams("token type"))
            PIMSLogger.w("error: $error")
            callback(TokenResponse.Failure(error))
            return
        }

        // Same listener check as sendTokenNotification: the request fails at once when nothing
        // would answer.
        if (!PIMSNotificationReference.hasComponentOnListen(notification)) {
            callback(
                TokenResponse.Failure(
                    PIMSErrorFactory.create(2344, ErrorMessage.componentNotConfigured("Foundation"))
                )
            )
            return
        }

        val notificationsList: List<PIMSNotification> = tokenType.requestTokenNotifications()
        // Replies to a refresh are handled like replies to a first request: the stored token is
        // read back, or the error is passed on.
        subscribe(
            tokenType = tokenType,
            notificationsList = notificationsList
        ) {
            callback(it)
        }

        componentReference.communicationManager.sendNotification(notification)
    }

    /**
     * Remove the rotating token
     *
     * @param tokenType the token type
     */
    override fun removeToken(tokenType: TokenType) {
        // With no stored session there is nothing to remove and nothing is written.
        val userSession: UserSession? = getUserSession()
        when (tokenType) {
            is TokenType.CustomerID -> userSession?.customerId = null
            else -> userSession?.tokens?.remove(tokenType.name)
        }
        // The session is saved again without a callback, so no available or failed notification
        // follows a removal.
        userSession?.let {
            componentReference.dataManager.create(
                "user_session",
                data = it,
                mode = StoreMode.SECURE
            )
        }
    }

    /**
     * Set the download failed error
     *
     * @param tokenType the token type
     * @param error failed error
     */
    override fun setTokenError(tokenType: TokenType, error: PIMSError) {
        // The stored session is not changed; the failure is only broadcast as the type's
        // download-failed notification.
        PIMSLogger.w("tokenType: $tokenType, error: $error")
        componentReference.communicationManager.sendNotification(
            tokenType.downloadFailedNotification(error)
        )
    }

    /**
     * Check if the device is activated
     *
     * @param callback to notify the result of the operation
     */
    override fun isDeviceActivated(callback: (StepResult) -> Unit) {
        PIMSLogger.v("-->")

        // Fails immediately when no component listens for the activation request, so no listener
        // is left waiting.
        if (!PIMSNotificationReference.hasComponentOnListen(PIMSNotification.DeviceActivation.Needed)) {
            callback(
                StepResult.Failure(PIMSErrorFactory.create(2344, ErrorMessage.componentNotConfigured("Foundation")))
            )
            return
        }
        // The three answers the listener waits for. onDeviceActivationResult maps them to false,
        // to true, or to the carried error.
        val deviceActivationNotificationList = listOf(
            PIMSNotification.DeviceActivation.Available,
            PIMSNotification.DeviceActivation.NotAvailable,
            PIMSNotification.DeviceActivation.Failed()
        )

        // Registered before the request goes out, so an immediate answer is still caught.
        componentReference.communicationManager.addNotificationToListen<PIMSNotification>(
            deviceActivationNotificationList,
            action = {
                onDeviceActivationResult(deviceActivationNotificationList, it, callback)
            }
        )

        componentReference.communicationManager.sendNotification(
            PIMSNotification.DeviceActivation.Needed
        )

        PIMSLogger.v("<--")
    }

    /**
     * Look if the trusted phone number was registered
     *
     * @param callback to notify the result of the operation
     */
    override fun trustPhoneNumberAvailable(callback: (StepResult) -> Unit) {
        PIMSLogger.v("-->")
        if (!PIMSNotificationReference.hasComponentOnListen(PIMSNotification.TrustPhoneNumber.Needed)) {
            callback(
                StepResult.Failure(PIMSErrorFactory.create(2344, ErrorMessage.componentNotConfigured("Foundation")))
            )
            return
        }

        // The three answers to the trust phone number request; onTrustPhoneNumberResult maps them
        // to false, to true, or to the carried error.
        val trustPhoneNumberStatusNotificationList = listOf(
            PIMSNotification.TrustPhoneNumber.Available,
            PIMSNotification.TrustPhoneNumber.NotAvailable,
            PIMSNotification.TrustPhoneNumber.Failed()
        )

        // As in isDeviceActivated, the listener is in place before the request is sent.
        componentReference.communicationManager.addNotificationToListen<PIMSNotification>(
            trustPhoneNumberStatusNotificationList,
            action = {
                onTrustPhoneNumberResult(trustPhoneNumberStatusNotificationList, it, callback)
            }
        )

        componentReference.communicationManager.sendNotification(
            PIMSNotification.TrustPhoneNumber.Needed
        )
        PIMSLogger.v("<--")
    }

    /**
     * Get the requested token
     *
     * @param tokenType the type of the token
     */
    private fun extractToken(tokenType: TokenType): String? {
        PIMSLogger.d("--> tokenType: $tokenType")
        // CustomerID lives in its own field. Other types are looked up in tokens by the type's
        // name, the same key setToken writes.
        val result = when (tokenType) {
            is TokenType.CustomerID -> getUserSession()?.customerId
            else -> getUserSession()?.tokens?.get(tokenType.name)
        }
        PIMSLogger.d("<-- result: ${result?.let { it.hide() }}")
        return result
    }

    /**
     * Refresh cea token
     * */
    private fun refreshCEAToken(tokenType: TokenType, callback: (TokenResponse) -> Unit) {
        PIMSLogger.d("-->")
        // Refreshing a CEA token requires cardata. Without it the caller gets a missing-parameter
        // error and no notification is sent.
        if (getCarData() == null) {
            callback(
                TokenResponse.Failure(
                    PIMSErrorFactory.create(
                        2101,
                        ErrorMessage.missingParams("cardata")
                    )
                )
            )
            return
        }
        // The same need notification as a first request is used; only the cardata precondition
        // differs.
        val notification: PIMSNotification = tokenType.needTokenNotification()

        if (!PIMSNotificationReference.hasComponentOnListen(notification)) {
            callback(
                TokenResponse.Failure(
                    PIMSErrorFactory.create(
                        2344,
                        ErrorMessage.componentNotConfigured("Foundation")
                    )
                )
            )
            return
        }

        val userSession: UserSession = getUserSession() ?: UserSession()
        val centralString: String? = userSession.tokens?.get(tokenType.name)
        if (!centralString.isNullOrBlank()) {
            val centralMap = Gson().fromJson(
                centralString,
                object : TypeToken<HashMap<String, CEATokenDate>>() {}.type
            ) as HashMap<String, CEATokenDate>
            val tokenDate: CEATokenDate? = DataSerialization.asObject<CEATokenDate>(CEATokenDate::class.java, null)
            if (getUin() != null && tokenDate != null) {
                val uin: String = getUin()!!
                centralMap[uin] = tokenDate
                userSession.tokens?.put(tokenType.name, Gson().toJson(centralMap))
            }
        }
        val notificationsList: List<PIMSNotification> = tokenType.requestTokenNotifications()

        // When an "available" notification arrives, the token is read back from storage. A
        // "download failed" notification returns its error.
        componentReference.communicationManager.addNotificationToListen<PIMSNotification>(
            notificationsList,
            action = {
                onResponseReceived(tokenType, notificationsList, it, callback)
            }
        )

        // Sent only after the listener is in place; the callback fires later from
        // onResponseReceived.
        componentReference.communicationManager.sendNotification(notification)
        PIMSLogger.v("<--")
    }

    /**
     * Notify the result of the customerId or tokens storage
     *
     * @param tokenType token type
     * @param result to notify if save is successful
     */
    @Throws
    internal fun handleCreateResult(tokenType: TokenType, result: Boolean) {
        PIMSLogger.v("-->")

        // The when is the returned expression, and also logs the exit after whichever branch ran.
        return when (result) {
            // A successful save broadcasts the token's available notification. onResponseReceived
            // answers that notification by reading the stored token back for a waiting request.
            true -> componentReference.communicationManager.sendNotification(
                tokenType.availableTokenNotification()
            )
            else -> setTokenError(
                tokenType = tokenType,
                error = PIMSErrorFactory.create(2345, "No data saved")
            )
        }.also {
            PIMSLogger.v("<--")
        }
    }

    /**
     * @param notificationsList the list of notification
     * @param pimsNotification the notification
     * @param callback to notify the operation result
     */
    private fun onDeviceActivationResult(
        notificationsList: List<PIMSNotification>,
        pimsNotification: PIMSNotification?,
        callback: (StepResult) -> Unit
    ) {
        PIMSLogger.d("notificationsList: $notificationsList, notification: $pimsNotification")

        // The listeners are removed at the first answer, so each isDeviceActivated call yields at
        // most one callback.
        componentReference.communicationManager.removeNotification(notificationsList)

        // Any other notification yields null, and the callback is not called.
        val result = when (pimsNotification) {
            is PIMSNotification.DeviceActivation.NotAvailable -> StepResult.Success(false)
            is PIMSNotification.DeviceActivation.Available -> StepResult.Success(true)
            is PIMSNotification.DeviceActivation.Failed -> StepResult.Failure(pimsNotification.error)
            else -> null
        }

        result?.let { callback(it) }
    }

    /**
     * @param notificationsList the list of notifications
     * @param notification the notification
     * @param callback to notify the operation result
     */
    private fun onTrustPhoneNumberResult(
        notificationsList: List<PIMSNotification>,
        notification: PIMSNotification?,
        callback: (StepResult) -> Unit
    ) {
        PIMSLogger.d("notificationsList: $notificationsList, notification: $notification")

        // Removed at the first answer, as in onDeviceActivationResult.
        componentReference.communicationManager.removeNotification(notificationsList)

        val result = when (notification) {
            is PIMSNotification.TrustPhoneNumber.NotAvailable -> StepResult.Success(false)
            is PIMSNotification.TrustPhoneNumber.Available -> StepResult.Success(true)
            is PIMSNotification.TrustPhoneNumber.Failed -> StepResult.Failure(notification.error)
            else -> null
        }

        result?.let { callback(it) }
    }

    /**
     * Register the response notification
     *
     * @param tokenType the token type
     * @param notificationsList a list of notifications to listen for the response
     * @param callback a callback to notify the response
     */
    private fun subscribe(
        tokenType: TokenType,
        notificationsList: List<PIMSNotification>,
        callback: (TokenResponse) -> Unit
    ) {
        PIMSLogger.d("tokenType: $tokenType, notifications: $notificationsList")

        // Every notification in the list goes to the same handler, which decides by the
        // notification's kind.
        componentReference.communicationManager.addNotificationToListen<PIMSNotification>(notificationsList) {
            onResponseReceived(tokenType, notificationsList, it, callback)
        }
    }

    /**
     * Receive the subscription notification
     *
     * @param tokenType the token type
     * @param notificationsList a list of notifications to listen for the response
     * @param pimsNotification the notification received
     * @param callback callback to notify the response
     */
    private fun onResponseReceived(
        tokenType: TokenType,
        notificationsList: List<PIMSNotification>,
        pimsNotification: PIMSNotification,
        callback: (TokenResponse) -> Unit
    ) {
        PIMSLogger.d(
            "tokenType: $tokenType, notifications: $notificationsList, pimsNotification: $pimsNotification"
        )
        // The listeners are removed before handling, so each request is answered from one
        // notification.
        unsubscribe(notificationsList)

        // Every Available notification takes the same path. The token actually read is chosen by
        // tokenType, not by which notification arrived. Each DownloadFailed notification passes
        // its own error to the caller, and other notifications produce no callback.
        when (pimsNotification) {
            // CVS
            PIMSNotification.CVSToken.Available,
            // CEATokenV1
            PIMSNotification.CEATokenV1.Available,
                // CEATokenV2
            PIMSNotification.CEATokenV2.Available,
                // OTPToken
            PIMSNotification.OTPToken.Available,
                // IDToken
            PIMSNotification.IDToken.Available,
                // RCZToken
            PIMSNotification.RCZToken.Available,
                // CustomerID Token
            PIMSNotification.CustomerID.Available -> {
                getReceivedToken(tokenType = tokenType, callback = callback)
            }
            // OTPToken
            is PIMSNotification.OTPToken.DownloadFailed -> {
                PIMSLogger.w("error: ${pimsNotification.error}")
                callback(TokenResponse.Failure(pimsNotification.error))
            }
            // CVSToken
            is PIMSNotification.CVSToken.DownloadFailed -> {
                PIMSLogger.w("error: ${pimsNotification.error}")
                callback(TokenResponse.Failure(pimsNotification.error))
            }
            // RCZToken
            is PIMSNotification.RCZToken.DownloadFailed -> {
                PIMSLogger.w("error: ${pimsNotification.error}")
                callback(TokenResponse.Failure(pimsNotification.error))
            }
            // CustomerID Token
            is PIMSNotification.CustomerID.DownloadFailed -> {
                PIMSLogger.w("error: ${pimsNotification.error}")
                callback(TokenResponse.Failure(pimsNotification.error))
            }
            // IDToken
            is PIMSNotification.IDToken.DownloadFailed -> {
                PIMSLogger.w("error: ${pimsNotification.error}")
                callback(TokenResponse.Failure(pimsNotification.error))
            }
            // CEATokenV1
            is PIMSNotification.CEATokenV1.DownloadFailed -> {
                PIMSLogger.w("error: ${pimsNotification.error}")
                callback(TokenResponse.Failure(pimsNotification.error))
            }
            // CEATokenV2
            is PIMSNotification.CEATokenV2.DownloadFailed -> {
                PIMSLogger.w("error: ${pimsNotification.error}")
                callback(TokenResponse.Failure(pimsNotification.error))
            }
            else -> {}
        }
    }

    /**
     * Get the received token
     * */
    private fun getReceivedToken(tokenType: TokenType, callback: (TokenResponse) -> Unit) {
        // When the announced token is not found in storage, the caller gets a "No data saved"
        // failure.
        extractToken(tokenType = tokenType)?.let {
            // CEA values need the per-uin map lookup; every other type is returned as stored.
            if (listOf(TokenType.CEATokenV1, TokenType.CEATokenV2).contains(tokenType)) {
                val centralMap = Gson().fromJson(
                    it,
                    object : TypeToken<HashMap<String, CEATokenDate>>() {}.type
                ) as HashMap<String, CEATokenDate>
                // Picks the entry for the current uin. With no uin or no matching entry, ceaToken
                // is null and asJson receives a null token.
                val ceaToken: CEATokenDate? = centralMap[getUin()]
                // The callback runs before setCarData and setUin are called.
                callback(TokenResponse.Success(DataSerialization.asJson(ceaToken?.token, Gson())))
                setCarData(null)
                setUin(null)
            } else {
                callback(TokenResponse.Success(it))
            }
        } ?: callback(
            TokenResponse.Failure(
                PIMSErrorFactory.create(2345, "No data saved")
            )
        )
    }

    /**
     * Un-subscribe notifications
     *
     * @param notificationsList the list of notifications
     */
    private fun unsubscribe(notificationsList: List<PIMSNotification>) {
        PIMSLogger.v("notificationsList: $notificationsList")
        // Removes every listener registered for this list of notifications in one call.
        componentReference.communicationManager.removeNotification(notificationsList)
    }
}
