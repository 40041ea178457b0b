/*
 * Turns the context's network availability flow into connectivity notifications. A Connected
 * status publishes Available and any other status publishes NotAvailable, but each is published
 * only when some component listens for it. getInstance keeps one shared instance behind
 * double-checked locking. Collection begins only once subscribe is called, and the status is read
 * fresh from the context on every access.
 */
package com.obreno.mmx.foundation.networkManager

import android.content.Context
import com.obreno.mmx.foundation.communication.PIMSNotificationReference
import com.obreno.mmx.foundation.extensions.getConnectivityStatus
import com.obreno.mmx.foundation.extensions.networkAvailableFlow
import com.obreno.mmx.foundation.notificationCenter.PIMSNotificationCenter
import com.obreno.mmx.foundation.tools.PIMSNotification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class ConnectivityManager(
    val context: Context,
    val scope: CoroutineScope
) : IConnectivityManager {

    override fun subscribe() {
        scope.launch {
            context.networkAvailableFlow().collect {
                when (it) {
                    ConnectivityStatus.Connected -> {
                        val notification = PIMSNotification.Connectivity.Available
                        if (PIMSNotificationReference.hasComponentOnListen(notification)) {
                            PIMSNotificationCenter.publish(notification)
                        }
                    }
                    else -> {
                        val notification = PIMSNotification.Connectivity.NotAvailable
                        if (PIMSNotificationReference.hasComponentOnListen(notification)) {
                            PIMSNotificationCenter.publish(notification)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Volatile, so an instance written inside the lock is visible to threads taking the
         * unlocked fast path.
         */
        @Volatile private var INSTANCE: IConnectivityManager? = null

        fun getInstance(scope: CoroutineScope, context: Context): IConnectivityManager =
            INSTANCE ?: synchronized(this) {
                // Rechecked under the lock so racing callers build only one instance; later calls
                // ignore their scope and context.
                INSTANCE ?: ConnectivityManager(context, scope).also { INSTANCE = it }
            }
    }

    override var connectivityStatus: ConnectivityStatus
        get() = context.getConnectivityStatus()
        set(_) {}
}
