package com.base.utils.drivingdatasetting

import android.content.Context
import android.net.Uri
import com.base.domain.repository.PIMSTripNDriveRepository
import com.peldeto.logger.MyMLogger

class TripsJSONImporter(
    private val context: Context,
    private val pimsTripNDriveRepository: PIMSTripNDriveRepository
) {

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
                val size: Int = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer, 0, size)
                fileContent = String(buffer)
            }

        } catch (e: Exception) {
            MyMLogger.e(e, "Error opening file URI : " + e.message)
            fileContent = null
        }

        return fileContent

    }
}
