/*
 * Turns vehicle connection changes into ConnectionEvent callbacks. At construction, a coroutine in
 * the given scope starts collecting the ConnectionFlowable's flow. Lost or failed connections go
 * straight to the callback. An available vehicle is first looked up in the database and in
 * vinSubscribed. When needed, SmartApps are configured through a suspend bridge over the callback
 * API, and the VIN is inserted before OnConnect is sent. Database or configuration problems are
 * reported as OnEvent messages instead.
 */
package com.obreno.mmx.tripndrive.providers.processors

import com.obreno.cd2.vehicleconnection.IVehicleConnection
import com.obreno.cd2.vehicleconnection.callbacks.VCConfigureSmartAppsCallback
import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.Vehicle
import com.obreno.mmx.tripndrive.providers.DatabaseProvider
import com.obreno.mmx.tripndrive.providers.events.ConnectionEvent
import com.obreno.mmx.tripndrive.providers.flows.ConnectionFlowable
import com.obreno.mmx.tripndrive.providers.results.ConnectionResult
import com.obreno.mmx.tripndrive.providers.results.VCResult
import com.obreno.mmx.tripndrive.utils.extensions.debug
import com.obreno.mmx.tripndrive.utils.extensions.warning
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class ConnectionProcessor(
    val dbProvider: DatabaseProvider,
    val scope: CoroutineScope,
    val vehicleConnection: IVehicleConnection,
    private val callback: (ConnectionEvent) -> Unit
) {
    private val connection = ConnectionFlowable(vehicleConnection)

    /**
     * Pairs of VIN and flag. Only the first pair whose VIN matches is used. With an empty list no
     * vehicle is configured, so every available vehicle goes straight to OnConnect.
     */
    var vinSubscribed: List<Pair<String, Boolean>> = listOf()

    init {
        // Events are handled one at a time in the collector, so a slow configuration delays later
        // events. Collection stops only when scope is cancelled.
        scope.launch { connection.flow.collect { onConnectionChange(it) } }
    }

    private suspend fun onConnectionChange(event: ConnectionResult) {
        debug("onConnectionChange", "event: $event")
        when (event) {
            is ConnectionResult.Available -> onConnectionAvailable(event.vehicle)
            is ConnectionResult.Lost -> callback(ConnectionEvent.OnDisconnect(event.vehicle))
            is ConnectionResult.Failure -> callback(ConnectionEvent.OnFailure(event.error))
        }
    }

    private suspend fun onConnectionAvailable(vehicle: Vehicle) {
        // A null result is treated as a database failure and ends processing. True or false says
        // whether the VIN is already known.
        val isExist = dbProvider.isVinExist(vehicle.vin)
        if (isExist == null) {
            warning("onConnectionChange::Available", "vin not found in DB, cancel processing")
            callback(
                ConnectionEvent.OnEvent(
                    "Database Error",
                    "Problem initializing SmartApps"
                )
            )
        } else {
            val vinGpdr = vinSubscribed.find { it.first == vehicle.vin }
            onConnectProcess(isExist, vinGpdr, vehicle)
        }
    }

    private suspend fun onConnectProcess(
        isExist: Boolean,
        vinGpdr: Pair<String, Boolean>?,
        vehicle: Vehicle
    ) {
        debug(
            "onConnectProcess",
            "isExist: $isExist, vinSubscribed: $vinSubscribed, vehicle: $vehicle"
        )
        // SmartApps are configured for an unknown subscribed VIN, or whenever the subscription flag is set
        if ((!isExist && vinGpdr != null) || vinGpdr != null && vinGpdr.second) {
            // Reached only when a matching pair exists and either the VIN is unknown or its flag
            // is true. For example, an unknown VIN with ("V", false) is still configured.
            val result = configureSmartApps(vehicle)
            debug("onConnectProcess::configureSmartApps", "result:${result}")
            when (result) {
                is VCResult.Success -> onConfigureSuccess(vehicle)
                is VCResult.Failure -> onConfigureFailed(result.error)
            }
        } else {
            // Reached when no pair matches the VIN, or when the VIN is already known and its flag
            // is false.
            callback(ConnectionEvent.OnConnect(vehicle))
        }
    }

    private suspend fun onConfigureSuccess(vehicle: Vehicle) {
        // The VIN is stored only after configuration succeeds. If the insert fails, OnConnect is
        // not sent and a database error event is raised instead.
        val insert = dbProvider.insertVin(vehicle.vin)
        if (!insert) {
            warning(
                "onConfigureSuccess::insertKnownVin",
                "Failed to insert KnownVin in DB"
            )
            callback(
                ConnectionEvent.OnEvent(
                    "Database Error",
                    "Problem initializing SmartApps"
                )
            )
        } else callback(ConnectionEvent.OnConnect(vehicle))
    }

    private fun onConfigureFailed(error: VCError) {
        // For example, a CeaError with code 5 and subCode 2 gives "(5-2)". Other error types show
        // only their code.
        val errorString =
            when (error) {
                is VCError.CeaError -> "(${error.code}-${error.subCode})"
                is VCError.AltranError -> "(${error.code}-${error.subCode})"
                else -> "(${error.code})"
            }
        callback(
            ConnectionEvent.OnEvent(
                "CEA Error",
                "Problem initializing SmartApps - $errorString"
            )
        )
    }

    private suspend fun configureSmartApps(vehicle: Vehicle): VCResult<Unit> {
        debug(
            "configureSmartApps",
            "vehicle: $vehicle"
        )
        // Suspends until onSuccess or onError resumes it with a VCResult. If neither callback
        // fires, the caller stays suspended until its coroutine is cancelled.
        return suspendCancellableCoroutine {
            vehicleConnection.configureSmartApps(
                vehicle,
                true,
                true,
                true,
                object : VCConfigureSmartAppsCallback {
                    override fun onSuccess() {
                        debug(
                            "configureSmartApps:onSuccess",
                            "vehicle: $vehicle"
                        )
                        // After the first resume the continuation is no longer active, so a
                        // repeated callback, or one arriving after cancellation, does nothing.
                        if (it.isActive)
                            it.resume(VCResult.Success(Unit))
                    }

                    override fun onError(error: VCError) {
                        warning(
                            "configureSmartApps:onError",
                            "error: $error"
                        )
                        if (it.isActive)
                            it.resume(VCResult.Failure(error))
                    }
                })
        }
    }
}
