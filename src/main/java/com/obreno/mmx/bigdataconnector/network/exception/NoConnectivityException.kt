/*
 * Reports missing network as an IOException with a fixed message, so OkHttp call failures carry
 * it.
 */
package com.obreno.mmx.bigdataconnector.network.exception

import java.io.IOException

class NoConnectivityException : IOException() {
    override val message: String
        get() {
            return "No connectivity exception"
        }
}
