/*
 * Adapts trip and connection requests to a generic PIMS interface for one vehicle at a time. Each
 * public method builds a string-keyed map and sends it on a topic with a get, set, subscribe or
 * unsubscribe call, passing a handler object that receives the reply. Many handlers are given this
 * instance, so they can reach its internal helpers for trip conversion, categories and migration
 * events. Subscription results are shared through the observables held by
 * PIMSTripNDriveDataSubscription, which the getters here expose. Trip filters are sent as query
 * text, built from fixed distance and fuel-consumption conditions plus an optional category
 * clause.
 */
package com.base.framework.datasources.impl.pims

import android.content.Context
import android.net.Uri
import android.util.SparseArray
import com.base.data.datasources.SharedPreferenceDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.data.datasources.pims.PIMSTripNDriveDataSource
import com.base.domain.entities.AlertBOMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.TripPositionBOMyM
import com.base.domain.repository.TripCategoryRepository
import com.base.framework.datasources.impl.pims.models.TdTrip
import com.base.framework.datasources.impl.pims.models.TnDConnection
import com.base.framework.datasources.impl.pims.models.TripImportResult
import com.base.framework.subscription.GenericObservable
import com.base.framework.subscription.PIMSTripNDriveDataSubscription
import com.base.utils.BluetoothPermissionHelper
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.obreno.pims.pims.PIMSInterface
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.comparisons.nullsLast
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The injected dependencies are held for the life of the instance: pims carries every request, and
 * the preference, subscription and category sources supply values that go into requests or are
 * read back by handlers.
 */
