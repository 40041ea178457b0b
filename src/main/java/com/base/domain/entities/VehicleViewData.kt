/*
 * Holds per-vehicle flags and an optional BTA contract for display. Every field is mutable and has
 * a default, so an instance can be built empty and filled in later.
 */
package com.base.domain.entities

data class VehicleViewData(var isBTACompatible : Boolean = false,
                           var isCodeSecureOk : Boolean = false,
                           var isConnectPackActivitate : Boolean = false,
                           var btaContract : UserContractBOMyM? = null,
                           var isSmartAppsV1Compatible: Boolean = false,
                           var isCEAEligible: Boolean = false,
                           var hasTrips: Boolean = false,
                           var isEligibleRccUpdateSoftware: Boolean = false

)
