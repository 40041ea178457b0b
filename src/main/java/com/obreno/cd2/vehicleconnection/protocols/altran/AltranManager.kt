/*
 * Bridges an Altran head-unit device to the vehicle-connection layer: init builds the wrapper that
 * talks to the device and registers for its appear, disappear and error events, which are passed
 * on to the stored AltranCallback. Incoming protocol messages reach AltranWrapperCallback, which
 * shares this object's trips map, huType, notified flag, lock and main-thread handler. Trip
 * messages are converted to VCTrip by parseTrip and kept by number so ackTrip can acknowledge them
 * later. init has to run before the other interface methods, since they all go through
 * altranWrapper.
 */
package com.obreno.cd2.vehicleconnection.protocols.altran

import android.os.Handler
import android.os.Looper
import com.obreno.cd2.altranwrapper.AltranWrapperManager
import com.obreno.cd2.altranwrapper.AltranWrapperResponse
import com.obreno.cd2.altranwrapper.IAltranActivationCallback
import com.obreno.cd2.altranwrapper.models.AltranMsg
import com.obreno.cd2.altranwrapper.models.altrandatatypes.AcknowledgmentType
import com.obreno.cd2.altranwrapper.models.altrandatatypes.AltranHeadUnitType
import com.obreno.cd2.altranwrapper.models.altranmsgtypes.TripDataMessage
import com.obreno.cd2.careasyapps.devices.Altran.AltranDevice
import com.obreno.cd2.careasyapps.devices.Altran.AltranDeviceError
import com.obreno.cd2.careasyapps.devices.Altran.IAltranDeviceConnectionCallback
import com.obreno.cd2.vehicleconnection.VCLogger.d
import com.obreno.cd2.vehicleconnection.callbacks.internal.AltranCallback
import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.VCError.AltranError
import com.obreno.cd2.vehicleconnection.model.VCError.NoAltranMessageFound
import com.obreno.cd2.vehicleconnection.model.VCPosition
import com.obreno.cd2.vehicleconnection.model.VCTrip
import com.obreno.cd2.vehicleconnection.model.VCTripType
import java.util.Date
import kotlin.math.roundToInt

internal class AltranManager : IAltranManager {

    /**
     * Built with this manager so that the message handlers can write into the shared state below.
     */
    private val callback = AltranWrapperCallback(this)
    internal var altranWrapper: AltranWrapperManager? = null
    internal var altranCallback: AltranCallback? = null
    private val connectionCallback = object : IAltranDeviceConnectionCallback {

        override fun onAltranDeviceAppeared(device: AltranDevice) {
            d("onAltranDeviceAppeared: ")
            d("device: $device")
            altranCallback?.onAltranAppeared(device)
        }

        override fun onAltranDeviceDisappeared(device: AltranDevice) {
            d("onAltranDeviceDisappeared: ")
            d("device: $device")
            // Drops any availability report still pending from the last authentication, so a lost
            // device is not announced as available afterwards.
            handler.removeCallbacksAndMessages(null)
            altranCallback?.onAltranLost(device)
        }

        override fun onError(device: AltranDevice, error: AltranDeviceError) {
            d("onError: ")
            d("device: $device")
            d("error: $error")
            altranCallback?.onError(AltranError(error.code, error.message))
        }

    }
    /**
     * Holds the latest raw message for each trip number, written by
     * AltranWrapperCallback.onTripReceived, and a repeated number replaces the older message.
     * ackTrip needs the raw message, not the parsed VCTrip.
     */
    internal val trips = mutableMapOf<Int, AltranMsg>()
    @Volatile
    internal var huType: AltranHeadUnitType? = null
    /**
     * Records whether onAltranAvailable has gone out since the last authentication. It is volatile
     * for the unlocked first check, while lock guards the check-and-set so that only one report is
     * sent.
     */
    @Volatile
    internal var notified = false
    internal val handler = Handler(Looper.getMainLooper())
    internal val lock = Any()

    override fun init(device: AltranDevice, vin: String, altranCallback: AltranCallback) {
        this.altranWrapper = AltranWrapperManager(device, vin, callback)
        device.setConnectionCallback(connectionCallback)
        this.altranCallback = altranCallback
    }

    /**
     * The result arrives asynchronously through the activation callback, and a wrapper error
     * becomes an AltranError built from the response enum's ordinal and name. If init has not run,
     * neither success nor failure is invoked.
     */
    override fun configureSmartapps(activate: Boolean, positionRecording: Boolean, clearTrips: Boolean, success: () -> Unit, failure: (VCError) -> Unit) {
        d("configureSmartapps: ")
        d("activate: $activate")
        d("positionRecording: $positionRecording")
        d("clearTrips: $clearTrips")
        altranWrapper?.sendActivationRequest(activate, positionRecording, clearTrips, object : IAltranActivationCallback {
            override fun success(altranMsg: AltranMsg?) {
                d("configureSmartapps.success: ")
                d("message: $altranMsg")
                success()
            }

            override fun error(response: AltranWrapperResponse) {
                d("configureSmartapps.error: ")
                d("response: $response")
                failure(AltranError(response.ordinal, response.name))
            }
        })
    }



