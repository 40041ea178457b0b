/*
 * Handles a trips request: it validates the action, vin, optional date range, category and query
 * from the command's parameters map, runs a pending database migration, then either counts trips
 * or fetches a page of them through the TripAndDrive component's dbProvider. Each validation
 * failure is reported through failure() and returns early. execute invokes callback exactly once
 * on every path, including after count and getTrips, which report results but never call it
 * themselves. getTrips also reads limit, offset, orderBy and order and turns them into a query
 * suffix built by paginationQuery.
 */
package com.obreno.mmx.tripndrive.commands

import com.obreno.mmx.foundation.commandManager.Command
import com.obreno.mmx.foundation.extensions.asMap
import com.obreno.mmx.foundation.extensions.toInvalidParamError
import com.obreno.mmx.foundation.extensions.toMissingParamError
import com.obreno.mmx.foundation.monitoring.ErrorMessage
import com.obreno.mmx.foundation.monitoring.PIMSError
import com.obreno.mmx.foundation.monitoring.PIMSErrorFactory
import com.obreno.mmx.tripndrive.manager.TripAndDrive
import com.obreno.mmx.tripndrive.models.OrderTripsAction
import com.obreno.mmx.tripndrive.models.TNDError
import com.obreno.mmx.tripndrive.data.entities.TripWithAlerts
import com.obreno.mmx.tripndrive.models.TripsAction
import com.obreno.mmx.tripndrive.providers.results.TNDResult
import com.obreno.mmx.tripndrive.utils.extensions.debug
import com.obreno.mmx.tripndrive.utils.extensions.hasDate
import com.obreno.mmx.tripndrive.utils.extensions.hasInt
import com.obreno.mmx.tripndrive.utils.extensions.hasTripsAction
import com.obreno.mmx.tripndrive.utils.extensions.hasVin
import com.obreno.mmx.tripndrive.utils.extensions.toMap
import com.obreno.mmx.tripndrive.utils.extensions.verbose
import com.obreno.mmx.tripndrive.utils.extensions.warning
import java.util.Date

class TripsGetCommand : Command() {

    /**
     * Action and vin are required and abort on any error; every later parameter is optional unless
     * it is present but rejected.
     */
    override suspend fun execute(callback: () -> Unit) {

        verbose("execute", "")

        val action: TripsAction
        try {
            action = parameters.hasTripsAction("action")
        } catch(errorMessage: PIMSError) {
            warning("execute", "'action' parameter not found or invalid")
            failure(errorMessage.asMap())
            callback()
            return
        }

        var vin: String
        try {
            vin = parameters.hasVin("vin")
        } catch(errorMessage: PIMSError) {
            warning("execute", "'vin' parameter not found or invalid")
            failure(errorMessage.asMap())
            callback()
            return
        }

        // A date error with code 2101 or 2102 aborts the command; any other error from hasDate
        // leaves the bound null, so that side of the range is open.
        val from = try {
            parameters.hasDate("from")
        } catch(errorMessage: PIMSError) {
            if (errorMessage.code == 2101 || errorMessage.code == 2102) {
                warning("execute", errorMessage.toString())
                failure(errorMessage.asMap())
                callback()
                return
            } else {
                null
            }

        }

        val to = try {
            parameters.hasDate("to")
        } catch(errorMessage: PIMSError) {
            if (errorMessage.code == 2101 || errorMessage.code == 2102) {
                warning("execute", errorMessage.toString())
                failure(errorMessage.asMap())
                callback()
                return
            } else {
                null
            }

        }

        // Only code 2102 aborts here; a missing or blank category becomes null through the
        // hasString helper below.
        val category = try {
            parameters.hasString("category")
        } catch(errorMessage: PIMSError) {
            if (errorMessage.code == 2102) {
                warning("execute", "'category' parameter invalid")
                failure(errorMessage.asMap())
                callback()
                return
            } else
                null

        }

        val query = try {
            parameters.hasString("query")
        } catch(errorMessage: PIMSError) {
            if (errorMessage.code == 2102) {
                warning("execute", "'query' parameter invalid")
                failure(errorMessage.asMap())
                callback()
                return
            } else
                null
        }

        // Equal bounds are compared to the millisecond by Date.equals and are rejected as an empty
        // range before the ordering check.
        if (from != null && to == from) {
            val errorMessage = TNDError.invalidDateParams
            warning("execute", "'from | to' parameters invalid")
            failure(errorMessage.asMap())
            callback()
            return
        }

        // Both bounds must be present for this check; for example, from 10:00 with to 09:00 fails
        // with the 'to' invalid-param error.
        if (from != null && to != null && to.before(from)) {
            val errorMessage = TNDError.invalidParams("to")
            warning("execute", "'to' parameter invalid")
            failure(errorMessage.asMap())
            callback()
            return
        }

        // Migrate the database if needed.
        val componentRef = componentReference
        // If the component reference is absent or is not a TripAndDrive, migration is skipped
        // silently and the action still runs.
        val tripAndDrive: TripAndDrive? = componentRef?.get() as? TripAndDrive
        tripAndDrive?.tryMigration()

        // Then run the requested action
        when (action) {
            TripsAction.Count -> count(vin, from, to, category, query)
            TripsAction.Trips -> getTrips(vin, from, to, category, query)
        }

        callback()
    }

