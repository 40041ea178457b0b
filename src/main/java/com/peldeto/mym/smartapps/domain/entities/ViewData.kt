/*
 * Mutable view state; each DurationData default is a new instance for every construction.
 */
package com.peldeto.mym.smartapps.domain.entities

import com.peldeto.mym.stats.StatsResult

data class ViewData(
    var result: StatsResult? = null,
    var isCitroen: Boolean = false,
    var lastTitle: String = "",
    var totalDurationData: DurationData = DurationData(),
    var previousDurationData: DurationData = DurationData()
)
