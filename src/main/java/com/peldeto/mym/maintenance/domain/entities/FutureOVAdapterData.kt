/*
 * Mutable holder of timeline items, a zoom flag, a mileage-editable flag and alerts; every field
 * has a default, so it can be built empty.
 */
package com.peldeto.mym.maintenance.domain.entities

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mym.maintenance.view.items.OVItemTimeline

data class FutureOVAdapterData(
    var list: List<OVItemTimeline> = emptyList(),
    var isZoom: Boolean = false,
    var isMileageEditable: Boolean = false,
    var alertList: List<AlertBO> = emptyList()
)
