/*
 * Checks ConnectivityUtils' fast-link and Wi-Fi checks against an active network set through
 * Robolectric's ConnectivityManager shadow. The network helper replaces the active network before
 * each check, a table of rows drives both static checks, and a disconnected Wi-Fi is then checked
 * through an instance.
 */
package com.base.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class ConnectivityUtilsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * The connected flag sets both the state and the detailed state, so the two never disagree.
     */
    private fun network(type: Int, subtype: Int, connected: Boolean = true) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        val detailed = if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed, type, subtype, connected, state))
    }

    /** Wi-Fi and 3G or later count as fast; 2G and a dropped link do not; only Wi-Fi is Wi-Fi. */
    @Test
    fun wifiOrFastMobileOnly() {
        val cases = listOf(
            Triple(ConnectivityManager.TYPE_WIFI, 0, true),
            Triple(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true),
            Triple(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, false)
        )
        for ((type, subtype, fast) in cases) {
            network(type, subtype)
            assertEquals("type $type/$subtype", fast, ConnectivityUtils.isConnectedWifiOrMobileFast(context))
            // The Wi-Fi check is expected to be true on the Wi-Fi row alone, whatever its speed.
            assertEquals(type == ConnectivityManager.TYPE_WIFI, ConnectivityUtils.isWifiConnected(context))
        }
        network(ConnectivityManager.TYPE_WIFI, 0, connected = false)
        // The network type is still Wi-Fi here, so the false comes from the dropped link alone.
        assertEquals(false, ConnectivityUtils(context).isConnectedWifiOrMobileFast())
    }
}
