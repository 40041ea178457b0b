package com.peldeto.mym.activity.debug

import android.util.SparseArray
import androidx.core.util.Pair
import com.base.data.datasources.MMXCarHelperDataSource
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.BTATripsRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.TripCategoryRepository
import com.base.framework.datasources.impl.pims.models.TdTrip
import com.base.framework.datasources.impl.pims.models.TnDPosition
import com.base.framework.datasources.impl.pims.models.TripImport
import com.base.framework.datasources.impl.pims.models.TripImportResult
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.drivingdatasetting.TripsJSONExporter
import com.google.gson.GsonBuilder
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.ThreadLocalRandom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TripGenerator(
    val pimsTripNDriveRepository: PIMSTripNDriveRepository,
    private val btaTripsRepository: BTATripsRepository,
    private val mmxCarHelperDataSource: MMXCarHelperDataSource,
    private val tripsJSONExporter: TripsJSONExporter,
    private val tripCategoryRepository: TripCategoryRepository
) {

    /**
     * Each pair is (latitude, longitude), matching how buildTrip reads first and second.
     */
    private val COORDINATES = arrayOf(Pair(48.858762, 2.292877), Pair(48.873298, 2.295178), Pair(48.884031, 2.332238))

    /**
     * Generate trips for the specified car

     * @param[reset] put it to true to delete all the existing trips of the car before generating the new ones
     * @param[selectedCar] the car for which you want to generate trips
     * @param[startDateTime] the date/time from which the trips are generated
     * @param[endDateTime] the date/time before which the last trip starts
     * @param[nbTripsTotal] the expected number of trip to generate
     * @param[fuelLevel] the generated trips fuel level value
     * @param[alertCodes] the alert codes of the last generated trip in the format "id;id;id". Ex: "177;346"
     * @param[daysUntilMaintenance] the generated trips time left until the next maintenance, in days
     * @param[distanceUntilMaintenance] the generated trips distance left until the next maintenance
     * @param[isMaintenancePassed] put it to true to simulate that the user is overdue for a maintenance
     * @param[withNavigation] the geolocation data are only generated when it is true
     * @param[withDestination] put it to true to add a destination address to the generated trips
     * @param[withInvalidTrips] simulate failed trips (the distance of every third trip isn't set)
     * @param[delayedGeneration] put it to true to notify the callback right away and generate the trips 5 seconds later
     * @param[callBackListener] the callback when the generation has ended
     */
    fun generateTrips(
        reset: Boolean,
        selectedCar: UserCarMYM?,
        startDateTime: Long,
        endDateTime: Long,
        startMileage: Float,
        nbTripsTotal: Int,
        fuelLevel: Int,
        alertCodes: String?,
        daysUntilMaintenance: Long,
        distanceUntilMaintenance: Long,
        isMaintenancePassed: Boolean,
        withNavigation: Boolean,
        withInvalidTrips: Boolean,
        withDestination: Boolean,
        delayedGeneration: Boolean,
        callBackListener: CallBackListener<TripImportResult>?
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // The caller gets null on the main thread before anything is generated. importTrips
            // then skips the success callback, so only errors reach it later.
            if (delayedGeneration) {
                try {
                    CoroutineScope(Dispatchers.Main).launch {
                        callBackListener?.invoke(null)
                    }
                    Thread.sleep(5000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    Thread.currentThread().interrupt()
                }
            }
            // With no selected car nothing is generated and, unless delayed, the callback is never
            // called.
            selectedCar?.let { userCar ->
                if (reset) {
                    // The recursive call passes reset = false, so the delete runs once and
                    // generation follows it.
                    pimsTripNDriveRepository.deleteAllTrips(userCar.vin, object : CallBackListener<Unit> {
                        override fun invoke(result: Unit) {
                            generateTrips(false, userCar, startDateTime, endDateTime, startMileage, nbTripsTotal, fuelLevel, alertCodes, daysUntilMaintenance, distanceUntilMaintenance, isMaintenancePassed, withNavigation, withInvalidTrips, withDestination, delayedGeneration, callBackListener)
                        }

                        override fun onError(error: Failure) {
                            callBackListener?.onError(error)
                        }
                    })
                } else if (nbTripsTotal > 0) {
                    pimsTripNDriveRepository.getLatestTrip(userCar.vin, object : CallBackListener<TripBOMyM?> {
                        override fun invoke(result: TripBOMyM?) {
                            generateTripsFromLastTrip(result, userCar, startDateTime, endDateTime, startMileage, nbTripsTotal, fuelLevel, alertCodes, daysUntilMaintenance, distanceUntilMaintenance, isMaintenancePassed, withNavigation, withInvalidTrips, withDestination, delayedGeneration, callBackListener)
                        }

                        // A failed lookup is treated like having no previous trip, so the start
                        // mileage falls back to the car's mileage or startMileage.
                        override fun onError(error: Failure) {
                            generateTripsFromLastTrip(null, userCar, startDateTime, endDateTime, startMileage, nbTripsTotal, fuelLevel, alertCodes, daysUntilMaintenance, distanceUntilMaintenance, isMaintenancePassed, withNavigation, withInvalidTrips, withDestination, delayedGeneration, callBackListener)
                        }
                    })
                }
            }
        }
    }

    internal fun generateTripsFromLastTrip(
        lastTrip: TripBOMyM?,
        selectedCar: UserCarMYM,
        startDateTime: Long,
        endDateTime: Long,
        startMileage: Float,
        nbTripsTotal: Int,
        fuelLevel: Int,
        alertCodes: String?,
        daysUntilMaintenance: Long,
        distanceUntilMaintenance: Long,
        isMaintenancePassed: Boolean,
        withNavigation: Boolean,
        withInvalidTrips: Boolean,
        withDestination: Boolean,
        delayedGeneration: Boolean,
        callBackListener: CallBackListener<TripImportResult>?
    ) {
        // Numbering starts at 1 unless a previous trip supplies the id.
        var idTrip: Long = 1
        var startKm = startMileage
        var source = ""

        // carInfoEnd must be set on the latest trip or this throws. Car mileage is used only when
        // there is no previous trip.
        lastTrip?.let { trip ->
            idTrip = trip.idTrip + 1
            startKm = trip.carInfoEnd!!.mileage
            source = trip.source
        } ?: selectedCar.mileage?.let { mileage ->
            startKm = mileage.toFloat()
        }

        // nbTripsTotal must be above zero, or this divides by zero; generateTrips only calls here
        // when it is. Example: a 10-day span with 5 trips gives 2-day slots, and trip durations
        // are capped at min(2 days, 5h) = 5h.
        val tripDateGap = (endDateTime - startDateTime) / nbTripsTotal
        val tdTrips = ArrayList<TdTrip>()
        // trip max duration will be 5h
        val maxTripDuration = Math.min(tripDateGap, 5 * 60 * 60 * 1000L)

        var i = 0
        var earliestStartDate: Long = startDateTime
        var endKm = startKm
        while (i < nbTripsTotal) {
            var alertList: MutableList<Int>?
            if (i == nbTripsTotal - 1) {
                // only the last trip carries the alert codes
                alertList = alertCodes?.split(";")?.filter { it.isNotEmpty() }?.map { it.toInt() }?.toMutableList()
            } else {
                alertList = mutableListOf<Int>()
            }

            // duration value is between min 240sec (4min) and the max trip duration, in seconds
            val duration: Long = if (maxTripDuration > 4 * 60 * 1000L) // is greater than 4 min
                (ThreadLocalRandom.current().nextLong(4 * 60 * 1000L, maxTripDuration) / 1000).toLong()
            else
                (4 * 60 * 1000L / 1000).toLong()

            i++
            // each trip starts somewhere between the end of the previous one and the end of its own time slot
            val tripStartDate = ThreadLocalRandom.current().nextLong(earliestStartDate, startDateTime + i * tripDateGap)
            val tripEndDate = tripStartDate + duration * 1000
            earliestStartDate = tripEndDate

            // nextInt(2, 500) yields 2..499, so each trip adds 0.6 to 149.7 to the running
            // mileage.
            endKm += ThreadLocalRandom.current().nextInt(2, 500) * 0.3F

            val trip = buildTrip(selectedCar.vin, idTrip, startKm, endKm, tripStartDate, tripEndDate, duration, source, withNavigation, fuelLevel, isMaintenancePassed, withDestination, withInvalidTrips, daysUntilMaintenance, distanceUntilMaintenance, alertList)
            tdTrips.add(trip)
            idTrip++
            startKm = endKm
        }
        // The date strings sort chronologically because the format runs from year down to
        // milliseconds with fixed widths.
        val tripImport = arrayListOf(TripImport(selectedCar.vin, tdTrips.sortedBy { it.start?.date }))
        importTrips(tripImport, delayedGeneration, callBackListener)
    }

    private fun importTrips(tripImportList: ArrayList<TripImport>, delayedGeneration: Boolean, callBackListener: CallBackListener<TripImportResult>?) {
        val cats = getCategories()
        // The BTA path passes no callback, so callBackListener is never notified and the trip
        // observable is not posted.
        if (mmxCarHelperDataSource.isCarUsingBTA()) {
            // BTA cars get the trips inserted directly
            btaTripsRepository.bulkInsertTrips(tripImportList[0].trips.map { it.toTripBOMyM(cats) }, null)
        } else {
            // other cars get the trips exported to a JSON file which is then imported
            CoroutineScope(Dispatchers.Main).launch {
                // Serialization runs off the main thread, and only the export and import start
                // from Main.
                val jsonData = withContext(Dispatchers.Default) {
                    GsonBuilder().create().toJson(tripImportList)
                }
                val uri = tripsJSONExporter.exportFile(jsonData)
                // When export returns no uri, nothing is imported and the callback is not invoked.
                uri?.let {
                    pimsTripNDriveRepository.importTrips(uri, object : CallBackListener<TripImportResult> {
                        override fun invoke(result: TripImportResult) {
                            CoroutineScope(Dispatchers.Main).launch {
                                if (!delayedGeneration)
                                    callBackListener?.invoke(result)
                                // Update UI when changes happen
                                pimsTripNDriveRepository.getTripObservable().postValue(tripImportList.last().trips.last().toTripBOMyM(cats))
                            }
                        }

                        override fun onError(error: Failure) {
                            callBackListener?.onError(error)
                        }
                    })
                }
            }

        }
    }

    private fun buildTrip(
        vin: String,
        tripNumber: Long,
        mileage: Float,
        endMileage: Float,
        tripStartDate: Long,
        tripEndDate: Long,
        tripDuration: Long,
        source: String,
        withNavigation: Boolean,
        fuelLevel: Int,
        maintenancePassed: Boolean,
        withDestination: Boolean,
        withInvalidTrips: Boolean,
        daysUntilMaintenance: Long,
        distanceUntilMaintenance: Long,
        alertList: MutableList<Int>?
    ): TdTrip {
        // The 'Z' is a literal, so the formatter is set to UTC to match it.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val address = if (withDestination) TnDPosition(
            street = "Place Georges Pompidou",
            city = "Poissy",
            country = "France",
            postalCode = "78300",
            streetNumber = "14",
            longitude = 2.041276400000015,
            latitude = 48.93303840000001
        ) else TnDPosition()
        val tripIndex = tripNumber.toInt()
        // Trip n runs from point n % 3 to (n + 1) % 3, so consecutive trips chain. Example: trip 4
        // goes from index 1 to index 2.
        val startIndex = tripIndex % COORDINATES.size
        val endIndex = (tripIndex + 1) % COORDINATES.size
        val tripStartPosition =
            if (withNavigation)
                TnDPosition(date = simpleDateFormat.format(Timestamp(tripStartDate).time),
                    mileage = (mileage),
                    longitude = COORDINATES[startIndex].second,
                    latitude = COORDINATES[startIndex].first)
            else
                TnDPosition()

        val tripEndPosition =
            if (withNavigation)
                TnDPosition(date = simpleDateFormat.format(Timestamp(tripEndDate).time),
                    mileage = (endMileage),
                    longitude = COORDINATES[endIndex].second,
                    latitude = COORDINATES[endIndex].first)
            else
                TnDPosition()

        // The fuel consumption is a random value from 500000 up to 10000000 (0.5 to 10 once
        // divided by 1,000,000). id and tripNumber carry the sequential number.
        return TdTrip(
            fuelConsumption = ThreadLocalRandom.current().nextDouble(0.5, 10.0).toFloat() * 1000000,
            source = if (source.isEmpty()) "Contoso" else source,
            alerts = alertList,
            daysUntilNextMaintenance = daysUntilMaintenance,
            vin = vin,
            createdAt = simpleDateFormat.format(Calendar.getInstance().time),
            fuelAutonomy = 100F,
            fuelLevel = fuelLevel.toFloat(),
            updatedAt = simpleDateFormat.format(Calendar.getInstance().time),
            destination = address,
            id = tripNumber,
            maintenancePassed = maintenancePassed,
            travelTime = tripDuration,
            end = tripEndPosition,
            // with invalid trips, every third trip has no distance
            distance = (if (withInvalidTrips && startIndex == 0) null else (endMileage - mileage)),
            distanceToNextMaintenance = distanceUntilMaintenance,
            start = tripStartPosition,
            category = "0",
            tripNumber = tripIndex
        )
    }

    private fun getCategories(): SparseArray<TripCategoryMyM> {
        return tripCategoryRepository.getCategoriesByIds()
    }
}
