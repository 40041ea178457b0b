/*
 * Bridges vehicle connection callbacks to the trip-and-drive subscription manager. Two processors
 * share one main-dispatcher scope. The connection callback tracks the connected vehicle,
 * subscribes trips only for listed VINs, and publishes connection status, events and errors. The
 * trip callback publishes new trips. startDiscover hands the VIN list to both processors before
 * discovery. disconnect clears this class's list and closes the link when a vehicle is held.
 */
package com.obreno.mmx.tripndrive.providers

import com.obreno.cd2.vehicleconnection.IVehicleConnection
import com.obreno.cd2.vehicleconnection.model.VCProtocol
import com.obreno.cd2.vehicleconnection.model.Vehicle
import com.obreno.mmx.foundation.tools.Brand
import com.obreno.mmx.foundation.tools.DispatcherProvider
import com.obreno.mmx.foundation.tools.Environment
import com.obreno.mmx.tripndrive.manager.TripAndDrive
import com.obreno.mmx.tripndrive.providers.events.ConnectionEvent
import com.obreno.mmx.tripndrive.providers.events.TripEvent
import com.obreno.mmx.tripndrive.providers.processors.AddressResolverProcessor
import com.obreno.mmx.tripndrive.providers.processors.ConnectionProcessor
import com.obreno.mmx.tripndrive.providers.processors.ReceiveTripProcessor
import com.obreno.mmx.tripndrive.providers.results.TNDResult
import com.obreno.mmx.tripndrive.utils.API
import com.obreno.mmx.tripndrive.utils.extensions.debug
import com.obreno.mmx.tripndrive.utils.extensions.discover
import com.obreno.mmx.tripndrive.utils.extensions.disconnect
import com.obreno.mmx.tripndrive.utils.extensions.getPrivacy
import com.obreno.mmx.tripndrive.utils.extensions.toMap
import com.obreno.mmx.tripndrive.utils.extensions.toPimsError
import com.obreno.mmx.tripndrive.utils.extensions.verbose
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.pow

/**
 * Provides a connection to the vehicle.
 * This class handles vehicle connection events and errors and forwards trips and connection status to subscribers.
 */
class VehicleConnectionProvider internal constructor(
    private val component: TripAndDrive,
    private val dispatchers: DispatcherProvider,
    private val vehicleConnection: IVehicleConnection,
    addressResolver: AddressResolverProcessor
) {
    // Vehicle connected
    private var vehicle: Vehicle? = null

    // Scope
    private val scope = CoroutineScope(dispatchers.main() + Job())

    /**
     * Only the first element of each pair, the VIN, is compared on connect here. Assigning this
     * property directly does not update the processors; only startDiscover does.
     */
    var vinSubscribed: List<Pair<String, Boolean>> = emptyList()

    // Processor responsible for handling vehicle events and user events
    // These will send the data received from the vehicle to the right subscriber
    internal var tripsProcessor: ReceiveTripProcessor = ReceiveTripProcessor(component.dbProvider, scope, addressResolver, vehicleConnection) {
        // Only NewTrip events reach subscribers; other trip events are dropped here.
        if (it is TripEvent.NewTrip) {
            component.subscriptionManager.notifyResult(API.TRIPS, mapOf("trip" to it.trip.toMap(), "type" to it.type))
        }
    }

    private var connectionProcessor: ConnectionProcessor = ConnectionProcessor(component.dbProvider, scope, vehicleConnection) {
        debug("onConnectionEvent", it.toString())
        when (it) {
            is ConnectionEvent.OnConnect -> {
                vehicle = it.vehicle
                // Trips are subscribed only when the connected VIN is in vinSubscribed, so an
                // empty list means no subscription. Missing session or component customer ids fall
                // back to empty strings.
                if (vinSubscribed.firstOrNull { pair -> pair.first == vehicle?.vin } != null) {
                    tripsProcessor.subscribeTrips(it.vehicle, component.userSessionManager.getUserSession()?.customerId ?: "", component.customerId ?: "")
                }

                // getVehicleInformation suspends and switches to the IO dispatcher, so it runs in
                // a coroutine. The vehicle field was set just above, so the map describes this
                // vehicle.
                scope.launch {
                    // The cast retypes the nullable-valued map as Map<String, Any> after "status"
                    // is added.
                    @Suppress("UNCHECKED_CAST")
                    component.subscriptionManager.notifyResult(API.CONNECTION, getVehicleInformation().toMutableMap().apply {
                        put("status", "Connected")
                    } as Map<String, Any>)
                }
            }

            is ConnectionEvent.OnDisconnect -> {
                // The VIN comes from the event rather than the field, and status is sent before
                // the field is cleared.
                component.subscriptionManager.notifyResult(API.CONNECTION, mapOf("vin" to it.vehicle.vin, "status" to "Disconnected"))
                vehicle = null
            }
            is ConnectionEvent.OnEvent -> {
                // Name and description are joined with a single space, e.g. "A B".
                component.subscriptionManager.notifyResult(API.EVENT, mapOf("event" to "${it.name} ${it.description}"))
            }
            is ConnectionEvent.OnFailure -> {
                component.subscriptionManager.notifyError(API.CONNECTION, it.error.toPimsError())
            }
        }
    }

    suspend fun startDiscover(vins: List<Pair<String, Boolean>>, brand: Brand, environment: Environment): TNDResult<Unit> {
        verbose("startDiscover", "vins: ${vins.joinToString()}, brand: $brand, environment: $environment")

        // Both processors receive the same list before discovery starts, so connections reported
        // during discovery are checked against it.
        vinSubscribed = vins
        tripsProcessor.vinSubscribed = vinSubscribed
        connectionProcessor.vinSubscribed = vinSubscribed

        return discover(vehicleConnection, vins, brand, environment)
    }

    suspend fun disconnect(): TNDResult<Unit> {
        verbose("disconnect")
        // Only this class's copy is reset; the processors keep the list set by startDiscover.
        vinSubscribed = emptyList()

        // Without a connected vehicle there is no link to close.
        return vehicle?.disconnect(vehicleConnection) ?: TNDResult.Success(Unit)
    }

    /**
     * For a connected vehicle, returns vin, protocol, model, version and privacy. Otherwise it
     * returns a map whose only entry is a null vin.
     */
    suspend fun getVehicleInformation(): Map<String, Any?> {
        verbose("getVehicleInformation", "vehicle: $vehicle")
        return vehicle?.let {
            val privacy = withContext(dispatchers.io()) {
                // The field is read again inside the IO block. If it has become null by then,
                // privacy is "Unknown".
                vehicle?.let {
                    // Privacy is queried only for CEA vehicles. Other protocols, or a null answer,
                    // give "Unknown".
                    if (it.protocol == VCProtocol.CEA) {
                        it.getPrivacy(vehicleConnection) ?: "Unknown"
                    } else {
                        "Unknown"
                    }
                } ?: "Unknown"
            }

            mutableMapOf<String, Any?>(
                "vin" to it.vin,
                "protocol" to when (it.protocol) {
                    VCProtocol.ALTRAN -> "Altran"
                    VCProtocol.CEA -> "CEA"
                },
                "model" to it.type,
                "version" to it.version.orEmpty(),
                "privacy" to privacy
            )
        } ?: mapOf("vin" to null)
    }

    companion object {
        /**
         * Evaluates to 65535f, the largest unsigned 16-bit value.
         */
        val INVALID_AUTONOMY: Float = (2f.pow(16) - 1)
    }
}
