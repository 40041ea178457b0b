/*
 * Callback reporting that new trips were fetched successfully.
 */
package com.base.framework.callback

interface FetchNewTripsCallback {
    /**
     * The flag marks the last trip; there is no error method.
     */
    fun getNewTripSuccess(isLastTrip: Boolean)
}
