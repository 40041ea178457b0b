/*
 * Saves an already serialized trips string as a dated file in the shared export cache directory
 * and returns a FileProvider content URI for it. Because getCacheDir empties that directory first,
 * any earlier export is deleted.
 */
package com.base.utils.drivingdatasetting

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.peldeto.mym.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

const val TRIPS = "trips"
const val VIN = "vin"

class TripsJSONExporter(
    private val context: Context
) {
    fun exportFile(fileContent: String): Uri {
        return FileProvider.getUriForFile(
            context,
            context.getString(R.string.file_provider_authority),
            exportJSONInCache(getCacheDir(context), fileContent)
        )
    }

    private fun exportJSONInCache(cachePath: File, tosave: String): File {
        val toSaveInString: String = tosave
        val dataSharedDirectory = cachePath
        // The name is "my", the lowercased brand name, a dash, today's date as month-day-year and
        // the configured extension. Exporting twice on one day reuses the same name.
        val myFileName: String = "my" + context.getString(R.string.brand_name)
            .lowercase(Locale.ROOT) + "-" + SimpleDateFormat(
            "MM-dd-yyyy",
            Locale.ENGLISH
        ).format(
            Date()
        ) + "." + context.getString(R.string.IMPORT_TRIPS_FILE_EXTENSION)

        val file = File(dataSharedDirectory, myFileName)
        file.bufferedWriter().use { out ->

            out.write(toSaveInString)
        }
        return file

    }

}
