/*
 * Marks a year boundary in the timeline; it only passes its date to OVItemTimeline and reports
 * TYPE_TIMELINE_DECORATOR_YEAR as its timeline type.
 */
package com.peldeto.mym.maintenance.view.items

import java.util.Date

/**
 * --------------------------------------------------------------------------------------------------------------

 * OV Version

 * Timeline RecyclerView décorateur : affichage de l'année

 * ---------------------------------------------------------------------------------------------------------------
 */
class ItemDecoratorYearOV(date: Date) : OVItemTimeline(date) {

    override fun getTypeItemTimeline(): Int {
        return TYPE_TIMELINE_DECORATOR_YEAR
    }
}