    private suspend fun count(vin: String, from: Date?, to: Date?, category: String?, query: String?) {

        debug("count", "vin: $vin, from: $from, to: $to, category: $category, query: $query")

        val componentRef = componentReference
        val tripAndDrive: TripAndDrive? = componentRef?.get() as? TripAndDrive
        // This stays null when there is no TripAndDrive or dbProvider, which falls to the else
        // branch, so neither success nor failure is reported.
        val results: Any? = tripAndDrive?.dbProvider?.countTrips(vin, from, to, category, query)

        debug("execute::result", "result: $results")

        when (results) {
            is TNDResult.Failure<*> -> {
                failure(results.error.asMap())
                return
            }
            is TNDResult.Success<*> -> success(mapOf("count" to results.response))
            else -> {
            }
        }
    }

    private suspend fun getTrips(vin: String, from: Date?, to: Date?, category: String?, query: String?) {

        debug("getTrips", "vin: $vin, from: $from, to: $to, category: $category, query: $query")

        // An invalid limit (code 2102) fails the command; the return leaves the callback to
        // execute.
        var limit = try {
            parameters.hasInt("limit")
        } catch(errorMessage: PIMSError) {
            if (errorMessage.code == 2102) {
                warning("getTrips", "'limit' parameter invalid")
                failure(errorMessage.asMap())
                return
            } else {
                null
            }
        }

        val offset = try {
            parameters.hasInt("offset")
        } catch(errorMessage: PIMSError) {
            // Any offset error is fatal only when a limit was given, so a LIMIT clause never
            // reaches paginationQuery with a null offset; without a limit, the offset is ignored.
            if (limit != null) {
                warning("getTrips", "'offset' parameter not found or invalid")
                failure(errorMessage.asMap())
                return
            } else {
                null
            }
        }

        val orderBy = try {
            parameters.hasString("orderBy")
        } catch(errorMessage: PIMSError) {
            if (errorMessage.code == 2102) {
                warning("getTrips", "'orderBy' parameter invalid")
                failure(errorMessage.asMap())
                return
            } else
                null
        }

        // A missing or blank order throws the missing-param error and ends up null. An unmatched
        // string throws code 2102 explicitly, so it fails the command.
        val order = try {
            val params = parameters
            if (params == null || params.isEmpty() || !params.containsKey("order")) {
                throw "order".toMissingParamError()
            }
            val value = params["order"] as? String ?: throw "order".toInvalidParamError()
            if (value.isBlank()) {
                throw "order".toMissingParamError()
            }
            // Match the order value case-insensitively against the known values
            OrderTripsAction.values().firstOrNull { it.value.equals(value, true) }
                ?: throw PIMSErrorFactory.create(2102, ErrorMessage.invalidParams("order"))
        } catch(errorMessage: PIMSError) {
            if (errorMessage.code == 2102) {
                warning("getTrips", "'order' parameter invalid")
                failure(errorMessage.asMap())
                return
            } else
                null
        }

        val pageQuery = paginationQuery(limit, offset, orderBy, order)

        val componentRef = componentReference
        val tripAndDrive: TripAndDrive? = componentRef?.get() as? TripAndDrive
        val results: Any? = tripAndDrive?.dbProvider?.getTrips(vin, from, to, category, query, pageQuery)

        debug("execute::result", "result: $results")

        when (results) {
            is TNDResult.Failure<*> -> failure(results.error.asMap())
            is TNDResult.Success<*> -> {
                // A null response is treated as an empty list, giving an empty trips entry.
                val res = results.response as List<TripWithAlerts>? ?: listOf()
                success(mapOf("trips" to res.toMap()))
            }
            else -> {
            }
        }
    }

    // Optional string parameter: missing or blank values fail with the missing-param error,
    // non-string values with the invalid-param error
    private fun Map<String, *>?.hasString(key: String): String? {
        // A missing key throws rather than returning null; callers catch that error and treat any
        // code other than 2102 as an absent value.
        if (this == null || isEmpty() || !containsKey(key)) {
            throw key.toMissingParamError()
        }
        val value = get(key)
        if (value != null && value !is String) {
            throw key.toInvalidParamError()
        }
        if (value is String && value.isBlank()) {
            throw key.toMissingParamError()
        }
        // Null reaches this line only when the key maps to an explicit null, which is returned as
        // no value.
        return value as String?
    }

    /**
     * Builds the tail that the provider adds to the trips query. For example, limit 20, offset 40,
     * orderBy startTime and an order produce " ORDER BY startTime <order value> LIMIT 20 OFFSET
     * 40".
     */
    private fun paginationQuery(fetchLimit: Int?, fetchOffset: Int?, orderBy: String?, order: OrderTripsAction?): String {
        val fullQuery = StringBuilder()

        orderBy?.let {
            // Only plain column names are accepted in ORDER BY
            if(it.isNotBlank() && it.matches(Regex("[A-Za-z0-9_.]+"))) {
                fullQuery.append(" ORDER BY $orderBy")
            }
        }

        // A direction means something only after an ORDER BY, hence the emptiness check.
        if (fullQuery.isNotEmpty()) order?.let {
            fullQuery.append(" ${order.value}")
        }

        // The limit alone controls the LIMIT/OFFSET pair; getTrips makes sure the offset is
        // non-null whenever the limit is.
        fetchLimit?.let {
            fullQuery.append(" LIMIT $fetchLimit OFFSET $fetchOffset")
        }

        return fullQuery.toString()
    }

}
