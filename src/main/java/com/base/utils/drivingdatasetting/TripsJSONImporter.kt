package com.base.utils.drivingdatasetting

import android.content.Context
import android.net.Uri
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.framework.datasources.impl.pims.models.TripImportResult
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportErrorEvent
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolTripsImportedEvent
import de.greenrobot.event.EventBus

class TripsJSONImporter(
    private val context: Context,
    private val pimsTripNDriveRepository: PIMSTripNDriveRepository
) {

    /**
     * Imports the trips of the file through PIMS and returns at once: the number of trips imported
     * arrives as a sticky CarProtocolTripsImportedEvent, a failure as a sticky
     * CarProtocolTripsImportErrorEvent with the PIMS error code (-1 when it has none).
     */
    fun importFile(selectedCarVIN: String, uri: Uri) {
        MyMLogger.i("Starting trips import for $selectedCarVIN from file = $uri")
        pimsTripNDriveRepository.importTrips(uri, object : CallBackListener<TripImportResult> {
            override fun invoke(result: TripImportResult) {
                EventBus.getDefault().postSticky(CarProtocolTripsImportedEvent(result.imported?.toInt() ?: 0))
            }

            override fun onError(error: Failure) {
                EventBus.getDefault().postSticky(CarProtocolTripsImportErrorEvent(error.errorCode ?: -1))
            }
        })
    }

    /**
     * Returns null when the URI cannot be opened or any read fails. The failure is logged.
     */
    fun getFileContent(fileURI: Uri): String? {
        // Read the content behind the URI as UTF-8 text
        var fileContent: String? = null
        try {
            // openInputStream can return null, and the result then stays null.
            val inputStream = context.contentResolver.openInputStream(fileURI)

            if (inputStream != null) {
                fileContent = inputStream.use { String(it.readBytes()) }
            }

        } catch (e: Exception) {
            MyMLogger.e(e, "Error opening file URI : " + e.message)
            fileContent = null
        }

        return fileContent

    }
}
