package com.base.utils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns

class PathUtils(private val context: Context) {

    /**
     * Given an image [Uri] (probably received by a select intent) this method is going to try to
     * extract a valid file path to access the resource.
     *
     * @param uri [Uri] of a media resource
     * @return a valid path to access the resource or null if not found
     */
    fun getPath(uri : Uri?) : String? {
        uri ?: return null
        // DocumentProvider
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            // MediaStore (and general)
            if ("content".equals(uri.scheme, ignoreCase = true)) {
                // Plain content Uris read the _data column with no filter.
                return getDataColumn(uri, null, null)
            } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                return uri.path
            }
        } else {
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // Document ids here take the form "volume:path". Only the primary volume maps to a
                // path; other volumes fall through to null.
                val split = docId.split(":".toRegex()).toTypedArray()
                val type = split[0]
                if ("primary".equals(type, ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
                // TODO handle non-primary volumes
            } else if (isDownloadsDocument(uri)) {
                // The path is built from the display name inside the public Downloads directory,
                // not from the document id.
                val fileName = getName(uri)
                val cacheDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                return cacheDir.path + "/" + fileName
            } else if (isMediaDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // Media ids take the form "type:row id", and the row id selects the row in the
                // matching MediaStore table.
                val split = docId.split(":".toRegex()).toTypedArray()
                val type = split[0]
                when (type) {
                    "image" -> {
                        return getDataColumn(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", arrayOf(split[1]))
                    }
                    "video" -> {
                        return getDataColumn(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=?", arrayOf(split[1]))
                    }
                    "audio" -> {
                        return getDataColumn(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id=?", arrayOf(split[1]))
                    }
                }
                // If not able to access the media, fall back to the document's display name
                var cursor: Cursor? = null
                // Reached for any media type other than image, video or audio. The result is a
                // display name, not a file path.
                try {
                    cursor = context.contentResolver.query(uri, null, null, null, null)
                    if (cursor != null) {
                        val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        cursor.moveToFirst()
                        return cursor.getString(nameIndex)
                    }
                } finally {
                    cursor?.close()
                }
            }
        }
        // Schemes other than content and file, and unmatched document authorities, end here.
        return null
    }

    /**
     * Get the value of the data column for this Uri. This is useful for
     * MediaStore Uris, and other file-based ContentProviders.
     *
     * @param uri
     * The Uri to query.
     * @param selection
     * (Optional) Filter used in the query.
     * @param selectionArgs
     * (Optional) Selection arguments used in the query.
     * @return The value of the _data column, which is typically a file path.
     */
    private fun getDataColumn(
        uri: Uri?, selection: String?,
        selectionArgs: Array<String>?): String? {
        // Null Uri, no cursor or no rows all give null. getColumnIndexOrThrow throws if the
        // provider has no _data column.
        if(uri == null) return null

        var cursor: Cursor? = null
        val column = MediaStore.Files.FileColumns.DATA
        val projection = arrayOf(column)
        try {
            cursor = context.contentResolver.query(uri, projection, selection, selectionArgs,
                null)
            if (cursor != null && cursor.moveToFirst()) {
                val index = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(index)
            }
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * @param uri The Uri to check.
     *
     * @return `true` if the Uri authority is ExternalStorageProvider.
     */
    private fun isExternalStorageDocument(uri: Uri) = "com.android.externalstorage.documents" == uri.authority

    /**
     * @param uri The Uri to check.
     *
     * @return `true` if the Uri authority is DownloadsProvider.
     */
    private fun isDownloadsDocument(uri: Uri) = "com.android.providers.downloads.documents" == uri.authority

    /**
     * @param uri The Uri to check.
     *
     * @return `true` if the Uri authority is MediaProvider.
     */
    private fun isMediaDocument(uri: Uri) = "com.android.providers.media.documents" == uri.authority

    /**
     * Get the file's name associated with the specified Uri authority
     *
     * @return the file's name or null
     */
    private fun getName(uri: Uri): String? {

        var filename: String? = null
        // The provider's display name is tried first. Otherwise the last segment of the Uri path
        // is used, and a path with no '/' gives null.
        if (uri.scheme == "content") {
            val cursor = context.contentResolver.query(uri, null, null, null, null)
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    filename = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
            } finally {
                cursor?.close()
            }
        }

        if (filename == null) {
            val path = uri.path
            if (!path.isNullOrEmpty()) {
                val cut = path.lastIndexOf('/')
                if (cut != -1) {
                    filename = path.substring(cut + 1)
                }
            }
        }
        return filename
    }
}
