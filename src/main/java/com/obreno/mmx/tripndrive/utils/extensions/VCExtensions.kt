/*
 * Converts the vehicle-connection library's models into this app's own. Brand and environment
 * enums map onto library values, and a library trip becomes a TDTrip with scaled coordinates,
 * shifted dates, a duration and a distance. A hex alert field becomes a list of alert codes, and
 * library errors become PIMS errors. The functions keep no shared state; parse calls getUTCDate
 * for each position date.
 */
package com.obreno.mmx.tripndrive.utils.extensions

import com.obreno.cd2.vehicleconnection.model.VCBrand
import com.obreno.cd2.vehicleconnection.model.VCEnvironment
import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.VCProtocol
import com.obreno.cd2.vehicleconnection.model.VCTrip
import com.obreno.cd2.vehicleconnection.model.Vehicle
import com.obreno.mmx.foundation.monitoring.ErrorMessage
import com.obreno.mmx.foundation.monitoring.PIMSError
import com.obreno.mmx.foundation.monitoring.PIMSErrorFactory
import com.obreno.mmx.foundation.monitoring.SubError
import com.obreno.mmx.foundation.tools.Brand
import com.obreno.mmx.foundation.tools.Environment
import com.obreno.mmx.tripndrive.data.entities.TDPosition
import com.obreno.mmx.tripndrive.data.entities.TDTrip
import com.obreno.mmx.tripndrive.data.entities.TDTripAlerts
import com.obreno.mmx.tripndrive.data.entities.TDTripSource
import java.math.BigInteger
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Any Brand other than the five listed gives null, so callers must handle an unmapped brand.
 */
fun Brand.toVCBrand(): VCBrand? =
    when(this) {
        Brand.CITROEN -> VCBrand.CITROEN
        Brand.PEUGEOT -> VCBrand.PEUGEOT
        Brand.DS -> VCBrand.DS
        Brand.OPEL -> VCBrand.OPEL
        Brand.VAUXHALL -> VCBrand.VAUXHALL
        else -> null
    }

fun Environment.toVCEnvironment(): VCEnvironment? =
    when(this) {
        Environment.PROD -> VCEnvironment.PROD
        Environment.PREPROD -> VCEnvironment.PREPROD
        // DEV is sent to the library's PREPROD environment; any other unlisted value gives null.
        Environment.DEV -> VCEnvironment.PREPROD
        else -> null
    }

/**
 * Subtracts the default zone's offset at that instant, daylight saving included. For example, with
 * a +2 h offset a date at 14:00 local comes back as 12:00.
 */
fun getUTCDate(date: Date): Date {
    val milliseconds = TimeZone.getDefault().getOffset(date.time)

    val utcCalendar = Calendar.getInstance()
    utcCalendar.time = date
    utcCalendar.add(Calendar.MILLISECOND, -milliseconds)
    return utcCalendar.time
}

/**
 * The when has no else branch, so it must cover every VCProtocol value to compile.
 */
fun VCTrip.parse(vehicle: Vehicle, login: String): TDTrip {
    val source = when(vehicle.protocol) {
        VCProtocol.ALTRAN -> TDTripSource.ALTRAN
        VCProtocol.CEA -> TDTripSource.CEA
    }

    // A missing start time falls back to the current moment before the shift. Coordinates are
    // divided by 100000, so 4885000 becomes 48.85.
    val startPosition = TDPosition(getUTCDate(start.time ?: Date()), start.mileage, start.quality,
        start.latitude?.let { it / 100000.0 }, start.longitude?.let { it / 100000.0 }, start.altitude?.toDouble(), start.country, start.postalCode,
        start.city, start.street, start.number, start.intersection)

    val endPosition = TDPosition(getUTCDate(end.time ?: Date()), end.mileage, end.quality,
        end.latitude?.let { it / 100000.0 }, end.longitude?.let { it / 100000.0 }, end.altitude?.toDouble(), end.country, end.postalCode,
        end.city, end.street, end.number, end.intersection)

    // Unlike start and end, a missing address time stays null instead of defaulting to now.
    val addressPosition = TDPosition(address.time?.let { getUTCDate(it) }, address.mileage, address.quality,
        address.latitude?.let { it / 100000.0 }, address.longitude?.let { it / 100000.0 }, address.altitude?.toDouble(), address.country, address.postalCode,
        address.city, address.street, address.number, address.intersection)

    // A positive difference is turned into seconds, while a zero or negative difference is
    // returned as it is, in milliseconds. For example, 90000 ms gives 90 and -5000 ms stays -5000.
    val durationTime = if(endPosition.date != null && startPosition.date != null) {
        val duration = endPosition.date!!.time - startPosition.date!!.time
        if (duration > 0) {
            duration / 1000 // Milliseconds to seconds
        } else {
            duration
        }
    }
    else {
        null
    }

    // If either mileage is missing the distance is 0. For example, 12450.5 minus 12400 gives 50.5.
    val distance = if (endPosition.mileage != null && startPosition.mileage != null) {
        endPosition.mileage!! - startPosition.mileage!!
    } else {
        0f
    }

    return TDTrip(tripNumber = number?.toLong(), start = startPosition, end = endPosition, destination = addressPosition,
        travelTime = durationTime, distance = distance, distanceToNextMaintenance = kmBeforeNextMaintenance,
        daysUntilNextMaintenance = daysForNextMaintenance, maintenancePassed = maintenanceExceed,
        fuelConsumption = fuelConsumption?.toFloat(), fuelLevel = fuelLevel?.toFloat(), fuelAutonomy = fuelAutonomy?.toFloat(),
        otherEnergyType = otherEnergyType, otherEnergyLevel = otherEnergyLevel,
        otherEnergyAutonomy = otherEnergyAutonomy, otherEnergyConsumption = otherEnergyConsumption,
        otherEnergyDistance = otherEnergyDistance, vin = vehicle.vin, user = login, source = source)
}

