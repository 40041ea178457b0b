/*
 * Writes a list of trips to a semicolon-separated file in the app cache and returns a content URI
 * for it. exportTrips indexes the trip categories by id and empties the export directory through
 * getCacheDir. It then writes a byte order mark, the header from buildHeaderFields, and one
 * buildLine row for each trip that has a category. Both builders produce twelve fields in the same
 * order. The header adds the unit names from unitService, which match the converted values in the
 * rows.
 */
package com.base.utils.drivingdatasetting

import android.content.Context
import android.net.Uri
import android.text.format.DateUtils
import android.util.SparseArray
import androidx.core.content.FileProvider
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.repository.TripCategoryRepository
import com.base.utils.formatElapsedTime
import com.base.utils.toCultureContext
import com.base.utils.MapUtils
import com.peldeto.mym.R
import com.peldeto.mym.utilities.UnitService
import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Subdirectory of the app cache that getCacheDir clears; the JSON exporter writes to it as well.
 */
private const val CACHE_DIR = "export"
private const val CSV_SEPARATOR = ";"

/**
 * Wraps the value in double quotes and doubles any inner quote, so a separator or quote inside a
 * value stays in one field; for example, say "hi" becomes "say ""hi""".
 */
fun String.escapeWithQuotes(): String = "\"" + this.replace("\"", "\"\"") + "\""

/**
 * Returns the export directory in the cache, creating it or emptying it.
 */
fun getCacheDir(context: Context): File {
    val outputDir = File(context.cacheDir, CACHE_DIR)
    if (!outputDir.exists()) {
        outputDir.mkdir()
    } else {
        // Deletes every file already there, so each export leaves only its own file, including one
        // written by the other exporter.
        outputDir.listFiles().forEach { it.delete() }
    }
    return outputDir
}

