package com.peldeto.mym.maintenance.view.fragments

/**
 * Second tab ("done") of the maintenance home for a PAS car: the PAS timeline in its performed
 * mode, which lists the performed steps.
 */
class MaintenanceDonePasTimelineFragment : MaintenanceFuturePasTimelineFragment() {
    init {
        isPerformed = true
    }
}
