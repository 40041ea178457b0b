/*
 * Helpers to create a uniquely named file in app storage, delete a file by path and report a
 * file's size in megabytes.
 */
package com.base.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

fun createFile(context: Context, extension: String): File {
    val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
    val imageFileName = "${extension}_${timeStamp}_"
    val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    // The name is "extension_yyyyMMdd_HHmmss_" plus random characters added by createTempFile,
    // ending in ".extension". A null storageDir makes createTempFile use the system temp
    // directory.
    val image = File.createTempFile(
        imageFileName, /* prefix */
        ".$extension", /* suffix */
        storageDir /* directory */
    )
    image.createNewFile()
    return image
}

fun deleteFileFromDevice(path: String?) {
    if (path == null) return
    val file = File(path)
    file.delete()
}

fun File.sizeInMb(): Double {
    val bytes =
        if (exists())
            length().toDouble()
        else
            0.0
    return if (bytes > 0)
        // Divides by 1024 twice, so 3145728 bytes gives 3.0. A missing or empty file gives 0.0.
        bytes.div(1024).div(1024)
    else
        bytes
}
