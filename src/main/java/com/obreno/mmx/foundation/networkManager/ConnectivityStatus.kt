/*
 * Connectivity state of the network: connected, not connected, or unknown.
 */
package com.obreno.mmx.foundation.networkManager

enum class ConnectivityStatus {
    Connected,
    NotConnected,
    Unknown
}
