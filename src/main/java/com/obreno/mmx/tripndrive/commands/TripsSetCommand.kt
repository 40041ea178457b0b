/*
 * Turns a trips "set" request into a single database operation on the TripAndDrive component.
 * `execute` reads the "action" parameter and sends the request to one of six handlers: remove,
 * merge, unmerge, import, export or edit. Each handler checks its own parameters, calls the
 * matching `dbProvider` method, and reports the outcome through `success` or `failure`. The shared
 * `parameters` map is read, and `callback` runs once on every path. The `contentResolver` is used
 * only to read the file given for import.
 */
package com.obreno.mmx.tripndrive.commands

import android.content.ContentResolver
import com.obreno.mmx.foundation.commandManager.Command
import com.obreno.mmx.foundation.extensions.asMap
import com.obreno.mmx.foundation.extensions.toInvalidParamError
import com.obreno.mmx.foundation.extensions.toMissingParamError
import com.obreno.mmx.foundation.monitoring.PIMSError
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import com.obreno.mmx.tripndrive.data.entities.TripWithAlerts
import com.obreno.mmx.tripndrive.manager.TripAndDrive
import com.obreno.mmx.tripndrive.models.TNDError
import com.obreno.mmx.tripndrive.providers.results.ImportResult
import com.obreno.mmx.tripndrive.providers.results.TNDResult
import com.obreno.mmx.tripndrive.utils.extensions.debug
import com.obreno.mmx.tripndrive.utils.extensions.hasId
import com.obreno.mmx.tripndrive.utils.extensions.hasIds
import com.obreno.mmx.tripndrive.utils.extensions.hasPrice
import com.obreno.mmx.tripndrive.utils.extensions.hasUri
import com.obreno.mmx.tripndrive.utils.extensions.hasVin
import com.obreno.mmx.tripndrive.utils.extensions.toMap
import com.obreno.mmx.tripndrive.utils.extensions.verbose
import com.obreno.mmx.tripndrive.utils.extensions.warning

