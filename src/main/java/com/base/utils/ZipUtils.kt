package com.base.utils

import com.peldeto.logger.MyMLogger
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.EncryptionMethod
import java.io.File

/**
 * Zips the folder at [directoryPath] (its files, under the folder's name) into [zipFilePath],
 * encrypted with [password] (AES). Gives the zip file, or null when the folder is missing, empty
 * or cannot be zipped.
 */
fun zipDirectory(directoryPath: String, zipFilePath: String, password: String): File? {
    val directory = File(directoryPath)
    if (!directory.isDirectory || directory.listFiles().isNullOrEmpty()) return null
    return try {
        val zipFile = File(zipFilePath)
        zipFile.delete()
        ZipFile(zipFile, password.toCharArray()).use {
            it.addFolder(directory, ZipParameters().apply {
                isEncryptFiles = true
                encryptionMethod = EncryptionMethod.AES
            })
        }
        zipFile
    } catch (e: ZipException) {
        MyMLogger.e("Unable to zip $directoryPath: ${e.message}")
        null
    }
}
