/*
 * Sends in-process notifications through a lazily built IccEngine and network requests through a
 * lazily built NetworkManager, logging each call at debug level first. Each subscription is also
 * recorded in PIMSNotificationReference so other code can ask whether a notification has a
 * listener. Nothing is built at construction time: the engine appears on the first notification
 * call and the network client on the first request.
 */
package com.obreno.mmx.foundation.communication

import android.content.Context
import com.obreno.mmx.foundation.genericComponent.GenericCoreComponent
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import com.obreno.mmx.foundation.networkManager.Network
import com.obreno.mmx.foundation.networkManager.NetworkManager
import com.obreno.mmx.foundation.networkManager.NetworkRequest
import com.obreno.mmx.foundation.networkManager.NetworkResponse
import com.obreno.mmx.foundation.networkManager.api.KtorBuilder
import com.obreno.mmx.foundation.tools.PIMSNotification
import com.obreno.mmx.foundation.tools.TokenType
import kotlinx.coroutines.CoroutineScope

internal class CommunicationManager(
    private val context: Context,
    private val component: GenericCoreComponent,
    private val scope: CoroutineScope
) : ICommunicationManager {

    /**
     * Shares this manager's scope, which the engine uses to launch sends and removals as
     * coroutines.
     */
    private val iccEngine: IccEngine by lazy { IccEngine(scope) }
    /**
     * Built once, from the context and the component's user session manager; the session
     * environment is read only at that first access and is null when no session exists.
     */
    val networkManager: NetworkManager by lazy {
        val ktorClient = KtorBuilder.create(context, component.userSessionManager)
        Network(component.userSessionManager.getUserSession()?.environment, ktorClient).run { NetworkManager(this) }
    }

    override fun <T> addNotificationToListen(
        notifications: List<PIMSNotification>,
        action: ((T) -> Unit)?
    ) {
        PIMSLogger.d("notifications: $notifications")
        // The subscription is registered before it is recorded, so the reference list only gains
        // entries the engine has already accepted.
        iccEngine.addNotificationToListen(notifications, action)
        // Entries are appended, so subscribing the same notification twice stores it twice.
        PIMSNotificationReference.add(notifications)
    }

    override fun sendNotification(notification: PIMSNotification) {
        PIMSLogger.d("notification: $notification")
        // Returns at once; the publish runs later in a coroutine on the scope.
        iccEngine.sendNotification(notification)
    }

    override fun removeNotification(notifications: List<PIMSNotification>?) {
        PIMSLogger.d("notifications: $notifications")
        iccEngine.removeNotification(notifications)
    }

    /**
     * All five request methods pass the request and token type through unchanged, and whichever
     * runs first builds the network client.
     */
    override suspend fun <T> get(request: NetworkRequest, tokenType: TokenType): NetworkResponse<T> {
        PIMSLogger.d("request: $request, tokenType: $tokenType")
        return networkManager.get(request, tokenType)
    }

    override suspend fun <T> post(request: NetworkRequest, tokenType: TokenType): NetworkResponse<T> {
        PIMSLogger.d("request: $request, tokenType: $tokenType")
        return networkManager.post(request, tokenType)
    }

    override suspend fun <T> update(request: NetworkRequest, tokenType: TokenType): NetworkResponse<T> {
        PIMSLogger.d("request: $request, tokenType: $tokenType")
        return networkManager.update(request, tokenType)
    }

    override suspend fun <T> patch(request: NetworkRequest, tokenType: TokenType): NetworkResponse<T> {
        PIMSLogger.d("request: $request, tokenType: $tokenType")
        return networkManager.patch(request, tokenType)
    }

    override suspend fun <T> delete(request: NetworkRequest, tokenType: TokenType): NetworkResponse<T> {
        PIMSLogger.d("request: $request, tokenType: $tokenType")
        return networkManager.delete(request, tokenType)
    }
}