class TripsCSVExporter(
    private val context: Context,
    private val tripCategoryRepository: TripCategoryRepository,
    private val unitService: UnitService,
    private val mapUtils: MapUtils
) {
    private val simpleDateFormat: SimpleDateFormat =
        SimpleDateFormat(
            context.getString(R.string.Common_LocalDateFormat),
            Locale.getDefault()
        )
    /**
     * One decimal at most, in the default locale's symbols: 12.34 becomes "12.3" and 12.0 becomes
     * "12".
     */
    private val decimalFormat = DecimalFormat("#.#")
    /**
     * Two decimals at most, for prices: 3.456 becomes "3.46".
     */
    private val decimalFormatPrice = DecimalFormat("#.##")

    fun exportTrips(filename: String, tripList: List<TripBOMyM>): Uri {
        // Rows look up their category by id through this map; a category id that is missing from
        // it yields null, and buildLine writes the localized "Other" label instead.
        val tripCategoryList = tripCategoryRepository.getTripCategoryList(true)
        val tripCategoryHashMap = SparseArray<TripCategoryMyM>(tripCategoryList.size)
        for (tripCategoryMyM in tripCategoryList) {
            tripCategoryHashMap.put(tripCategoryMyM.id, tripCategoryMyM)
        }

        // The file is created after getCacheDir has emptied the directory, so it is never deleted
        // by its own export.
        val file = File(getCacheDir(context), filename)

        file.bufferedWriter().use { out ->
            // Byte order mark
            out.write(0XFEFF)
            // Header goes first, so column titles line up with the fields of every row written
            // below.
            out.write(buildHeaderFields())
            out.newLine()
            tripList.forEach { tripMyM ->
                // Trips without a category are not exported
                tripMyM.category?.let { category ->
                    out.write(buildLine(tripMyM, tripCategoryHashMap.get(category.id)))
                    out.newLine()
                }
            }
        }

        // The authority string must match the FileProvider declared for the app, or getUriForFile
        // cannot map the cache file to a URI.
        return FileProvider.getUriForFile(
            context,
            context.getString(R.string.file_provider_authority),
            file
        )
    }

    /**
     * Column titles are resolved through the culture context. Their order must stay in step with
     * buildLine.
     */
    private fun buildHeaderFields(): String {
        val cultureContext = context.toCultureContext()
        val str = StringBuilder().append(cultureContext.getString(R.string.TripsExportToCSV_Date)).append(CSV_SEPARATOR)
            .append(cultureContext.getString(R.string.TripsExportToCSV_StarHour)).append(CSV_SEPARATOR)
            .append(cultureContext.getString(R.string.TripsExportToCSV_EndHour)).append(CSV_SEPARATOR)
            .append(cultureContext.getString(R.string.TripsExportToCSV_Duration)).append(CSV_SEPARATOR)
            .append(cultureContext.getString(R.string.TripsExportToCSV_StartAddress)).append(CSV_SEPARATOR)
            .append(cultureContext.getString(R.string.TripsExportToCSV_EndAddress)).append(CSV_SEPARATOR)
            .append(cultureContext.getString(R.string.TripsExportToCSV_Distance)).append(CSV_SEPARATOR)
            .append(
                cultureContext.getString(R.string.TripsExportToCSV_Mileage) + " (" + unitService.getDistanceUnit() + ")"
            ).append(CSV_SEPARATOR)
            .append(
                cultureContext.getString(R.string.TripsExportToCSV_Consumption) + " (" + unitService.getAverageConsumptionUnit() + ")"
            ).append(CSV_SEPARATOR)
            .append(
                cultureContext.getString(R.string.TripsExportToCSV_FuelCost) + " (" + unitService.getFuelPriceUnit() + ")"
            ).append(CSV_SEPARATOR)
            .append(cultureContext.getString(R.string.TripsExportToCSV_Cost) + " (" + unitService.getPriceUnit() + ")").append(CSV_SEPARATOR)
            .append(cultureContext.getString(R.string.TripsExportToCSV_Categories))
        return str.toString()
    }

    /**
     * Builds one row of twelve separated fields; numbers go through unitService so they match the
     * header units.
     */
    private fun buildLine(trip: TripBOMyM, category: TripCategoryMyM?): String {
        val cultureContext = context.toCultureContext()
        val tripLine = StringBuilder()
        // A trip without start info gets the date of Date(0) rather than an empty field.
        tripLine.append(simpleDateFormat.format(trip.carInfoStart?.dateInfo ?: Date(0)).escapeWithQuotes())
        tripLine.append(CSV_SEPARATOR)
        // Start and end times are written unquoted, formatted as time of day only; missing info
        // falls back to time 0.
        tripLine.append(
            DateUtils.formatDateTime(
                context,
                trip.carInfoStart?.dateInfo?.time ?: 0,
                DateUtils.FORMAT_SHOW_TIME
            )
        )
        tripLine.append(CSV_SEPARATOR)
        tripLine.append(
            DateUtils.formatDateTime(
                context,
                trip.carInfoEnd?.dateInfo?.time ?: 0,
                DateUtils.FORMAT_SHOW_TIME
            )
        )
        tripLine.append(CSV_SEPARATOR)
        tripLine.append(formatElapsedTime(trip.length, "%02d:%02d").escapeWithQuotes())
        tripLine.append(CSV_SEPARATOR)
        // When there is no start address, the coordinates are used if mapUtils accepts them,
        // written as "lat, lon". A null latitude or longitude is checked as 0f.
        if (!trip.carInfoStart?.address.isNullOrEmpty()) {
            // The replace targets the two characters backslash and n, not a newline character.
            tripLine.append(trip.carInfoStart?.address?.replace("\\n", " ")?.escapeWithQuotes())
        } else {
            if (mapUtils.isValidCoordinates(
                    trip.carInfoStart?.latitude ?: 0f,
                    trip.carInfoStart?.longitude ?: 0f
                )
            ) {
                tripLine.append((trip.carInfoStart?.latitude.toString() + ", " + trip.carInfoStart?.longitude.toString()).escapeWithQuotes())
            } else {
                // Still followed by a separator, so an unknown place leaves an empty field and the
                // column count holds.
                tripLine.append("")
            }
        }
        tripLine.append(CSV_SEPARATOR)
        // Same fallback as the start place, applied to the end info.
        if (!trip.carInfoEnd?.address.isNullOrEmpty()) {
            tripLine.append(trip.carInfoEnd?.address?.replace("\\n", " ")?.escapeWithQuotes())
        } else {
            if (mapUtils.isValidCoordinates(
                    trip.carInfoEnd?.latitude ?: 0f,
                    trip.carInfoEnd?.longitude ?: 0f
                )
            ) {
                tripLine.append((trip.carInfoEnd?.latitude.toString() + ", " + trip.carInfoEnd?.longitude.toString()).escapeWithQuotes())
            } else {
                tripLine.append("")
            }
        }
        tripLine.append(CSV_SEPARATOR)

        tripLine.append(unitService.getDistance(trip.distance).let { decimalFormat.format(it) }.escapeWithQuotes())
        tripLine.append(CSV_SEPARATOR)
        // Odometer reading at trip end, rounded by unitService, unquoted; 0 when end info is
        // missing.
        tripLine.append(unitService.getRoundedDistance(trip.carInfoEnd?.mileage ?: 0f))
        tripLine.append(CSV_SEPARATOR)

        val consumption = unitService.getAverageConso(trip.distance, trip.consumption)
        // A zero or negative average, for example with no consumption recorded, is written as "-".
        if (consumption > 0f) {
            tripLine.append(consumption.let { decimalFormat.format(it) }.escapeWithQuotes())
        } else {
            tripLine.append("-")
        }
        tripLine.append(CSV_SEPARATOR)

        tripLine.append(trip.pricePerLiter.let { unitService.getConvertedPricePerConsumptionUnit(it) }
            .let { decimalFormatPrice.format(it) }.escapeWithQuotes())
        tripLine.append(CSV_SEPARATOR)
        // Cost is consumption times pricePerLiter.
        tripLine.append(
            (trip.consumption * trip.pricePerLiter).let {
                decimalFormatPrice.format(it)
            }.escapeWithQuotes()
        )
        tripLine.append(CSV_SEPARATOR)
        // A row reaches here only for a trip with a category. A null category means its id was not
        // in the map.
        if (category == null) {
            tripLine.append(cultureContext.getString(R.string.TripsCategory_Other).escapeWithQuotes())
        } else {
            tripLine.append(category.label?.escapeWithQuotes())
        }

        return tripLine.toString()
    }
}
