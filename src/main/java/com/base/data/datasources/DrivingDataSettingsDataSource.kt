/*
 * Event-bus base class that imports a trips file from a Uri for a VIN and answers through a
 * ResultEvent callback.
 */
package com.base.data.datasources

import com.base.framework.datasources.impl.EventBusDataSource
import de.greenrobot.event.EventBus
import android.net.Uri
import com.base.domain.entities.ResultEvent
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportErrorEvent
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportedEvent

abstract class DrivingDataSettingsDataSource(bus: EventBus) : EventBusDataSource(bus) {
    abstract fun importFile(selectedCarVIN: String, uri: Uri, callback: (ResultEvent<CarProtocolTripsImportedEvent>) -> kotlin.Unit)
    /**
     * The two onEvent overloads take the imported and import-error bus events; the first has the
     * same type that the importFile callback carries.
     */
    abstract fun onEvent(event: CarProtocolTripsImportedEvent)
    abstract fun onEvent(event: CarProtocolTripsImportErrorEvent)
    abstract fun registerBus()
    abstract fun unregisterBus()
}
