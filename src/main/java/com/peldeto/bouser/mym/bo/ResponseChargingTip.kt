/*
 * Wraps a list of ChargingTipBO items under the property name list.
 */
package com.peldeto.bouser.mym.bo

data class ResponseChargingTip(
    var list:List<ChargingTipBO>
)
