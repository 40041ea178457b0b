/*
 * Turns a file path or content Uri into a Base64 string, shrinking images first, and adds a
 * null-tolerant emptiness check. getBase64 fills one byte array along a branch chosen by whether a
 * Uri is given and whether the path decodes as an image. It encodes the array only when it is
 * non-empty.
 */
package com.base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64

import com.peldeto.logger.MyMLogger

import id.zelory.compressor.Compressor

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

import org.apache.commons.io.FileUtils

class StringHelper(private val context: Context) {

    // Reads a file (compressing it first when it is an image) and returns it Base64-encoded;
    // files over 10 MB or unreadable content yield null.
    fun getBase64(path: String?, uri: Uri?): String? {
        var bytes = ByteArray(0)
        var opt = BitmapFactory.Options()
        opt.inJustDecodeBounds = false
        BitmapFactory.decodeFile(path, opt)
        // Image detection always uses path, even in the Uri branch; the bounds are positive only
        // when path decodes as a bitmap.
        val isBitmap = opt.outWidth > 0 && opt.outHeight > 0
        try {
            if (uri == null) {
                val file = File(path)
                // Integer division rounds down: a file of 11,000,000 bytes gives 10 and passes,
                // and only files of 11 × 1,048,576 bytes or more are rejected.
                val fileSizeInMB: Long = file.length() / (1024 * 1024)
                if (fileSizeInMB > 10) {
                    MyMLogger.e("The file is big : $fileSizeInMB MB")
                    return null
                } else {
                    try {
                        if (isBitmap) {
                            // Images are scaled to fit 640×480 and re-encoded as JPEG at quality
                            // 75; the bytes read are those of the compressed copy.
                            val compressedImageFile = Compressor(context)
                                .setMaxWidth(640)
                                .setMaxHeight(480)
                                .setQuality(75)

                                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                .compressToFile(file)
                            bytes = FileUtils.readFileToByteArray(
                                compressedImageFile
                            )
                        } else {
                            bytes =
                                FileUtils.readFileToByteArray(file)

                        }

                    } catch (e: IOException) {
                        // An IOException here leaves bytes empty, so the method returns null.
                        MyMLogger.e(e, "An error occured =>");
                    }

                }
            } else {
                // File.length() returns 0 when uri.path names no file, so the size check then
                // passes.
                val fileSizeInMB: Long = File(uri.path).length() / (1024 * 1024)
                if (fileSizeInMB > 10) {
                    MyMLogger.e("The file is big : $fileSizeInMB MB")
                    return null
                } else {
                    if (isBitmap) {
                        val bitmap = context.contentResolver.openInputStream(
                            uri
                        ).use { BitmapFactory.decodeStream(it) }
                        val out = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                        bytes = out.toByteArray()
                    } else {
                        // A null stream yields an empty array and thus a null result.
                        bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }?: byteArrayOf()
                    }

                }


            }

        } catch (e: IOException) {
            MyMLogger.e(e, "An error occured =>");
        }

            return if (bytes.isNotEmpty()) {
                try {
                    return Base64.encodeToString(bytes, Base64.NO_WRAP)
                } catch (e: java.lang.Exception) {
                    MyMLogger.e(e, "Unable encode to string, OutOfMemoryError :" + e.message)
                    null
                }
            } else null


    }
    companion object {
    @JvmStatic
    fun isNotEmpty(text:String?):Boolean{
        // The literal text "null" also counts as empty, so isNotEmpty("null") is false.
        return text != null && text != "" && text != "null"
    }
    }
}
