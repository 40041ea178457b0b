package com.obreno.cd2.vehicleconnection.model

/**
 * Protocol a vehicle connection runs over: the CarEasyApps (CEA) protocol or the Altran protocol
 */
enum class VCProtocol {
    CEA,
    ALTRAN
}
