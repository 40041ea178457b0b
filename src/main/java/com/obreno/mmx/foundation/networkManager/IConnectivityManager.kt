/*
 * Contract for starting connectivity monitoring and reading the current status.
 */
package com.obreno.mmx.foundation.networkManager

interface IConnectivityManager {
    fun subscribe()
    var connectivityStatus: ConnectivityStatus
}
