/*
 * Defines the command identifiers as singleton objects grouped by area, each holding its dotted
 * string. The companion collects the grouped objects by reflection, so a string can be mapped back
 * to its object and values can list them all.
 */
package com.obreno.pims.core.model.command

/**
 * Subclasses compare by identity, since they are objects and equals is not overridden.
 */
sealed class CommandName(val name: String) {

    // region Vehicle
    sealed class Vehicle(name: String) : CommandName(name) {
        object CarKey : Vehicle("pims.vehicle.carkey")
        object ConnectedHu : Vehicle("pims.vehicle.connectedhu")
        object ConnectedVin : Vehicle("pims.vehicle.connectedvin")
        object Vins : Vehicle("pims.vehicle.vins")
        object Vin : Vehicle("pims.vehicle.vin")
        object Trip : Vehicle("pims.vehicle.trip")
        object Trips : Vehicle("pims.vehicle.trips")
        object Informations : Vehicle("pims.vehicle.informations")
        object Services : Vehicle("pims.vehicle.services")
        object Command : Vehicle("pims.vehicle.command")
        object Service : Vehicle("pims.vehicle.service")
        object ClearData : Vehicle("pims.vehicle.cleardata")
        object Timeout : Vehicle("pims.vehicle.timeout")
        object Connection : Vehicle("pims.vehicle.connection")
        object Signal : Vehicle("pims.vehicle.signal")
        object Event : Vehicle("pims.vehicle.event")
        object Privacy : Vehicle("pims.vehicle.privacy")
        object Destinations : Vehicle("pims.vehicle.destinations")
        object Destination : Vehicle("pims.vehicle.destination")
        object Coordinate : Vehicle("pims.vehicle.coordinate")
        object Price : Vehicle("pims.vehicle.price")
        object Device : Vehicle("pims.vehicle.device")
        object Configuration : Vehicle("pims.vehicle.configuration")
    }
    // endregion

    // region SDK
    sealed class SDK(name: String) : CommandName(name) {
        object Version : SDK("pims.sdk.version")
        object Configuration : SDK("pims.sdk.configuration")
        object Settings : SDK("pims.sdk.settings")
    }
    // endregion

    // region Subscription
    sealed class Subscription(name: String) : CommandName(name) {
        object Step : Subscription("pims.subscription.step")
        object Steps : Subscription("pims.subscription.steps")
        object Services : Subscription("pims.subscription.services")
    }
    // endregion

    // region Authentication
    sealed class Authentication(name: String) : CommandName(name) {
        object Token : Authentication("pims.authentication.token")
        object Account : Authentication("pims.authentication.account")
        object TrustedPhoneNumber : Authentication("pims.authentication.trustedphonenumber")
        object SmsCode : Authentication("pims.authentication.smscode")
        object Otp : Authentication("pims.authentication.otp")
        object User : Authentication("pims.authentication.user")
        object Enrollment : Authentication("pims.authentication.enrollment")
        object PinCode : Authentication("pims.authentication.pincode")
        /**
         * Its string is pims.authentication.status, so valueOf on that string returns Subscribe.
         */
        object Subscribe : Authentication("pims.authentication.status")
    }
    // endregion

    object Unknown : CommandName("unknown")

    companion object {
        // Objects declared inside the nested groups of CommandName
        private val map: Sequence<CommandName> by lazy {
            // Walks two levels. First come the direct nested classes (the four groups, Unknown and
            // the companion), then their nested classes, keeping the object instances. Unknown
            // sits only one level down, so it is not in this set and valueOf("unknown") returns
            // null.
            CommandName::class.nestedClasses.asSequence().map { it.nestedClasses }
                .flatten().map { it.objectInstance }.filterIsInstance<CommandName>()
        }

        /**
         * Compares without regard to case, so PIMS.VEHICLE.VIN resolves to Vehicle.Vin, and
         * returns null when no object matches. The lazy value holds a Sequence, so each call runs
         * the reflection walk again.
         */
        fun valueOf(value: String): CommandName? =
            map.firstOrNull { it.name.equals(value, ignoreCase = true) }

        /**
         * Builds a fresh set on each call, in the order the reflection walk yields the objects.
         */
        fun values() = map.toSet()
    }
}
