/*
 * Models a vehicle information response as nested mutable data classes. The top level holds an
 * optional Resources block, whose Status gathers autonomy, ignition and per-area sub-blocks, and
 * an optional Attributes block. Every property except Resources.status is nullable and defaults to
 * null, so an instance can be built from any subset of fields.
 */
package com.base.framework.datasources.impl.pims.models

data class LEVInformationResponse(
    var resources: Resources? = null,
    var attributes: Attributes? = null,
) {

    /**
     * status is non-nullable with no default, so building a Resources needs a Status instance,
     * though that Status may have every field null.
     */
    data class Resources(
        var status: Status,
    ) {
        /**
         * vin here and vin in Attributes are separate fields; nothing in these classes keeps them
         * equal.
         */
        data class Status(
            var autonomy: Int? = null,
            var vin: String? = null,
            var ignition: String? = null,
            var lastUpdate: String? = null,
            var precondInformation: PrecondInformation? = null,
            var electricInformation: ElectricInformation? = null,
            var fuelInformation: FuelInformation? = null,
            var doorStateInformation: DoorStateInformation? = null,
        )
    }

    data class Attributes(
        var engine: String? = null,
        var vin: String? = null,
        var brand: String? = null,
    )


    /**
     * Dates are kept as plain strings and are not parsed here; the start and stop points reuse
     * Position.
     */
    data class LastTrip(
        var startDate: String? = null,
        var endDate: String? = null,
        var duration: Long? = null,
        var distance: Long? = null,
        var emissionRate: Long? = null,
        var totalMileage: Long? = null,
        var consoFuel: Float? = null,
        var consoElectric: Float? = null,
        var startPosition: Position? = null,
        var stopPosition: Position? = null,
    )

    /**
     * Longitude comes before latitude in the constructor, so positional arguments must follow that
     * order.
     */
    data class Position(
        var longitude: Double? = null,
        var latitude: Double? = null,
    )

    data class PrecondInformation(
        var status: String? = null,
        var lastUpdate: String? = null,
        var precondScheduling: List<PrecondScheduling>? = null,
    ){
        data class PrecondScheduling(
            var isEnabled: Boolean? = null,
            var hour: Int? = null,
            var minute: Int? = null,
            var recurrence: String? = null,
            var slot: Int? = null,
            var occurrence: List<String>? = null,
        )
    }

    data class ElectricInformation(
        var lastUpdate: String? = null,
        var chargingLevel: Int? = null,
        var consumption: Float? = null,
        var type: String? = null,
        var autonomy: Int? = null,
        var chargingInformation: ChargingInformation? = null,
    )

    /**
     * Both ElectricInformation and FuelInformation use this one type, so changing its fields
     * affects both blocks.
     */
    data class ChargingInformation(
        var isPlugged: Boolean? = null,
        var chargingRate: Float? = null,
        var chargingState: String? = null,
        var chargingMode: String? = null,
        var remainingTime: String? = null,
        var nextDeferredChargingTime: String? = null,
    )

    data class FuelInformation(
        var lastUpdate: String? = null,
        var chargingLevel: Int? = null,
        var consumption: Double? = null,
        var type: String? = null,
        var autonomy: Int? = null,
        var chargingInformation: ChargingInformation? = null,
    )

    /**
     * The per-door flags sit beside a free-form state string, and nothing here keeps the two
     * consistent.
     */
    data class DoorStateInformation(
        var state: String? = null,
        var isDriverDoorOpened: Boolean? = null,
        var isPassengerDoorOpened: Boolean? = null,
        var isRearLeftDoorOpened: Boolean? = null,
        var isRearRightDoorOpened: Boolean? = null,
        var isTrunkDoorOpened: Boolean? = null,
        var isRearWindowDoorOpened: Boolean? = null,
    )
}