    override fun ackTrip(tripNumber: Int, success: () -> Unit, failure: (VCError) -> Unit) {
        d("ackTrip: ")
        d("tripNumber: $tripNumber")
        // Only trip numbers already delivered through onTripReceived are found. Any other number
        // fails with NoAltranMessageFound and nothing is sent.
        val msg = trips[tripNumber]
        if (msg == null) {
            failure(NoAltranMessageFound)
            return
        }
        // The ack is sent synchronously, and its returned response decides the outcome.
        // altranWrapper must already have been set by init.
        val response = altranWrapper?.sendAckTrip(msg, AcknowledgmentType.SUCCESS)!!
        d("ackTrip.response: $response")
        if (response == AltranWrapperResponse.SUCCESS) {
            success()
        } else {
            failure(AltranError(response.ordinal, response.name))
        }
    }

    /**
     * onUpdate fires immediately, then a full reconfiguration runs with activation, position
     * recording and trip clearing all set to true. The failure error is only logged and is not
     * passed to onFailure.
     */
    override fun fixTripsStuck(device: AltranDevice, onUpdate: () -> Unit, onFinish: () -> Unit, onFailure: () -> Unit) {
        d("fixTripsStuck: ")
        onUpdate()
        configureSmartapps(true, true, true, { onFinish() }, { error ->
            d("fixTripsStuck.failure: ")
            d("error: $error")
            onFailure()
        })
    }

    /**
     * Converts a trip payload into a VCTrip. averageSpeed holds the payload's consumption and is
     * passed on as fuelConsumption.
     */
    internal fun parseTrip(altranTrip: TripDataMessage) : VCTrip {
        val number = altranTrip.tripNumber
        val averageSpeed = altranTrip.consumption
        val fuelAutonomy = altranTrip.fuelAutonomy
        val batteryAutonomy = altranTrip.otherEnergyAutonomy
        val soc = altranTrip.otherEnergyLevel
        val energyType = altranTrip.otherEnergyType.ordinal
        val maintenanceRemainingDays = altranTrip.maintenanceDays
        val fuelLevel = altranTrip.fuelLevel
        val maintenanceRemainingDistance = altranTrip.maintenanceDistance
        val maintenancePassed = altranTrip.isMaintenancePassed
        // Each misc value is formatted as two uppercase hex digits and the results are joined, so
        // the values 1 and 26 give "011A".
        val eCallId = altranTrip.misc.joinToString("") { "%02X".format(it) }

        // Degrees are scaled by 1e5 and rounded, so 48.856613 becomes 4885661. Seconds become
        // milliseconds, widened to Long before the multiply to avoid Int overflow. Mileage in
        // tenths becomes 123456 -> 12345.6.
        val startInfo = VCPosition(
            latitude = (altranTrip.startLatitude * 100000).roundToInt(),
            longitude = (altranTrip.startLongitude * 100000).roundToInt(),
            time = Date(altranTrip.startDate.toLong() * 1000),
            mileage = altranTrip.startMileage.toFloat() / 10,
            altitude = altranTrip.startAltitude,
            quality = altranTrip.startPositionQuality.id.toInt()
        )
        // Uses the same conversions as the start position, applied to the end fields.
        val endInfo = VCPosition(
            latitude = (altranTrip.endLatitude * 100000).roundToInt(),
            longitude = (altranTrip.endLongitude * 100000).roundToInt(),
            time = Date(altranTrip.endDate.toLong() * 1000),
            mileage = altranTrip.endMileage.toFloat() / 10,
            altitude = altranTrip.endAltitude,
            quality = altranTrip.endPositionQuality.id.toInt()
        )
        // The destination sets only the scaled coordinates and the street address, with no time,
        // mileage, altitude or quality.
        val destinationInfo = VCPosition(
            latitude = (altranTrip.destinationLatitude * 100000).roundToInt(),
            longitude = (altranTrip.destinationLongitude * 100000).roundToInt(),
            street = altranTrip.destinationAddress
        )

        // The trip type is always UNKNOWN here, and the energy level is narrowed with toInt.
        return VCTrip(
            number = number,
            fuelConsumption = averageSpeed,
            fuelAutonomy = fuelAutonomy,
            otherEnergyAutonomy = batteryAutonomy,
            otherEnergyLevel = soc.toInt(),
            otherEnergyType = energyType,
            daysForNextMaintenance = maintenanceRemainingDays,
            fuelLevel = fuelLevel,
            kmBeforeNextMaintenance = maintenanceRemainingDistance,
            maintenanceExceed =  maintenancePassed,
            address = destinationInfo,
            start = startInfo,
            end = endInfo,
            type = VCTripType.UNKNOWN,
            miscAlerts = eCallId
        )
    }

}
