/*
 * Holds one charging tip's fields, each immutable and nullable, as a data class.
 */
package com.peldeto.bouser.mym.bo

data class ChargingTipBO(
        val id: Int?,
        val vehicle_type: String?,
        val title: String?,
        val description:String?,
        val url_label: String?,
        val url: String?
)
