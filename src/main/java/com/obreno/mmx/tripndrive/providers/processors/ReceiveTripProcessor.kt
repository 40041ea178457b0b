/*
 * Subscribes to a vehicle's trip flow, keeps only trips that belong to the given customer, and
 * stores the ones not already in the database. subscribeTrips starts a coroutine that collects
 * TripsFlow results and passes each accepted trip to onTripReceived. onTripReceived asks the
 * database whether the trip exists: a known trip is only acknowledged, and an unknown one goes to
 * onNewTripReceived. onNewTripReceived parses the trip, adds prices, cleans up positions, resolves
 * addresses and inserts the trip and its alerts. It then notifies the callback if the vehicle's
 * VIN is in vinSubscribed, and acknowledges the trip.
 */
package com.obreno.mmx.tripndrive.providers.processors

import com.obreno.cd2.vehicleconnection.IVehicleConnection
import com.obreno.cd2.vehicleconnection.model.VCTrip
import com.obreno.cd2.vehicleconnection.model.VCTripType
import com.obreno.cd2.vehicleconnection.model.Vehicle
import com.obreno.mmx.tripndrive.providers.DatabaseProvider
import com.obreno.mmx.tripndrive.providers.VehicleConnectionProvider
import com.obreno.mmx.tripndrive.providers.events.TripEvent
import com.obreno.mmx.tripndrive.providers.flows.TripsFlow
import com.obreno.mmx.tripndrive.providers.results.SubscribeTripsResult
import com.obreno.mmx.tripndrive.utils.extensions.ackTrip
import com.obreno.mmx.tripndrive.utils.extensions.debug
import com.obreno.mmx.tripndrive.utils.extensions.haveValidLatLng
import com.obreno.mmx.tripndrive.utils.extensions.parse
import com.obreno.mmx.tripndrive.utils.extensions.parseAlerts
import com.obreno.mmx.tripndrive.utils.extensions.verbose
import com.obreno.mmx.tripndrive.utils.extensions.warning

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class ReceiveTripProcessor(
    val dbProvider: DatabaseProvider,
    val scope: CoroutineScope,
    val addressResolver: AddressResolverProcessor,
    val vehicleConnection: IVehicleConnection,
    val callback: (TripEvent) -> Unit,
) {

    /**
     * Only the first element of each pair, a VIN, is read here, to decide whether a NewTrip event
     * is sent; null means no event is ever sent.
     */
    var vinSubscribed: List<Pair<String, Boolean>>? = null
    /**
     * Read only for logging in this class; the methods work on their vehicle parameter instead.
     */
    var vehicle: Vehicle? = null

    fun subscribeTrips(vehicle: Vehicle, customerId: String, hashCustomerId: String) {
        this@ReceiveTripProcessor.verbose("subscribeTrips",
            "vehicle: $vehicle, customerId:$customerId, hashCustomerId: $hashCustomerId")
        // Each call starts another collector in scope, which runs until the flow ends or the scope
        // is cancelled.
        scope.launch {
            TripsFlow
                .getFlow(vehicle)
                .collect { result ->
                    this@launch.debug("subscribeTrips::result", "$result")

                    // check trips résultat de la souscription reçu
                    if (result !is SubscribeTripsResult.Success) {
                        // Success results are dropped silently; any result other than Success or
                        // TripReceived is logged as a warning.
                        if (result is SubscribeTripsResult.TripReceived) {
                            this@launch.debug("subscribeTrips::result", "trip.userID: ${result.trip.userID}, customerId: $customerId, hashCustomerId: $hashCustomerId ")
                            // A trip passes when it carries no user id or its id matches
                            // customerId ignoring case, e.g. "ABC" against "abc". hashCustomerId,
                            // not customerId, is passed on as the user id.
                            if(result.trip.userID.isNullOrEmpty() || result.trip.userID.equals(customerId, true)){
                                onTripReceived(vehicle, result.trip, hashCustomerId)
                            }
                            else {
                                this@launch.warning("subscribeTrips::result", "trip.userID received is not expected, trip.userId:${result.trip.userID}, customerId: $customerId, hashCustomerId: $hashCustomerId")
                            }
                        } else {
                            this@launch.warning("subscribeTrips::result", "$result not expected")
                        }
                    }
                }
        }
    }

    suspend fun onTripReceived(
        vehicle: Vehicle,
        trip: VCTrip,
        userId: String?,
    ) {
        this@ReceiveTripProcessor.debug("onTripReceived", "vehicle: $vehicle, userId: $userId, trip:$trip")
        // A missing trip number is looked up as 0. existsTrip returns a nullable result, and null
        // stops processing without acknowledging the trip.
        when (dbProvider.existsTrip(vehicle.vin, trip.number?.toLong() ?: 0, trip.start, trip.end)) {
            null -> {
                this@ReceiveTripProcessor.warning("onTripReceived::existsTrip", "tripExists is null, cancel processing")
            }
            // Duplicate trip: it is acknowledged but not stored again.
            true -> {
                vehicle.ackTrip(vehicleConnection, trip)
            }
            else -> (
                if (userId == null) {
                    this@ReceiveTripProcessor.warning("onTripReceived::getUserSession",
                        "customerId is null, cancel processing")
                } else onNewTripReceived(userId, trip, vehicle))
        }
    }

    private suspend fun onNewTripReceived(
        userId: String,
        trip: VCTrip,
        vehicle: Vehicle,
    ) {
        this@ReceiveTripProcessor.debug("onNewTripReceived", "userId: $userId, vehicle: $vehicle, trip:$trip")
        // Declared var because the address resolver may return a replacement trip.
        var tripParse = trip.parse(vehicle, userId)

        val configuration = dbProvider.getTDConfiguration(
            vin = vehicle.vin,
            user = userId,
        )

        // vérifier si l'autonomy carburant est différent de la valeur d'autonomie par défaut INVALID_AUTONOMY
        // indique que le véhicule contient un carburant
        if ((tripParse.otherEnergyType == 0) ||
            (tripParse.fuelAutonomy != VehicleConnectionProvider.INVALID_AUTONOMY))
            // Fuel price is set when otherEnergyType is 0 or fuel autonomy is valid, so a type 1
            // trip with valid fuel autonomy gets both prices. A missing configuration leaves the
            // prices null.
            tripParse.priceFuel = configuration?.priceFuel

        if (tripParse.otherEnergyType == 1) {
            tripParse.priceElectric = configuration?.priceElectric
        }

        // Coordinates are kept but their description and address are cleared; a null position
        // stays null.
        if (!tripParse.start.haveValidLatLng()) {
            this@ReceiveTripProcessor.warning("onNewTripReceived", "reset invalid start position: ${tripParse.start?.latitude}/${tripParse.start?.longitude}")
            tripParse.start = tripParse.start?.copy(
                positionDescription = null,
                address = null
            )
        }
        if (!tripParse.end.haveValidLatLng()) {
            this@ReceiveTripProcessor.warning("onNewTripReceived", "reset invalid end position: ${tripParse.end?.latitude}/${tripParse.end?.longitude}")
            tripParse.end = tripParse.end?.copy(
                positionDescription = null,
                address = null
            )
        }

        // If the resolver returns null, the trip without resolved addresses is stored.
        addressResolver.revolveAddress(tripParse)?.let { tripParse = it }

        val tripId =
            dbProvider.insertTrip(tripParse)
        // A negative id means the insert failed; returning here skips alerts, the event and the
        // acknowledgement.
        if (tripId < 0) {
            this@ReceiveTripProcessor.warning("onTripReceived::insertTrip", "Failed to insert Trip in DB")
            return
        }
        // Alerts come from the raw trip and are linked to the new database id.
        val alerts = parseAlerts(trip.miscAlerts, tripId)
        if (alerts.isNotEmpty()) {
            dbProvider.insertAlerts(alerts)
        }

        this@ReceiveTripProcessor.debug("onNewTripReceived::insertTrip", "vinSubscribed: $vinSubscribed")
        this@ReceiveTripProcessor.debug("onNewTripReceived::insertTrip", "vehicle: ${this.vehicle}")

        // A null vinSubscribed counts as not subscribed.
        if (vinSubscribed?.map { it.first }
                ?.contains(vehicle.vin) == true
        ) {
            // The event carries the row read back from the database; if it cannot be read, the
            // return also skips the acknowledgement.
            val tripDb = dbProvider.getTripById(tripId, vehicle.vin)
                ?: run {
                    this@ReceiveTripProcessor.warning("onNewTripReceived::getTripById",
                        "Failed to retrieve new Trip from DB")
                    return
                }
            callback(
                TripEvent.NewTrip(
                    tripDb,
                    when (trip.type) {
                        // Maps each of the three trip types to the label sent with the event.
                        VCTripType.CURRENT -> "Current"
                        VCTripType.STORED  -> "Stored"
                        VCTripType.UNKNOWN -> "Unknown"
                    }
                )
            )
        }

        // Send ACK code
        val ackResult = vehicle.ackTrip(vehicleConnection, trip)
        // The acknowledgement is sent whether or not an event was fired; its result is only
        // logged.
        this@ReceiveTripProcessor.debug("onNewTripReceived::insertTrip", "ackResult: $ackResult")

    }

}
