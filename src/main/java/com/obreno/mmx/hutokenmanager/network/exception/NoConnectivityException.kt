/*
 * IOException with a fixed message, thrown by ConnectivityInterceptor when offline.
 */
package com.obreno.mmx.hutokenmanager.network.exception

import java.io.IOException

class NoConnectivityException: IOException() {
    override val message: String
        get() = "No connectivity exception"
}
