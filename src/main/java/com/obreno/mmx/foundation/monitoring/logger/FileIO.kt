/*
 * Manages the log folder and its timestamped log files. initRepository sets root and prefix
 * together and must run first; until then, calls that check root return null, an empty array or
 * nothing. prepareFile either reuses the latest file or rotates according to the NewLogFile
 * policy. createNewFile deletes the oldest files before it makes a new one.
 */
package com.obreno.mmx.foundation.monitoring.logger

import com.obreno.mmx.foundation.extensions.fileAge
import com.obreno.mmx.foundation.extensions.isNewDay
import com.obreno.mmx.foundation.tools.NewLogFile
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

internal object FileIO {

    private var root: File? = null
    private lateinit var prefix: String

    /**
     * set logs folder and log file name prefix
     */
    fun initRepository(output: String, prefix: String) {
        root = File(output)
        this.prefix = prefix
    }

    /**
     * The name takes the form FILENAME_PREFIX_prefix_dd-MM-yyyy_HH-mm-ss.txt. Two calls within one
     * second produce the same name, and the existing file is returned unchanged.
     */
    fun createFile(): File? {
        val rootFolder = root ?: return null
        val timeStamp: String =
            DateTimeFormatter.ofPattern(DEFAULT_DATE_TIME_FORMAT).format(LocalDateTime.now())
        val f =
            File(
                rootFolder,
                "${FILENAME_PREFIX}_${prefix}_$timeStamp.$FILENAME_EXTENSION"
            )
        f.createNewFile()
        return f
    }

    /**
     * return log files in logs folder, sorted
     */
    fun files(): Array<File> {
        val rootFolder = root ?: return emptyArray()
        // Folder is empty

        val files = rootFolder.listFiles()
        if (files == null || files.isEmpty()) return emptyArray()
        // sortedArray orders the files by path, which is not necessarily the order in which they
        // were written.
        return rootFolder.listFiles { _, name -> isLogFileName(name) }?.sortedArray() ?: emptyArray()
    }

    @Suppress("SameParameterValue")
    private fun isLogFileName(name: String) =
        name.endsWith(FILENAME_EXTENSION) && name.contains(FILENAME_PREFIX)

    /**
     * delete all files in logs folder
     */
    fun deleteAllFiles() {
        root ?: return
        for (file in files()) {
            file.delete()
        }
    }

    /**
     * return last logfile
     */
    private fun getLastLogFile(): File? {
        val logFiles = files()
        // Sorts the newest modification first, so firstOrNull returns the file written most
        // recently. An empty folder gives null.
        if (logFiles.size > 1) logFiles.sortByDescending { it.lastModified() }
        return logFiles.firstOrNull()
    }

    fun prepareFile(maxLogFilesToKeep: Int, settings: LogSettings): File? {
        // AppLaunch always rotates. Day rotates when the last file isNewDay. Any other policy
        // rotates when fileAge exceeds newLogTimeDuration. If no file exists, a new one is
        // created.
        return if (settings.newLogFile == NewLogFile.AppLaunch) createNewFile(maxLogFilesToKeep)
        else getLastLogFile()?.let { lastLogFile ->
            return if (settings.newLogFile == NewLogFile.Day) {
                if (lastLogFile.isNewDay()) createNewFile(maxLogFilesToKeep)
                else lastLogFile
            } else if (lastLogFile.fileAge() > settings.newLogTimeDuration) createNewFile(
                maxLogFilesToKeep
            )
            else lastLogFile
        } ?: createNewFile(maxLogFilesToKeep)
    }

    /**
     * if max number of log files reached delete older files and create new one
     */
    fun createNewFile(maxLogFilesToKeep: Int): File? {
        val logFiles = files()
        if (logFiles.size > 1) logFiles.sortBy { it.lastModified() }
        // Sorted oldest first. With 20 files and a limit of 20, the range 0..0 deletes one,
        // leaving 19 plus the new file. With 22 files, 0..2 deletes three.
        if (logFiles.size >= maxLogFilesToKeep) for (index in 0..logFiles.size - maxLogFilesToKeep)
            logFiles[index].delete()
        return createFile()
    }

    fun createLogsFolder(): File {
        // A temporary file is created only to find the system temp directory. The logs folder is
        // made beside it, and the probe file is then deleted.
        val folder = File.createTempFile("emptyFile", null)
        return File(folder.parentFile, LOGGER_FOLDER_NAME).apply {
            if (!this.exists()) this.mkdir()
        }.also { folder.delete() }
    }

    fun cacheFolder(): File {
        val folder = File.createTempFile("emptyFile", null)
        // Same path as createLogsFolder, but this method does not create the folder.
        return File(folder.parentFile, LOGGER_FOLDER_NAME).also { folder.delete() }
    }
}
