package com.obreno.mmx.foundation.extensions

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import com.obreno.mmx.foundation.networkManager.ConnectivityStatus
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Return the connectivity
 *
 */
fun Context.getConnectivityStatus() : ConnectivityStatus {
    val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // Create connection value depending on the version of the SDK
    val connected = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        try {
            // A missing active network or missing capabilities counts as not connected; only
            // cellular, Wi-Fi and Ethernet transports count as connected.
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?.run {
                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            } ?: false
        } catch (e: Exception) {
            // Any failure while reading capabilities is logged and reported as Unknown, not
            // NotConnected.
            PIMSLogger.e(e)
            return ConnectivityStatus.Unknown
        }
    } else {
        @Suppress("DEPRECATION")
        try {
            // The older path also treats a connection still being set up as connected.
            connectivityManager.activeNetworkInfo?.isConnectedOrConnecting ?: false
        } catch (e: Exception) {
            PIMSLogger.e(e)
            return ConnectivityStatus.Unknown
        }
    }

    //Creation of the connectivityStatus
    return if (connected) {
        ConnectivityStatus.Connected
    } else ConnectivityStatus.NotConnected
}

/**
 * Return a [Flow] to check if there is a connectivity or not
 *
 * @return the flow that is the connectivity status
 */
fun Context.networkAvailableFlow(): Flow<ConnectivityStatus> = callbackFlow {

    val networkStateCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // trySend does not suspend, so it can be called from the system callback.
            trySend(ConnectivityStatus.Connected)
        }

        override fun onLost(network: Network) {
            // Sent for each lost network, so NotConnected can be emitted while another network is
            // still up.
            trySend(ConnectivityStatus.NotConnected)
        }
    }

    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val request = NetworkRequest.Builder().apply {
        // Only networks with internet capability trigger these callbacks.
        addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }.build()
    connectivityManager.registerNetworkCallback(request, networkStateCallback)
    // Keeps the flow open until collection stops, then unregisters the callback so it is not left
    // registered.
    awaitClose { connectivityManager.unregisterNetworkCallback(networkStateCallback) }
}
