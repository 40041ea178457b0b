/*
 * Handles exporting and importing trip data. exportExcel writes trips directly through
 * tripsCSVExporter. exportTrips asks pimsTripNDriveRepository for the export content and then
 * turns it into a file through tripsJSONExporter. importTrips hands a file Uri to the same
 * repository. Results come back through CallBackListener, and each wrapper adapts it so the
 * caller's listener receives either a value or a Failure.
 */
package com.base.data.repositories.impl

import android.net.Uri
import com.base.domain.entities.TripBOMyM
import com.base.domain.repository.DrivingDataSettingsRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.framework.datasources.impl.pims.models.TripImportResult
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.drivingdatasetting.TripsCSVExporter
import com.base.utils.drivingdatasetting.TripsJSONExporter
import com.base.utils.drivingdatasetting.TripsJSONImporter

class DrivingDataSettingsRepositoryImpl(
    private val tripsCSVExporter: TripsCSVExporter,
    private val tripsJSONExporter: TripsJSONExporter,
    private val tripsJSONImporter: TripsJSONImporter,
    private val pimsTripNDriveRepository: PIMSTripNDriveRepository
) : DrivingDataSettingsRepository {

    override fun exportExcel(filename: String, list: List<TripBOMyM>): Uri? {
        return tripsCSVExporter.exportTrips(filename, list)
    }

    override  fun exportTrips(callback : CallBackListener<Uri>) {
        pimsTripNDriveRepository.exportTrips(object: CallBackListener<String> {
            override fun invoke(result: String) {
                // The String from the repository is written out through getExportFileUri. A null
                // Uri means no file was produced, so the caller gets onError with a Failure that
                // has no cause and a fixed message, instead of invoke.
                val fileUri = getExportFileUri(result);
                fileUri?.let {
                    callback.invoke(it)
                } ?: run {
                    callback.onError(Failure(null, "Failed to export file"))
                }

            }

            override fun onError(error: Failure) {
                callback.onError(error)
            }

        })
    }

    override fun getExportFileUri(data: String): Uri? {
        return tripsJSONExporter.exportFile(data)
    }

    override fun importTrips(uri: Uri, callback : CallBackListener<TripImportResult>){
        pimsTripNDriveRepository.importTrips(uri, object: CallBackListener<TripImportResult>{
            override fun invoke(result: TripImportResult) {
                callback.invoke(result)
            }

            override fun onError(error: Failure) {
                callback.onError(error)
            }

        })
    }

    /**
     * Reads file content through tripsJSONImporter, while importTrips instead passes the Uri to
     * the repository.
     */
    override fun getFileContent(uri: Uri): String? {
        return tripsJSONImporter.getFileContent(uri)
    }
}
