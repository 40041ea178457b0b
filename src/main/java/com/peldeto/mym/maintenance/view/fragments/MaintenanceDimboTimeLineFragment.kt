package com.peldeto.mym.maintenance.view.fragments

/**
 * Second tab ("done") of the maintenance home for a car with interventions: the maintenance
 * performed and declared (the e-book), shown by the timeline in its performed mode.
 */
class MaintenanceDimboTimeLineFragment : MaintenanceFuturePasTimelineFragment() {
    init {
        isPerformed = true
    }
}
