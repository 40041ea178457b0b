/*
 * Represents today's point on the timeline. It carries the current mileage and a
 * next-maintenance-soon flag, which starts false. The flag stays false until
 * setNextMaintenanceSoon1 or the property changes it, and the ...1 accessors use the same
 * properties.
 */
package com.peldeto.mym.maintenance.view.items

import java.util.Date

/**
 * --------------------------------------------------------------------------------------------------------------

 * OV Version

 * Timeline RecyclerView : item today

 * ---------------------------------------------------------------------------------------------------------------
 */
class ItemTodayOV(date: Date, mileage: Long): OVItemTimeline(date) {

    /**
     * Nullable in type, though the constructor always stores the non-null Long it receives.
     */
    var mileage: Long?
    var isNextMaintenanceSoon: Boolean

    init {
        isNextMaintenanceSoon = false
        this.mileage = mileage
    }

    override fun getTypeItemTimeline(): Int {
        return TYPE_TIMELINE_TODAY
    }

    fun isNextMaintenanceSoon1(): Boolean {
        return isNextMaintenanceSoon
    }

    fun setNextMaintenanceSoon1(nextMaintenanceSoon: Boolean) {
        isNextMaintenanceSoon = nextMaintenanceSoon
    }

    fun getMileage1(): Long? {
        return mileage
    }
}