class PIMSTripNDriveDataSourceImpl(
    private val context: Context,
    private val pims: PIMSInterface,
    private val sharedPreferenceDataSource: SharedPreferenceDataSource,
    private val pimsTripNDriveDataSubscription: PIMSTripNDriveDataSubscription,
    private val dbUserDataSource: DBUserDataSource,
    private val tripCategoryRepository: TripCategoryRepository
) : PIMSTripNDriveDataSource {

    /**
     * Key names used in the request maps; the same key can appear in a top-level body and in a
     * nested data map, as in updateTrip.
     */
    val ACTION = "action"
    val ID = "id"
    val VIN = "vin"
    val DATA = "data"
    val CATEGORY = "category"
    val PRICE_FUEL = "priceFuel"
    val FILE = "file"
    val FROM = "from"
    val TO = "to"
    val RANGE = "range"
    val IDS = "ids"
    val VINS = "vins"
    val GDPR = "gdpr"
    val QUERY = "query"
    val DISTANCE = "distance"
    val FUEL_CONSUMPTION = "fuelConsumption"

    /**
     * Filter for trips whose distance field is at least 0.200 and whose fuel consumption field is
     * not negative; it uses only AND, so a category clause can be appended with AND without
     * parentheses.
     */
    val VALID_TRIPS_QUERY = "$DISTANCE >= 0.200 " +
            " AND $FUEL_CONSUMPTION >= 0"
    /**
     * The %s is replaced with a comma-joined list of category ids, for example "category IN
     * (3,5)".
     */
    val CATEGORIES_FILTER_QUERY = "$CATEGORY IN (%s)"
    val CATEGORIES_NULL_FILTER_QUERY = "$CATEGORY IS NULL"
    /**
     * Exactly the opposite of VALID_TRIPS_QUERY. It is parenthesized so that a category clause
     * appended with AND applies to both alternatives of the OR.
     */
    val INVALID_TRIPS_QUERY = "($DISTANCE < 0.200 OR " +
            FUEL_CONSUMPTION + " < 0)"

    /**
     * Values for the ACTION key, together with ACTION_LAST and ACTION_FIRST, which are sent under
     * RANGE.
     */
    val ACTION_ID = "id"
    val ACTION_RANGE = "range"
    val ACTION_EDIT = "edit"
    val ACTION_REMOVE = "remove"
    val ACTION_MERGE = "merge"
    val ACTION_IMPORT = "import"
    val ACTION_EXPORT = "export"
    val ACTION_LAST = "last"
    val ACTION_FIRST = "first"
    val ACTION_TRIPS = "trips"
    val ACTION_COUNT = "count"

    /**
     * These getters return the observables of the shared subscription object, so every caller and
     * every handler works with the same stream instances.
     */
    override fun getConnectionObservable(): GenericObservable<TnDConnection> =
        pimsTripNDriveDataSubscription.connectionObservable

    override fun getTripObservable(): GenericObservable<TripBOMyM> =
        pimsTripNDriveDataSubscription.tripObservable

    override fun getImportedTripsObservable(): GenericObservable<TripImportResult> =
        pimsTripNDriveDataSubscription.importedTripsObservable

    override fun getPrivacyStatusObservable(): GenericObservable<String> =
        pimsTripNDriveDataSubscription.privacyStatusObservable

    /**
     * Lets code outside the PIMS callbacks push a privacy state into the same stream that
     * subscribers read.
     */
    override fun setPrivacyStatusObservable(privacyState: String) {
        pimsTripNDriveDataSubscription.privacyStatusObservable.postValue(privacyState)
    }

    /**
     * Subscribes to vehicle connection updates only when the Bluetooth permission check passes; no
     * data is sent with the subscription.
     */
    override fun subscribeConnection(callback: CallBackListener<Unit>?) {
        val isBluetoothPermissionGranted = context.let { context ->
            BluetoothPermissionHelper.hasBluetoothPermission(context)
        }

        if (isBluetoothPermissionGranted) {
            pims.subscribe(
                "pims.vehicle.connection",
                null,
                SubscribeConnectionCallback(callback, this)
            )
        } else {
            // When permission is missing, the same failure is reported three ways: to the direct
            // callback (if any), the connection stream and the privacy stream. This lets observers
            // that never passed a callback still see the error.
            callback?.onError(
                Failure(
                    2341,
                    "Bluetooth Permission error"
                )
            )
            getConnectionObservable().postError(
                Failure(
                    2341,
                    "Bluetooth Permission error"
                )
            )
            getPrivacyStatusObservable().postError(
                Failure(
                    2341,
                    "Bluetooth Permission error from getPrivacyStatusObservable"
                )
            )
        }
    }


    /**
     * Same permission gate as subscribeConnection, but the check is called with an extra true
     * argument.
     */
    override fun subscribeTrip(carID: String, callback: CallBackListener<Unit>?) {
        val isBluetoothPermissionGranted = context.let { context ->
            BluetoothPermissionHelper.hasBluetoothPermission(context, true)
        }

        if (isBluetoothPermissionGranted) {
            // One entry per vehicle: the VIN plus the GDPR flag read from preferences at
            // subscription time. A later change to the preference is not sent until the next
            // subscribe.
            val vinModel = hashMapOf(
                Pair(
                    VIN,
                    carID
                ),
                Pair(
                    GDPR,
                    sharedPreferenceDataSource.isOnlyLastTripEnable()
                )
            )
            // The request expects a list of vehicles under VINS, even though only one is ever
            // subscribed here.
            val param = hashMapOf<String, Any?>(Pair(VINS, arrayListOf(vinModel)))

            pims.subscribe(
                "pims.vehicle.trips",
                param,
                SubscribeTripCallback(callback, this)
            )
        } else {
            callback?.onError(
                Failure(
                    2341,
                    "Bluetooth Permission error"
                )
            )
            getConnectionObservable().postError(
                Failure(
                    2341,
                    "Bluetooth Permission error"
                )
            )
            getPrivacyStatusObservable().postError(
                Failure(
                    2341,
                    "Bluetooth Permission error from getPrivacyStatusObservable"
                )
            )
        }
    }

    /**
     * Unsubscribe calls send no parameters, so they apply to the whole topic rather than to one
     * VIN.
     */
    override fun unsubscribeTrip(callback: CallBackListener<Unit>?) {
        pims.unSubscribe(
            "pims.vehicle.trips",
            null,
            UnsubscribeTripHandler(callback)
        )
    }


    override fun unsubscribeConnection(callback: CallBackListener<Unit>?) {
        pims.unSubscribe(
            "pims.vehicle.connection",
            null,
            UnsubscribeConnectionHandler(callback)
        )
    }

    /**
     * Edits one trip: the category id and fuel price go into a nested DATA map, while the VIN and
     * a one-element id list identify the trip.
     */
    override fun updateTrip(trip: TripBOMyM, callback: CallBackListener<TripBOMyM>?) {
        val params = hashMapOf(
            Pair(
                CATEGORY,
                trip.category?.id.toString()
            ),
            Pair(
                PRICE_FUEL,
                trip.pricePerLiter
            )
        )
        val tripIDs = ArrayList<Long>()
        tripIDs.add(trip.idTrip)
        val body = hashMapOf<String, Any?>(
            Pair(ACTION, ACTION_EDIT),
            Pair(VIN, trip.carID),
            Pair(IDS, tripIDs),
            Pair(DATA, params)
        )
        // UpdateTripHandler is given this instance so it can use the helpers declared below when
        // it handles the reply.
        pims.set("pims.vehicle.trips", body, UpdateTripHandler(callback, this))
    }


    /**
     * The file Uri is placed in the body as is; reading the file is left to the PIMS side.
     */
    override fun importTrips(fileUri: Uri, callback: CallBackListener<TripImportResult>?) {
        val body = hashMapOf<String, Any?>(
            Pair(ACTION, ACTION_IMPORT),
            Pair(FILE, fileUri)
        )
        pims.set("pims.vehicle.trips", body, ImportTripsHandler(callback, this))
    }

    /**
     * The export body has only the action, with no VIN, so nothing here limits it to one vehicle.
     */
    override fun exportTrips(callback: CallBackListener<String>?) {
        val body = hashMapOf<String, Any?>(
            Pair(ACTION, ACTION_EXPORT)
        )

        pims.set("pims.vehicle.trips", body, ExportTripsResponseHandler(callback))
    }


    /**
     * Lists valid trips for one VIN, with the optional category clause added by
     * computeQueryWithCategories.
     */
    override fun listTrips(
        carID: String,
        categories: Set<Int>?,
        callback: CallBackListener<List<TripBOMyM>>?
    ) {
        val params = hashMapOf<String, Any?>(
            Pair(VIN, carID),
            Pair(ACTION, ACTION_TRIPS),
            Pair(
                QUERY,
                computeQueryWithCategories(VALID_TRIPS_QUERY, categories)
            )
        )
        pims.get("pims.vehicle.trips", params, ListTripsHandler(callback, this))
    }

    /**
     * Same request as listTrips except for the count action, so the count and the list use the
     * same filter.
     */
    override fun countTrips(
        carID: String,
        categories: Set<Int>?,
        callback: CallBackListener<Int>?
    ) {
        val params = hashMapOf<String, Any?>(
            Pair(VIN, carID),
            Pair(ACTION, ACTION_COUNT),
            Pair(
                QUERY,
                computeQueryWithCategories(VALID_TRIPS_QUERY, categories)
            )
        )
        pims.get("pims.vehicle.trips", params, CountTripsResponseHandler(callback))
    }

    /**
     * Counts the trips that fail the valid-trips filter, narrowed by the same category rules.
     */
    override fun countInvalidTrips(
        carID: String,
        categories: Set<Int>?,
        callback: CallBackListener<Int>?
    ) {
        val params = hashMapOf<String, Any?>(
            Pair(VIN, carID),
            Pair(ACTION, ACTION_COUNT),
            Pair(
                QUERY,
                computeQueryWithCategories(INVALID_TRIPS_QUERY, categories)
            )
        )
        pims.get("pims.vehicle.trips", params, CountInvalidTripsResponseHandler(callback))
    }

    override fun listTripsByDates(
        carID: String,
        startDate: Date?,
        endDate: Date?,
        categories: Set<Int>?,
        callback: CallBackListener<List<TripBOMyM>>?
    ) {
        // The 'Z' in this pattern is a quoted literal, not a zone offset. The date is formatted in
        // UTC, as the trip positions are stored.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
        // Null dates are still sent: the FROM or TO key is present with a null value, and no date
        // bound is formatted for it.
        val startDateFormatted = startDate?.let { format.format(it) }
        val endDateFormatted = endDate?.let { format.format(it) }
        val params = hashMapOf<String, Any?>(
            Pair(VIN, carID),
            Pair(FROM, startDateFormatted),
            Pair(TO, endDateFormatted),
            Pair(ACTION, ACTION_TRIPS),
            Pair(
                QUERY,
                computeQueryWithCategories(VALID_TRIPS_QUERY, categories)
            )
        )
        pims.get("pims.vehicle.trips", params, ListTripsByDatesHandler(callback, this))
    }


    /**
     * The date and query handling matches listTripsByDates; only the action and the handler
     * differ.
     */
    override fun countTripsByDates(
        carID: String,
        startDate: Date?,
        endDate: Date?,
        categories: Set<Int>?,
        callback: CallBackListener<Int>?
    ) {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
        val startDateFormatted = startDate?.let { format.format(it) }
        val endDateFormatted = endDate?.let { format.format(it) }
        val query = computeQueryWithCategories(VALID_TRIPS_QUERY, categories)
        val params = hashMapOf<String, Any?>(
            Pair(VIN, carID),
            Pair(FROM, startDateFormatted),
            Pair(TO, endDateFormatted),
            Pair(ACTION, ACTION_COUNT),
            Pair(QUERY, query)
        )
        pims.get("pims.vehicle.trips", params, CountTripsByDatesResponseHandler(callback))
    }

    /**
     * Appends a category filter to a base query. Null or empty categories return the base query
     * unchanged. Ids 0 and -1 also match trips with no category.
     */
    private fun computeQueryWithCategories(
        query: String,
        categories: Set<Int>?
    ): String {
        var preQuery = query

        // Example without the special ids: categories {3,5} give "<query> AND category IN (3,5)".
        if (!categories.isNullOrEmpty()) {
            // Copied into a mutable set so the special ids can be added without changing the
            // caller's set.
            val bareCategories = categories.toHashSet()

            // Categories 0 and -1 are matched together with trips having no category
            val filterOnNullCategory = bareCategories.contains(0)
            if (filterOnNullCategory || bareCategories.contains(-1)) {
                // Adding null category filter
                bareCategories.add(-1)
                // Both ids are added whichever of the two was requested, so the IN list always
                // holds 0 and -1 together.
                bareCategories.add(0)

                // Opens a parenthesis that the later "%s OR %s)" format closes. For example, {3,0}
                // gives "<query> AND (category IS NULL OR category IN (...))", and the IN list
                // holds 3, 0 and -1 in hash-set order.
                preQuery = String.format("%s AND (%s", preQuery, CATEGORIES_NULL_FILTER_QUERY)
            }

            // preQuery still equals query only when no null filter was added, so this comparison
            // chooses between a plain AND clause and closing the open OR group.
            val format = if (preQuery == query) "%s AND %s" else "%s OR %s)"
            return String.format(
                format, preQuery,
                String.format(
                    CATEGORIES_FILTER_QUERY,
                    bareCategories.joinToString(",") { it.toString() })
            )
        }
        return query
    }

    /**
     * Uses the same date formatting as the valid-trip counts, but with the invalid-trips base
     * query.
     */
    override fun countInvalidTripsByDates(
        carID: String,
        startDate: Date?,
        endDate: Date?,
        categories: Set<Int>?,
        callback: CallBackListener<Int>?
    ) {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
        val startDateFormatted = startDate?.let { format.format(it) }
        val endDateFormatted = endDate?.let { format.format(it) }
        val params = hashMapOf<String, Any?>(
            Pair(VIN, carID),
            Pair(FROM, startDateFormatted),
            Pair(TO, endDateFormatted),
            Pair(ACTION, ACTION_COUNT),
            Pair(
                QUERY,
                computeQueryWithCategories(INVALID_TRIPS_QUERY, categories)
            )
        )
        pims.get("pims.vehicle.trips", params, CountInvalidTripsByDatesResponseHandler(callback))
    }


    /**
     * Unlike listTripsByDates, this needs both dates and sends one category as its own CATEGORY
     * key, without the valid-trips query.
     */
    override fun listTripsByDatesAndCategory(
        carID: String,
        startDate: Date?,
        endDate: Date?,
        category: Int,
        callback: CallBackListener<List<TripBOMyM>>?
    ) {
        if (startDate != null && endDate != null) {
            // Here the pattern is built with the default format locale. The time zone is still
            // forced to UTC, as in the other date requests.
            val format = SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                Locale.getDefault(Locale.Category.FORMAT)
            ).apply { timeZone = TimeZone.getTimeZone("UTC") }
            val startDateFormatted = format.format(startDate)
            val endDateFormatted = format.format(endDate)
            val params = hashMapOf<String, Any?>(
                Pair(
                    VIN,
                    carID
                ),
                Pair(FROM, startDateFormatted),
                Pair(TO, endDateFormatted),
                Pair(ACTION, ACTION_TRIPS),
                Pair(CATEGORY, category.toString())
            )
            pims.get(
                "pims.vehicle.trips",
                params,
                ListTripsByDatesCallback(callback, this)
            )
        } else {
            // If either date is missing, no request is sent and the callback gets an empty list
            // immediately, on the calling thread.
            callback?.invoke(listOf())
        }
    }

    /**
     * Converts raw trips into domain trips. The category lookup is fetched once and shared by
     * every item, and a null input list gives an empty list.
     */
    internal fun getTripBoMyMList(tdTripList: List<TdTrip>?): List<TripBOMyM> {
        val categories = getCategories()
        return tdTripList?.map { it.toTripBOMyM(categories) } ?: listOf()
    }

    /**
     * The repository returns categories keyed by id, so each trip can resolve its category by id.
     */
    internal fun getCategories(): SparseArray<TripCategoryMyM> =
        tripCategoryRepository.categoriesByIds


    /**
     * The latest trip is requested on the singular trip topic with a range action set to "last".
     */
    override fun getLatestTrip(carID: String, callback: CallBackListener<TripBOMyM?>?) {
        val params = hashMapOf<String, Any?>(
            Pair(VIN, carID),
            Pair(ACTION, ACTION_RANGE),
            Pair(RANGE, ACTION_LAST)
        )

        pims.get("pims.vehicle.trip", params, LatestTripHandler(callback, this))
    }

    override suspend fun getLatestTrip(vin: String): ResultEvent<TripBOMyM?> {
        // Wraps the callback form so a coroutine can suspend until
        // LatestTripCoroutineListener resumes it.
        return suspendCancellableCoroutine { continuation ->
            getLatestTrip(vin, LatestTripCoroutineListener(continuation))
        }
    }

    override suspend fun getCurrentAlerts(vin: String): ResultEvent<List<AlertBOMYM>> {
        // Alerts come through the latest-trip request. CurrentAlertsCallback resumes the
        // continuation with the alerts it gets from that response.
        return suspendCancellableCoroutine { continuation ->
            getLatestTrip(vin, CurrentAlertsCallback(continuation))
        }
    }

    /**
     * Mirrors getLatestTrip, with the range set to "first".
     */
    override fun getEarliestTrip(carID: String, callback: CallBackListener<TripBOMyM?>?) {
        val params = hashMapOf<String, Any?>(
            Pair(VIN, carID),
            Pair(ACTION, ACTION_RANGE),
            Pair(RANGE, ACTION_FIRST)
        )
        pims.get("pims.vehicle.trip", params, EarliestTripHandler(callback, this))
    }


    /**
     * Fetches one trip by id. getTripPositions sends the same parameters and differs only in the
     * handler that reads the reply.
     */
    override fun getTripData(carID: String, idTrip: Long, callback: CallBackListener<TripBOMyM?>?) {
        val params = hashMapOf<String, Any?>(
            Pair(ACTION, ACTION_ID),
            Pair(VIN, carID),
            Pair(ID, idTrip)
        )
        pims.get("pims.vehicle.trip", params, TripDataHandler(callback, this))
    }

    /**
     * This handler gets only the callback, not this instance, so it cannot use the category
     * conversion helpers.
     */
    override fun getTripPositions(
        carID: String,
        idTrip: Long,
        callback: CallBackListener<List<TripPositionBOMyM>>?
    ) {
        val params = hashMapOf<String, Any?>(
            Pair(ACTION, ACTION_ID),
            Pair(VIN, carID),
            Pair(ID, idTrip)
        )
        pims.get("pims.vehicle.trip", params, TripPositionsHandler(callback))
    }


    override fun mergeTrips(
        carID: String,
        trips: List<TripBOMyM>,
        callback: CallBackListener<TripBOMyM?>?
    ) {
        // Trip ids are collected in sorted order; an empty input list sends an empty IDS list.
        val tripIDs = arrayListOf<Long>()
        // Sorts a copy, leaving the caller's list as it was. The ids go to the merge in the order
        // MergeTripsDateComparator sets.
        trips.toMutableList().apply { sortWith(nullsLast(MergeTripsDateComparator())) }.forEach {
            tripIDs.add(it.idTrip)
        }
        val body = hashMapOf<String, Any?>(
            Pair(ACTION, ACTION_MERGE),
            Pair(VIN, carID),
            Pair(IDS, tripIDs)
        )

        // The merge is sent on the plural trips topic with the VIN and the ordered ids.
        pims.set("pims.vehicle.trips", body, MergeTripsCallback(callback, this))
    }

    /**
     * A single delete goes through the list form with a one-element list.
     */
    override fun deleteTrip(carID: String, tripId: Long, callback: CallBackListener<Unit>?) {
        deleteTripList(carID, arrayListOf(tripId), callback)
    }

    /**
     * Removes all given ids for one VIN in a single set request; the list is placed in the body as
     * passed.
     */
    override fun deleteTripList(
        carID: String,
        tripIdList: MutableList<Long>,
        callback: CallBackListener<Unit>?
    ) {
        val body = hashMapOf<String, Any?>(
            Pair(ACTION, ACTION_REMOVE),
            Pair(VIN, carID),
            Pair(IDS, tripIdList)
        )
        pims.set("pims.vehicle.trips", body, DeleteTripListResponseHandler(callback))
    }

    override fun deleteAllTrips(carID: String, callback: CallBackListener<Unit>?) {
        // This is done in two steps: first list every trip that matches the valid-trips query with
        // no category filter, then hand the result to DeleteAllTripsCallback.
        listTrips(carID, null, DeleteAllTripsCallback(callback, this, carID))
    }

    /**
     * The fuel price is sent as a Float on its own topic, keyed by VIN, and is separate from the
     * per-trip price set by updateTrip.
     */
    override fun setFuelPrice(
        vin: String,
        fuelPrice: Float,
        callback: CallBackListener<Unit>?
    ) {
        val params = hashMapOf<String, Any?>(
            Pair(VIN, vin),
            Pair(PRICE_FUEL, fuelPrice)
        )
        pims.set("pims.vehicle.price", params, SetFuelPriceCallback(callback))
    }

    /**
     * The alert code is parsed as an integer and zero-padded to three digits. For example, code
     * "7" gives "ShortAlertVehicle_007". A null alert or empty code returns an empty string.
     */
    override fun getAlertTitle(alert: AlertBO?): String {
        return if (alert != null && alert.code.isNotEmpty())
            "ShortAlertVehicle_${String.format("%03d", alert.code.toInt())}"
        else
            ""
    }

    override fun getTripMigrationEventObservable(): GenericObservable<String> =
        pimsTripNDriveDataSubscription.tripsMigrationEventsObservable

    /**
     * Subscribes to vehicle events filtered by actionType "tripNDrive". The handler receives this
     * instance, written with an explicit label, which gives it access to isValidMigrationEvent.
     */
    override fun subscribeTripMigrationEvents(callback: CallBackListener<Unit>?) {
        pims.subscribe(
            "pims.vehicle.event",
            hashMapOf<String, Any?>(Pair("actionType", "tripNDrive")),
            SubscribeTripMigrationCallback(callback, this@PIMSTripNDriveDataSourceImpl)
        )
    }

    /**
     * The unsubscribe sends the same actionType filter that was used to subscribe.
     */
    override fun unsubscribeTripMigrationEvents(callback: CallBackListener<Unit>?) {
        pims.unSubscribe(
            "pims.vehicle.event",
            hashMapOf<String, Any?>(Pair("actionType", "tripNDrive")),
            UnsubscribeTripMigrationEventsHandler(callback)
        )
    }

    /**
     * Returns true only for the three listed migration event names, compared exactly and
     * case-sensitively; an empty string returns false.
     */
    internal fun isValidMigrationEvent(result: String): Boolean =
        result.isNotEmpty() && listOf(
            "migrationBegin",
            "migrationEnd",
            "noMigration"
        ).contains(result)
}
