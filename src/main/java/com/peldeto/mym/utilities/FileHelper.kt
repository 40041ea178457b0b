/*
 * Creates timestamped files in the app's external Pictures directory, writes text into them and
 * deletes files by path. writeStringToFile relies on createFile for the name and location, and
 * returns null instead of throwing.
 */
package com.peldeto.mym.utilities

import android.content.Context
import android.os.Environment
import android.util.Log

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date

fun writeStringToFile(context: Context, data: String, extension: String): File? {

    try {

        val file = createFile(context, extension);

        // Closing the writer flushes its buffered characters and closes the stream, also when
        // writing fails.
        OutputStreamWriter(FileOutputStream(file)).use { outputWriter ->

            outputWriter.append(data)
        }

        return file

    } catch (e: IOException) {

        Log.e("Exception", "File write failed: " + e.toString())
    }

    // Also reached when createFile throws, so callers must handle null.
    return null
}


@Throws(IOException::class)
fun createFile(context: Context, extension: String): File {


    // The timestamp has one-second resolution, so calls within the same second share a prefix.
    // createTempFile's random digits keep the names distinct.
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())

    // For extension "txt" the final name looks like "txt_<timestamp>_<random digits>.txt".
    val fileName = "${extension}_${timeStamp}_"

    // This is null when external storage is unavailable, and createTempFile then falls back to the
    // system temp directory.
    val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

    val suffix = "." + extension

    return File.createTempFile( /* prefix */
        fileName, /* suffix */
        suffix, /* directory */
        storageDir
    ).apply {

        createNewFile()
    }
}


fun deleteFileFromDevice(path: String?) {
    if (path == null) return
    val  file =  File(path)

    // For a missing file, delete returns false without throwing, so the call silently does
    // nothing.
    file.delete()
}
