/*
 * Holds empty-view data, a period text and a label id, each starting empty or zero.
 */
package com.base.domain.entities

data class DashboardTabData(
    var dashboardTabEmptyViewData: DashboardTabEmptyViewData = DashboardTabEmptyViewData(),

    var periodDateText: String = "",
    var filterDateLabelResId: Int = 0
)
