/*
 * Groups a date's trips and keeps a running distance total next to the child list. sumDistance
 * changes only through the add and remove methods, so editing children directly leaves the total
 * stale.
 */
package com.base.domain.entities

import java.util.ArrayList
import java.util.Date

open class TripGroup(var date: Date) {
    var id: Int = 0
    var name: String? = null
    var sumDistance: Float = 0.toFloat()
    var children: MutableList<TripBOMyM> = ArrayList()

    val childrenCount: Int
        get() = children.size

    fun addChildTrip(position: Int, trip: TripBOMyM) {
        children.add(position, trip)
        sumDistance += trip.distance
    }

    fun addChildTrip(trip: TripBOMyM) {
        children.add(trip)
        // Trips with zero or negative distance are added to the list but not to the total.
        if (trip.distance > 0) {
            sumDistance += trip.distance
        }
    }

    /**
     * Returns true once the group is empty, for example after removing its only trip; an
     * out-of-range position throws before anything changes.
     */
    fun removeChildTrip(childPosition: Int): Boolean {
        if (children[childPosition].distance > 0) {
            sumDistance -= children[childPosition].distance
        }
        children.removeAt(childPosition)

        return children.isEmpty()
    }

    fun containsChildTrip(trip: TripBOMyM?): Boolean {
        return children.contains(trip)
    }
}
