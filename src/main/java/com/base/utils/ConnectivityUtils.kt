/*
 * Reads the active network from the system connectivity service and classifies it: Wi-Fi counts,
 * mobile counts only for the listed fast subtypes, and anything else or no connection does not.
 * The instance method forwards to the static one with its stored context, and Java callers reach
 * the static ones directly.
 */
package com.base.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager

/**
 * The state of the active network: connected over Wi-Fi, or over a mobile network fast enough
 * for data (3G and later; 2G types such as GPRS, EDGE, CDMA or 1xRTT are slow).
 */
class ConnectivityUtils(private val context: Context) {

    fun isConnectedWifiOrMobileFast(): Boolean = isConnectedWifiOrMobileFast(context)

    companion object {

        // Gives null when the service is missing or is not a ConnectivityManager, so both checks
        // then report false.
        private fun activeNetwork(context: Context): NetworkInfo? =
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo

        @JvmStatic
        fun isWifiConnected(context: Context): Boolean {
            val info = activeNetwork(context)
            return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
        }

        @JvmStatic
        fun isConnectedWifiOrMobileFast(context: Context): Boolean {
            val info = activeNetwork(context) ?: return false
            // A network that exists but is not yet connected counts as offline.
            if (!info.isConnected) return false
            return when (info.type) {
                ConnectivityManager.TYPE_WIFI -> true
                // For example, an LTE subtype gives true, while EDGE is not listed and gives
                // false.
                ConnectivityManager.TYPE_MOBILE -> isFastMobile(info.subtype)
                else -> false
            }
        }

        // Any subtype not listed, including unknown ones, gives false.
        private fun isFastMobile(subtype: Int): Boolean = when (subtype) {
            TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_LTE,
            TelephonyManager.NETWORK_TYPE_NR -> true
            else -> false
        }
    }
}
