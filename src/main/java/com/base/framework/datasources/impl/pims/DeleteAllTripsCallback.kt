/*
 * Collects the IDs of the received trips for one car and hands them to the data source's
 * deleteTripList. The outer callback is passed through, so it receives the final result.
 */
package com.base.framework.datasources.impl.pims

import com.base.domain.entities.TripBOMyM
import com.base.utils.CallBackListener
import com.base.utils.Failure

class DeleteAllTripsCallback(
	private val callback: CallBackListener<Unit>?,
	private val dataSource: PIMSTripNDriveDataSourceImpl,
	private val carId: String
) : CallBackListener<List<TripBOMyM>> {

	override fun invoke(data: List<TripBOMyM>) {
		val invalidTripsIDs = data.map { it.idTrip }
		// With no trips, success is reported at once and no delete call is made.
		if (invalidTripsIDs.isEmpty())
			callback?.invoke(Unit)
		else
			dataSource.deleteTripList(carId, invalidTripsIDs.toMutableList(), callback)
	}

	override fun onError(error: Failure) {
		callback?.onError(error)
	}
}