/**
 * A null field gives an empty list. An empty or non-hex string makes BigInteger throw
 * NumberFormatException.
 */
fun parseAlerts(miscAlerts: String?, tripId: Long): List<TDTripAlerts> {

    if (miscAlerts == null) return listOf()

    // Transform to binary string, 4 bits per hex char
    val size = miscAlerts.length * 4
    // Padding to four bits per hex digit keeps leading zero digits in place, so "0F" becomes
    // "00001111" rather than "1111".
    val alertsBinary = BigInteger(miscAlerts, 16).toString(2).padStart(size, '0')

    val alertsList = mutableListOf<TDTripAlerts>()

    var index: Int
    for(i in alertsBinary.indices) {
        // Get each 8-group reverted
        index = (i / 8 * 8) + (7 - (i % 8))
        if(alertsBinary[index] == '1') {
            alertsList.add(TDTripAlerts(tripId = tripId, code = i))
        }
    }

    return alertsList
}

/**
 * Unknown errors get code 2000 and invalid parameters 2102. Both Altran cases get 2209, and every
 * other case gets 2205. Cases that carry a subCode send it with the reason as the sub-error, using
 * an empty body when the reason is null. The other cases send their own code and message instead.
 */
fun VCError.toPimsError(): PIMSError = when(this) {
    is VCError.UnknownError -> PIMSErrorFactory.create(code = 2000, message = "Unknown error")
    VCError.FactoryError, is VCError.NoValueReceivedError, VCError.NoDeviceError, VCError.InvalidDeviceError -> PIMSErrorFactory.create(
        code = 2205,
        message = "CEA Error",
        subError = SubError(
            status = code,
            body = message,
        ),
    )
    is VCError.InvalidParameterError -> {
        // The message is built from the name of the rejected parameter.
        PIMSErrorFactory.create(code = 2102, message = ErrorMessage.invalidParams(paramName))
    }
    is VCError.CeaError -> PIMSErrorFactory.create(
        code = 2205,
        message = "CEA Error",
        subError = SubError(
            status = subCode,
            body = reason ?: "",
        ),
    )
    VCError.NoAltranMessageFound -> PIMSErrorFactory.create(
        code = 2209,
        message = "Altran Error",
        subError = SubError(
            status = code,
            body = message,
        ),
    )
    is VCError.AltranError -> PIMSErrorFactory.create(
        code = 2209,
        message = "Altran Error",
        subError = SubError(
            status = subCode,
            body = reason ?: "",
        ),
    )
    is VCError.TokenError -> PIMSErrorFactory.create(
        code = 2205,
        message = "CEA Error",
        subError = SubError(
            status = subCode,
            body = reason ?: "",
        ),
    )
    is VCError.NavigationError -> PIMSErrorFactory.create(
        code = 2205,
        message = "CEA Error",
        subError = SubError(
            status = subCode,
            body = reason ?: "",
        ),
    )
    is VCError.PermissionError -> PIMSErrorFactory.create(
        code = 2205,
        message = "CEA Error",
        subError = SubError(
            status = subCode,
            body = reason ?: "",
        ),
    )
    is VCError.NoVinError -> PIMSErrorFactory.create(
        code = 2205,
        message = "CEA Error",
        subError = SubError(
            status = code,
            body = "protocol: $protocol, message: $message",
        ),
    )
}
