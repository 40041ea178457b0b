/*
 * Maps each stat type to its view data in a mutable hash map.
 */
package com.peldeto.mym.smartapps.domain.entities

import com.base.domain.entities.StatTypeData

data class DashboardViewData (
    var data: HashMap<StatTypeData, ViewData> = hashMapOf()
)
