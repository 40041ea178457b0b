/*
 * Drives the trip data settings: it decides which import and export options are available, exports
 * trips to a CSV file or a trip file, and imports a trip file back. For cars that
 * CarHelperRepository reports as using BTA, trips are read from or written to btaTripsRepository
 * and serialized here as a JSON array holding one vehicle object with its vin and trips list;
 * other cars are delegated to DrivingDataSettingsRepository. Results reach the caller through
 * callbacks rather than return values: a Uri or a Failure for export, and a pair of strings for
 * import whose first string is "IMPORT_DONE" on success or an error title otherwise.
 */
package com.base.domain.usecases

import android.net.Uri
import android.util.SparseArray
import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.DrivingDataSettingEnableData
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.BTATripsRepository
import com.base.domain.repository.CarHelperRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.DrivingDataSettingsRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UserRepository
import com.base.framework.datasources.impl.pims.models.TripImportResult
import com.base.framework.datasources.impl.pims.models.TripType
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Pieces of the CSV file name and the import success marker; exportExcel and importTrips write the
 * same values as literals.
 */
const val CSV_EXTN = ".csv"
const val DATE_FORMAT = "MM-dd-yyyy"
const val IMPORT_DONE = "IMPORT_DONE"
const val MY = "my"
const val TRIPS = "-trips-"

private const val TRIP_ID = "id"
private const val START_DATE_TIME = "startDateTime"
private const val END_DATE_TIME = "endDateTime"
private const val DISTANCE = "distance"
private const val END_MILEAGE = "endMileage"
private const val START_MILEAGE = "startMileage"
private const val CONSUMPTION = "consumption"
private const val VIN = "vin"
private const val TRIPS_KEY = "trips"
private const val START_POS_ADDRESS = "startPosAddress"
private const val START_POS_LATITUDE = "startPosLatitude"
private const val START_POS_LONGITUDE = "startPosLongitude"
private const val END_POS_ADDRESS = "endPosAddress"
private const val END_POS_LATITUDE = "endPosLatitude"
private const val END_POS_LONGITUDE = "endPosLongitude"
private const val DEST_POS_ADDRESS = "destAddress"
private const val DEST_POS_LATITUDE = "destLatitude"
private const val DEST_POS_LONGITUDE = "destLongitude"
private const val ALERTS_ACTIVE = "alertsActive"
private const val MAINTENANCE_PASSED = "maintenancePassed"
private const val MAINTENANCE_DISTANCE = "maintenanceDistance"
private const val MAINTENANCE_DAYS = "maintenanceDays"
private const val ALERT_CODE = "code"
private const val FUEL_LEVEL = "fuelLevel"
private const val FUEL_AUTONOMY = "fuelAutonomy"
private const val SOURCE = "source"
private const val CATEGORY_ID = "categoryId"
private const val PRICE_PER_LITER = "pricePerLiter"

