/*
 * Starts a trip file import through tripsJSONImporter and reports its outcome to the callback
 * given to importFile. The outcome comes back over the event bus as either
 * CarProtocolTripsImportedEvent or CarProtocolTripsImportErrorEvent. The callback is stored before
 * the import starts, so a result posted during importFile still reaches it. Only the latest
 * callback is kept.
 */
package com.base.framework.datasources.impl

import android.net.Uri

import com.base.data.datasources.DrivingDataSettingsDataSource
import com.base.domain.entities.ResultEvent
import com.base.utils.drivingdatasetting.TripsJSONImporter
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportErrorEvent
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportedEvent

import de.greenrobot.event.EventBus

class DrivingDataSettingsDataSourceImpl constructor(
    bus: EventBus,
    private val tripsJSONImporter: TripsJSONImporter
) : DrivingDataSettingsDataSource(bus) {

    private var callback: ((ResultEvent<CarProtocolTripsImportedEvent>) -> kotlin.Unit)? = null

    override fun importFile(selectedCarVIN: String, uri: Uri, callback: (ResultEvent<CarProtocolTripsImportedEvent>) -> kotlin.Unit) {
        this.callback = callback
        tripsJSONImporter.importFile(selectedCarVIN, uri)
    }

    /**
     * Passes the whole imported event through unchanged, so the caller reads the import details
     * from it.
     */
    override fun onEvent(event: CarProtocolTripsImportedEvent) {
        val successEvent = ResultEvent.Success(event)
        this.callback?.let {
            it.invoke(successEvent)
        }
    }

    /**
     * The failure carries only the event's error code.
     */
    override fun onEvent(event: CarProtocolTripsImportErrorEvent) {
        val errorEvent = ResultEvent.Failure(event.errorCode)
        this.callback?.let {
            it.invoke(errorEvent)
        }
    }

    override fun registerBus() {
        this.register()
    }

    override fun unregisterBus() {
        this.unregister()
    }
}
