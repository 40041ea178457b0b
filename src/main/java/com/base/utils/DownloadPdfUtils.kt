/*
 * Queues a PDF download with the system DownloadManager, which fetches it in the background into
 * the public Downloads folder and shows a notification while running and after completion.
 */
package com.base.utils

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

class DownloadPdfUtils(private val context: Context) {

    fun downloadPdf(downloadUrl: String) {
        // The name from getFileNameFromUrl is used as the notification title and, with ".pdf"
        // appended, as the saved file name.
        val request = DownloadManager.Request(Uri.parse(downloadUrl))
            .setMimeType("application/pdf")
            .setTitle(getFileNameFromUrl(downloadUrl))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS, "${getFileNameFromUrl(downloadUrl)}.pdf"
            )
            .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
            .setRequiresCharging(false)
            .setAllowedOverMetered(true)
            .setAllowedOverRoaming(true)

        request.allowScanningByMediaScanner()

        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The returned download id is not kept, so this class cannot later query or cancel the
        // download.
        downloadManager.enqueue(request)
    }

}
