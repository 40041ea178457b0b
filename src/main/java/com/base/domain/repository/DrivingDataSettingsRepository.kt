/*
 * Declares trip import and export. Import and export report through a CallBackListener, while
 * Excel export, export-file lookup and file reading return a Uri or String directly, or null.
 */
package com.base.domain.repository

import android.net.Uri

import com.base.domain.entities.TripBOMyM
import com.base.framework.datasources.impl.pims.models.TripImportResult
import com.base.utils.CallBackListener

interface DrivingDataSettingsRepository {
    fun importTrips(uri: Uri, callback : CallBackListener<TripImportResult>)
    fun exportTrips(callback : CallBackListener<Uri>)
    fun exportExcel(filename: String, list: List<TripBOMyM>): Uri?
    fun getExportFileUri(data: String): Uri?
    fun getFileContent(uri: Uri): String?
}