class TripsSetCommand(private val contentResolver: ContentResolver) :
    Command() {

    /**
     * Each validation failure is logged as a warning and reported as a failure map before
     * `callback` runs. Any action other than the six listed is rejected as an invalid "action"
     * parameter.
     */
    override suspend fun execute(callback: () -> Unit) {
        verbose("execute", "")

        val action = try {
            // "action" must be present and be a non-blank string
            val params = parameters
            // A null map, an empty map and a map without the key all count as a missing parameter
            // rather than an invalid one.
            if (params == null || params.isEmpty() || !params.containsKey("action")) {
                throw "action".toMissingParamError()
            }
            if (params["action"] !is String) {
                throw "action".toInvalidParamError()
            }
            // A value such as "   " is a string, but it is treated as missing, just like an absent
            // key.
            if (params["action"] is String && (params["action"] as String).isBlank()) {
                throw "action".toMissingParamError()
            }
            if (params["action"] !is String) {
                throw "action".toMissingParamError()
            }
            params["action"] as String
        } catch (e: PIMSError) {
            warning("execute", e)
            // The error's own map is reported, so the caller sees the missing or invalid code
            // raised above for "action".
            failure(e.asMap())
            callback()
            return
        }

        debug("execute", "action: $action")

        // Matching is exact and case-sensitive, so "Remove" falls through to the invalid-action
        // branch.
        when (action) {
            "remove" -> processRemove(callback)
            "merge" -> processMerge(callback)
            "unmerge" -> processUnmerge(callback)
            "import" -> processImport(callback)
            "export" -> processExport(callback)
            "edit" -> processEdit(callback)
            else -> {
                warning("execute", "'action' parameter is invalid, action: $action")
                failure(TNDError.invalidParams("action").asMap())
                callback()
            }
        }
    }

    /**
     * Needs both a "vin" and a list of "ids". The two are read in that order, so a request with
     * both wrong reports only the vin error.
     */
    private suspend fun processRemove(callback: () -> Unit) {
        debug("processRemove", "")

        val vin = try {
            parameters.hasVin("vin")
        } catch (e: PIMSError) {
            warning("processRemove", e)
            failure(e.asMap())
            callback()
            return
        }

        val ids = try {
            parameters.hasIds("ids")
        } catch (e: PIMSError) {
            warning("processRemove", e)
            failure(e.asMap())
            callback()
            return
        }

        debug("processRemove", "vin: $vin, ids: $ids")

        // The component is held through a reference that can be empty, and the cast gives null if
        // it is not a TripAndDrive. A missing component or `dbProvider` makes the result null.
        val component = componentReference?.get() as? TripAndDrive
        val removeResult = component?.dbProvider?.removeTrips(ids, vin)
        debug("processRemove::result", "removeResult: $removeResult")

        // A null result reports neither success nor failure; only `callback` runs. The same holds
        // for every handler below.
        when (removeResult) {
            is TNDResult.Success -> success()
            is TNDResult.Failure -> failure(TNDError.removeTripsFailed(ids).asMap())
            null -> {}
        }

        callback()
    }

    private suspend fun processMerge(callback: () -> Unit) {
        debug("processMerge", "")

        val vin = try {
            parameters.hasVin("vin")
        } catch (e: PIMSError) {
            warning("processMerge", e)
            failure(e.asMap())
            callback()
            return
        }

        val ids = try {
            parameters.hasIds("ids")
        } catch (e: PIMSError) {
            warning("processMerge", e)
            failure(e.asMap())
            callback()
            return
        }

        // A merge needs at least two trips. For example, ids = [5] has size 1 and yields
        // invalidParams("ids") before the database is touched.
        if (ids.size < 2) {
            warning("processMerge",
                "ids lower than 2, impossible to merge with ids: ${ids.joinToString()}"
            )
            failure(TNDError.invalidParams("ids").asMap())
            callback()
            return
        }

        debug("processMerge", "vin: $vin, ids: $ids")

        val component = componentReference?.get() as? TripAndDrive
        val mergeResult = component?.dbProvider?.mergeTrips(ids, vin)
        debug("processMerge::result", "mergeResult: $mergeResult")

        when (mergeResult) {
            is TNDResult.Success -> success(mapOf("trip" to mergeResult.response.toMap()))
            is TNDResult.Failure -> failure(TNDError.mergeTripsFailed(ids).asMap())
            null -> {}
        }

        callback()
    }

    /**
     * Takes a single "id" instead of a list. On success it returns the trips produced by the
     * split.
     */
    private suspend fun processUnmerge(callback: () -> Unit) {
        debug("processUnmerge", "")

        val vin = try {
            parameters.hasVin("vin")
        } catch (e: PIMSError) {
            warning("processUnmerge", e)
            failure(e.asMap())
            callback()
            return
        }

        val id = try {
            parameters.hasId("id")
        } catch (e: PIMSError) {
            warning("processUnmerge", e)
            failure(e.asMap())
            callback()
            return
        }

        debug("processUnmerge", "vin: $vin, id: $id")

        val component = componentReference?.get() as? TripAndDrive
        val unmergeResult = component?.dbProvider?.unmergeTrips(id, vin)
        debug("processUnmerge::result", "unmergeResult: $unmergeResult")

        when (unmergeResult) {
            is TNDResult.Success -> {
                // The response is cast to an Iterable of TripWithAlerts. Each trip is turned into
                // a map under "trips".
                success(mapOf("trips" to (unmergeResult.response as Iterable<TripWithAlerts>).map { it.toMap() }))
            }
            is TNDResult.Failure -> failure(TNDError.unmergeTripsFailed(id).asMap())
            null -> {}
        }

        callback()
    }

    /**
     * Reads the whole file given by the "file" URI as UTF-8 text and passes that text to
     * `importTrips`.
     */
    private suspend fun processImport(callback: () -> Unit) {
        debug("processImport", "")

        val file = try {
            parameters.hasUri("file")
        } catch (e: PIMSError) {
            warning("processImport", e)
            failure(e.asMap())
            callback()
            return
        }

        val contentFile = try {
            // `use` closes the stream after reading. If `openInputStream` returns null, the chain
            // gives null, which the blank check below rejects.
            contentResolver.openInputStream(file)?.use { it.readBytes() }?.let { String(it, Charsets.UTF_8) }
        } catch (e: Exception) {
            // Any exception while opening or reading, not only a PIMSError, is logged and reported
            // as an invalid "file" parameter.
            PIMSLogger.e(e, "Exception thrown on readFile, file: $file")
            val error = TNDError.invalidParams("file")
            warning("processImport", "Failed to read, $error")
            failure(error.asMap())
            callback()
            return
        }

        // Both a null result and text made only of whitespace, such as "\n  ", are rejected as an
        // invalid "file".
        if (contentFile.isNullOrBlank()) {
            val error = TNDError.invalidParams("file")
            warning("processImport", "contentFile is null or empty, $error")
            failure(error.asMap())
            callback()
            return
        }

        val component = componentReference?.get() as? TripAndDrive
        val importResult = component?.dbProvider?.importTrips(contentFile)
        debug("processImport::result", "importResult: $importResult")

        when (importResult) {
            is TNDResult.Success -> {
                // Only the `total` and `imported` counts are returned. For example, importing 10
                // entries where 8 succeed would give total 10 and imported 8.
                val importResultEntity = importResult.response
                success(
                    mapOf(
                        "total" to importResultEntity.total,
                        "imported" to importResultEntity.imported
                    )
                )
            }
            is TNDResult.Failure -> failure(TNDError.importTripFailed.asMap())
            null -> {}
        }

        callback()
    }

    /**
     * Takes no parameters. On success, whatever `exportTrips` returns is passed back unchanged
     * under the "file" key.
     */
    private suspend fun processExport(callback: () -> Unit) {
        debug("processExport", "")

        val component = componentReference?.get() as? TripAndDrive
        val exportResult = component?.dbProvider?.exportTrips()
        debug("processExport::result", "exportResult: $exportResult")

        when (exportResult) {
            is TNDResult.Success -> success(mapOf("file" to exportResult.response))
            is TNDResult.Failure -> failure(TNDError.exportTripFailed.asMap())
            null -> {}
        }

        callback()
    }

    /**
     * Validates vin, ids and the "data" map, then reads three optional fields from "data":
     * category, priceFuel and priceElectric. Any field that is absent is sent to `editTrips` as
     * null.
     */
    private suspend fun processEdit(callback: () -> Unit) {
        debug("processEdit", "")

        val vin = try {
            parameters.hasVin("vin")
        } catch (e: PIMSError) {
            warning("processEdit", e)
            failure(e.asMap())
            callback()
            return
        }

        val ids = try {
            parameters.hasIds("ids")
        } catch (e: PIMSError) {
            warning("processEdit", e)
            failure(e.asMap())
            callback()
            return
        }

        val data = try {
            // "data" must be present and be a map
            val params = parameters
            // Follows the same missing-versus-invalid rules as "action" in `execute`, but here the
            // value must be a map. A string, for example, is rejected as invalid.
            if (params == null || params.isEmpty() || !params.containsKey("data")) {
                throw "data".toMissingParamError()
            }
            if (params["data"] !is Map<*, *>) {
                throw "data".toInvalidParamError()
            }
            if (params["data"] is String && (params["data"] as String).isBlank()) {
                throw "data".toMissingParamError()
            }
            if (params["data"] !is Map<*, *>) {
                throw "data".toMissingParamError()
            }
            // The keys are assumed to be strings. The cast itself does not check the key or value
            // types.
            params["data"] as Map<String, Any>
        } catch (e: PIMSError) {
            warning("processEdit", e)
            failure(e.asMap())
            callback()
            return
        }

        val category = try {
            // optional, but must be a string when given
            if (data.containsKey("category")) {
                val value = data["category"]
                // A null value is allowed and means "no category". A non-string value, such as the
                // number 42, is rejected as an invalid "category".
                if (value != null && value !is String) {
                    throw "category".toInvalidParamError()
                }
                data["category"] as String?
            } else {
                null
            }
        } catch (e: PIMSError) {
            warning("processEdit", e)
            failure(e.asMap())
            callback()
            return
        }

        // `hasPrice` reads from the "data" map, not from the top-level parameters. A PIMSError it
        // raises stops the edit.
        val priceFuel = try {
            data.hasPrice("priceFuel")
        } catch (e: PIMSError) {
            warning("processEdit", e)
            failure(e.asMap())
            callback()
            return
        }

        val priceElectric = try {
            data.hasPrice("priceElectric")
        } catch (e: PIMSError) {
            warning("processEdit", e)
            failure(e.asMap())
            callback()
            return
        }

        debug("processEdit",
            "vin: $vin, ids: $ids, category: $category, priceFuel: $priceFuel, priceElectric: $priceElectric"
        )

        val component = componentReference?.get() as? TripAndDrive
        // Prices are narrowed to Float here. A null price stays null, so that field is not set by
        // this request.
        val editResult = component?.dbProvider?.editTrips(
            ids,
            vin,
            category,
            priceFuel?.toFloat(),
            priceElectric?.toFloat()
        )

        debug("processEdit::result", "editResult: $editResult")

        when (editResult) {
            is TNDResult.Success -> {
                // As with unmerge, the response is cast to an Iterable of TripWithAlerts, and the
                // edited trips are returned as maps under "trips".
                success(mapOf("trips" to (editResult.response as Iterable<TripWithAlerts>).map { it.toMap() }))
            }
            is TNDResult.Failure -> failure(TNDError.editTripError(ids).asMap())
            null -> {}
        }

        // Runs after any outcome, including the null-result case, so the caller is always released
        // once.
        callback()
    }
}
