package com.base.data.datasources

import android.net.Uri
import com.base.domain.entities.ResultEvent
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportErrorEvent
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportedEvent

interface DrivingDataSettingsDataSource {
    fun importFile(selectedCarVIN: String, uri: Uri, callback: (ResultEvent<CarProtocolTripsImportedEvent>) -> kotlin.Unit)
    fun onEvent(event: CarProtocolTripsImportedEvent)
    fun onEvent(event: CarProtocolTripsImportErrorEvent)
    fun registerBus()
    fun unregisterBus()
}