class DrivingDataSettingsUseCase(private val tripsProviderRepository: TripsProviderRepository,
                                 private val drivingDataSettingsRepository: DrivingDataSettingsRepository,
                                 private val mymUserCarBOEligibilityRepository: MymUserCarBOEligibilityRepository,
                                 private val resourcesRepository: ResourcesRepository,
                                 private val carRepository: CarRepository,
                                 private val userRepository: UserRepository,
                                 private val carHelperRepository: CarHelperRepository,
                                 private val btaTripsRepository: BTATripsRepository,
                                 private val tripCategoryRepository: TripCategoryRepository) {

    /**
     * Builds the flags from the current trips and cars: CSV export needs at least one trip, import
     * needs at least one car, and trip export needs both.
     */
    suspend fun checkSettingsEnabled(): DrivingDataSettingEnableData {
        val drivingDataSettingEnableData = DrivingDataSettingEnableData()
        val tripsList: List<TripBOMyM> = tripsProviderRepository.getTripsBOList()

        drivingDataSettingEnableData.isExportExcelEnabled = tripsList.isNotEmpty()
        drivingDataSettingEnableData.isImportTripsEnabled = getUserCarList().isNotEmpty()

        if (tripsList.isNotEmpty()) {
            // Every car lands in one of the two lists, so this is true whenever the user has a
            // car; with no trips, isExportTripsEnabled keeps its default value.
            val altranCeaVins = getAltranCeaVins()
            drivingDataSettingEnableData.isExportTripsEnabled = altranCeaVins.first.isNotEmpty() || altranCeaVins.second.isNotEmpty()
        }

        return drivingDataSettingEnableData
    }

    private fun getUserCarList(): List<UserCarMYM> {
        return carRepository.listUserCars()
    }

    /**
     * Splits the VINs of the user's cars into non CEA eligible ones (first) and CEA eligible ones (second).
     */
    private fun getAltranCeaVins(): Pair<List<String>, List<String>> {
        val userCarList = getUserCarList()
        val otherVins = ArrayList<String>()
        val ceaVins = ArrayList<String>()

        userCarList.forEach { userCar ->
            if (mymUserCarBOEligibilityRepository.isCEAEligible(userCar)) {
                ceaVins.add(userCar.vin)
            } else {
                otherVins.add(userCar.vin)
            }
        }

        return Pair(otherVins, ceaVins)
    }

    suspend fun exportExcel(): Uri? {
        val tripsList = tripsProviderRepository.getTripsBOList()
        // Locale.ENGLISH keeps the date digits ASCII whatever the device locale; the date is
        // today's in the device time zone, giving names shaped like
        // "my<brand>-trips-MM-dd-yyyy.csv".
        val dateFormat = SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH)
        val fileName = "my${resourcesRepository.getCurrentBrandName()}-trips-" +
                dateFormat.format(Date()) + ".csv"

        return drivingDataSettingsRepository.exportExcel(fileName, tripsList)
    }

    suspend fun exportTrips(callback: CallBackListener<Uri>) {
        // Without a selected car the method returns without calling the callback, so the caller
        // gets neither a Uri nor an error.
        val carSelected = carRepository.getSelectedCar() ?: return

        if (carHelperRepository.isCarUsingBTA(carSelected)) {
            val btaTripList = btaTripsRepository.getBTATripsFromDB()
            // An empty local trip list is reported as Failure(-999) instead of producing an empty
            // file.
            if (btaTripList.isEmpty()) {
                callback.onError(Failure(-999))
            } else {
                createBTAExportFile(carSelected.vin, btaTripList, callback)
            }
        } else {
            drivingDataSettingsRepository.exportTrips(callback)
        }
    }

    suspend fun importTrips(uri: Uri?, callbackViewModel: (Pair<String, String>) -> Unit) {
        // A null uri yields a pair of two empty strings, which is neither the success marker nor
        // an error title.
        if (uri == null) {
            callbackViewModel.invoke(Pair("", ""))
        } else {
            // As in exportTrips, a missing selected car means the callback is never invoked.
            val carSelected = carRepository.getSelectedCar() ?: return

            if (carHelperRepository.isCarUsingBTA(carSelected)) {
                // The file is read as text here and parsed by importTripsToBTADB; null content is
                // reported with the generic error title and the migration-link failure text.
                val exportData = drivingDataSettingsRepository.getFileContent(uri)
                if (exportData == null) {
                    callbackViewModel.invoke(Pair(resourcesRepository.getCommonError(), resourcesRepository.getMigrationLinkFailTitle()))
                } else {
                    importTripsToBTADB(carSelected.vin, exportData, callbackViewModel)
                }
            } else {
                drivingDataSettingsRepository.importTrips(uri, object : CallBackListener<TripImportResult> {
                    override fun invoke(result: TripImportResult) {
                        callbackViewModel.invoke(Pair("IMPORT_DONE", ""))
                    }

                    override fun onError(error: Failure) {
                        // Error code -2 from the repository is shown as an incompatible attached
                        // file; every other code falls back to the generic error pair.
                        when (error.errorCode) {
                            -2 -> {
                                callbackViewModel.invoke(Pair(resourcesRepository.getTripsIncompatibleAttachedFileTitle(), resourcesRepository.getTripsIncompatibleAttachedFileText()))
                            }
                            else -> {
                                callbackViewModel.invoke(Pair(resourcesRepository.getCommonError(), resourcesRepository.getMigrationLinkFailTitle()))
                            }
                        }
                    }
                })
            }
        }
    }

    private fun createBTAExportFile(vin: String, tripList: List<TripBOMyM>, callback: CallBackListener<Uri>) {
        // Trips are converted with toMMX so the JSON builder works on TripBO fields.
        val tripListMMX = tripList.map { it.toMMX() }
        val jsonExportData = exportVehicle(vin, tripListMMX)

        // A null string means serialization failed; both that and a missing file Uri are reported
        // as Failure(-999).
        if (jsonExportData.isNullOrEmpty()) {
            callback.onError(Failure(-999))
        } else {
            val fileUri = drivingDataSettingsRepository.getExportFileUri(jsonExportData)
            if (fileUri == null) {
                callback.onError(Failure(-999))
            } else {
                callback.invoke(fileUri)
            }
        }
    }

    /**
     * The result has the shape [{"vin": ..., "trips": [...]}] with a single vehicle, which is what
     * importTripsToBTADB reads back at index 0.
     */
    private fun exportVehicle(vin: String, tripBtaBOs: List<TripBO>): String? {
        val vehicleData = JSONArray()
        val vehicle = JSONObject()

        return try {
            vehicle.put("vin", vin)

            val trips = JSONArray()
            for (trip in tripBtaBOs) {
                exportTrip(trips, trip)
            }
            vehicle.put("trips", trips)

            vehicleData.put(vehicle)
            val gson = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
            gson.toJson(JsonParser().parse(vehicleData.toString()))
        } catch (e: JSONException) {
            MyMLogger.e(e, "Could not parse Vehicle Data")
            null
        }

    }

    /**
     * A trip that cannot be converted is logged and left out, so one bad trip does not stop the
     * others; trips without start or end dates are skipped silently.
     */
    private fun exportTrip(tripsJSON: JSONArray, trip: TripBO) {
        try {
            toTripJSONObject(trip)?.let {
                tripsJSON.put(it)
            }
        } catch (e: JSONException) {
            MyMLogger.e(e, "Could not parse TripBO")
        }
    }

    @Throws(JSONException::class)
    private fun toTripJSONObject(trip: TripBO): JSONObject? {
        // Trips lacking a start or end timestamp are not exported; the null return tells
        // exportTrip to skip them.
        if (trip.carInfoStart?.dateInfo == null || trip.carInfoEnd?.dateInfo == null) {
            return null
        }

        val tripJSONObject = JSONObject()
        tripJSONObject.put("id", trip.idTrip)
        // Timestamps are written in whole seconds: 1_700_000_123_456 ms becomes 1_700_000_123, and
        // importTripsToBTADB multiplies by 1000 on the way back, so the milliseconds are lost.
        tripJSONObject.put("startDateTime", trip.carInfoStart.dateInfo.time / 1000)
        // Mileages are written with one decimal, rounded half up.
        tripJSONObject.put("startMileage", trip.carInfoStart.mileage.round(1))
        tripJSONObject.put("startPosLatitude", trip.carInfoStart.latitude)
        tripJSONObject.put("startPosLongitude", trip.carInfoStart.longitude)
        tripJSONObject.put("startPosAddress", trip.carInfoStart.address)
        tripJSONObject.put("endDateTime", trip.carInfoEnd.dateInfo.time / 1000)
        tripJSONObject.put("endMileage", trip.carInfoEnd.mileage.round(1))
        tripJSONObject.put("endPosLatitude", trip.carInfoEnd.latitude)
        tripJSONObject.put("endPosLongitude", trip.carInfoEnd.longitude)
        tripJSONObject.put("endPosAddress", trip.carInfoEnd.address)
        // Destination fields are taken from the end car info only.
        tripJSONObject.put("destLatitude", trip.carInfoEnd.destinationLatitude)
        tripJSONObject.put("destLongitude", trip.carInfoEnd.destinationLongitude)
        tripJSONObject.put("destAddress", trip.carInfoEnd.destinationAddress)
        tripJSONObject.put("pricePerLiter", trip.pricePerLiter)
        // categoryId is written as an Int; on import it is read with getInt and looked up in the
        // category SparseArray.
        tripJSONObject.put("categoryId", trip.categoryId.toInt())
        tripJSONObject.put("source", trip.source)
        tripJSONObject.put("distance", trip.distance)
        tripJSONObject.put("consumption", trip.consumption)
        // Fuel and maintenance values come from the end of the trip; on import the fuel values are
        // applied to both start and end, and the maintenance keys are not read.
        tripJSONObject.put("fuelAutonomy", trip.carInfoEnd.fuelAutonomy)
        tripJSONObject.put("fuelLevel", trip.carInfoEnd.fuelLevel)
        tripJSONObject.put("maintenanceDays", trip.carInfoEnd.nextMaintenanceDays)
        tripJSONObject.put("maintenanceDistance", trip.carInfoEnd.nextMaintenanceDistance)
        tripJSONObject.put("maintenancePassed", trip.carInfoEnd.isMaintenancePassed)

        return tripJSONObject
    }

    /**
     * Going through toString rounds the decimal the Float prints rather than its binary value:
     * 1.05f prints "1.05" and rounds to 1.1, while its exact binary value, slightly below 1.05,
     * would round to 1.0. NaN or infinity makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    private fun Float.round(decimalCount: Int): BigDecimal {
        val bigDecimal = BigDecimal(this.toString())
        return bigDecimal.setScale(decimalCount, BigDecimal.ROUND_HALF_UP)
    }

    /**
     * Parses a file written by exportVehicle and inserts its trips into the local BTA store; the
     * callback gets "IMPORT_DONE" on success and the generic error pair otherwise.
     */
    private suspend fun importTripsToBTADB(vin: String, exportData: String, callbackViewModel: (Pair<String, String>) -> Unit) {
        try {
            val tripBtaBOs = JSONArray(exportData)
            // Only the first vehicle object is read; an empty array or a missing key throws
            // JSONException and lands in the catch below.
            val vehicle = tripBtaBOs.getJSONObject(0)
            val vinFromJson = vehicle.getString("vin")

            // Only trips exported for the currently selected car are imported
            if (vinFromJson == vin) {
                val tripsFromJson = vehicle.getJSONArray("trips")
                val categories = getCategories()
                val size = tripsFromJson.length()
                // Trips are inserted one by one, so if a later trip fails to parse, the earlier
                // ones stay inserted while the callback reports an error.
                for (i in 0 until size) {
                    val tripJson = tripsFromJson.getJSONObject(i)
                    val id = tripJson.getLong("id")
                    val distance = tripJson.getDouble("distance").toFloat()
                    val consumption = tripJson.getDouble("consumption").toFloat()

                    // Both car infos get the trip id as tripNumber; destination fields are set
                    // only on the end info, matching where toTripJSONObject took them from.
                    val startCarInfo = CarInfoMyM(vin).apply {
                        tripNumber = tripJson.getLong("id")
                        address = tripJson.getString("startPosAddress")
                        // Seconds from the file are turned back into milliseconds.
                        dateInfo = Date(tripJson.getLong("startDateTime") * 1000)
                        mileage = tripJson.getDouble("startMileage").toFloat()
                        longitude = tripJson.getDouble("startPosLongitude").toFloat()
                        latitude = tripJson.getDouble("startPosLatitude").toFloat()
                        fuelLevel = tripJson.getDouble("fuelLevel").toFloat()
                        fuelAutonomy = tripJson.getDouble("fuelAutonomy").toFloat()
                    }

                    val endCarInfo = CarInfoMyM(vin).apply {
                        tripNumber = tripJson.getLong("id")
                        address = tripJson.getString("endPosAddress")
                        dateInfo = Date(tripJson.getLong("endDateTime") * 1000)
                        mileage = tripJson.getDouble("endMileage").toFloat()
                        longitude = tripJson.getDouble("endPosLongitude").toFloat()
                        latitude = tripJson.getDouble("endPosLatitude").toFloat()
                        destinationLongitude = tripJson.getDouble("destLongitude").toFloat()
                        destinationLatitude = tripJson.getDouble("destLatitude").toFloat()
                        destinationAddress = tripJson.getString("destAddress")
                        fuelLevel = tripJson.getDouble("fuelLevel").toFloat()
                        fuelAutonomy = tripJson.getDouble("fuelAutonomy").toFloat()
                    }

                    // A categoryId with no entry in the SparseArray gives a null category rather
                    // than an error.
                    val category = categories.get(tripJson.getInt("categoryId"))
                    val pricePerLitre = tripJson.getDouble("pricePerLiter").toFloat()
                    val source = tripJson.getString("source")
                    val type = TripType.UNKNOWN
                    // Fields the file does not carry are passed as 0, empty, null or TripType.UNKNOWN.
                    val trip = TripBOMyM(id, vin, 0L, distance, consumption, startCarInfo, endCarInfo,
                            category, pricePerLitre, "", 0, "", source, emptyList(), "", null, type)

                    btaTripsRepository.insertTrip(trip)
                }
                callbackViewModel.invoke(Pair("IMPORT_DONE", ""))
            } else {
                callbackViewModel.invoke(Pair(resourcesRepository.getCommonError(), resourcesRepository.getMigrationLinkFailTitle()))
            }
        } catch (e: Exception) {
            MyMLogger.e(e, "Could not parse TripBO")
            callbackViewModel.invoke(Pair(resourcesRepository.getCommonError(), resourcesRepository.getMigrationLinkFailTitle()))
        }
    }

    private fun getCategories(): SparseArray<TripCategoryMyM> {
        return tripCategoryRepository.getCategoriesByIds()
    }
}
