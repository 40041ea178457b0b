/*
 * Holds a mutable list of trip ids, a vin and a has-more flag that callers must always supply.
 */
package com.peldeto.mym.smartapps.domain.entities

class CarProtocolSuccessData (
    var tripIds: MutableList<Long> = mutableListOf(),
    var vin: String = "",
    var isHasMore: Boolean
)
