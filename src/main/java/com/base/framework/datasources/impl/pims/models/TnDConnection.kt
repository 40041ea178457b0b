/*
 * Holds a connection's vin, protocol, model, version and privacy, and keeps the raw status private
 * behind an enum getter.
 */
package com.base.framework.datasources.impl.pims.models

data class TnDConnection (
    var vin:String? = null,
    private var status:String? = null,
    var protocol:String? = null,
    var model:String? = null,
    var version:String? = null,
    var privacy:String? = null
){
    enum class TnDConnectionStatus {
        CONNECTED, DISCONNECTED
    }

    private val CONNECTED:String = "Connected"
    private val DISCONNECTED:String = "Disconnected"

    /**
     * Matching is exact and case-sensitive, so null or text such as "connected" yields
     * DISCONNECTED.
     */
    fun getConnectionStatus() : TnDConnectionStatus{
        return when (status) {
            CONNECTED -> TnDConnectionStatus.CONNECTED
            DISCONNECTED -> TnDConnectionStatus.DISCONNECTED
            else -> TnDConnectionStatus.DISCONNECTED
        }
    }

    fun getPrivacyStatus(): String? {
        return this.privacy
    }
}
