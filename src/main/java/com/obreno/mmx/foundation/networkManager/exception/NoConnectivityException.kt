/*
 * An IOException whose message always reports missing network connectivity.
 */
package com.obreno.mmx.foundation.networkManager.exception

import java.io.IOException

class NoConnectivityException : IOException() {
    override val message: String
        get() = "No connectivity exception"
}
