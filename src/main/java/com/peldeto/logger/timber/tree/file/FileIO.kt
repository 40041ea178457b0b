/*
 * Manages a rolling set of log files in one directory, named fileNamePrefix_prefix_time.extension.
 * Before init runs, createFile and prepareFile return null and files returns an empty array.
 * prepareFile keeps using the most recently modified file while its embedded time equals the
 * current time rendered with fileDateFormat. Otherwise createNewFile deletes the oldest files to
 * stay within the limit and creates a fresh one.
 */
package com.peldeto.logger.timber.tree.file

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * This is the object responsible with creating and reading log files
 */
internal object FileIO {
    private lateinit var rootDirectory: File
    private lateinit var fileExtension: String
    private lateinit var fileDateFormat: String
    private lateinit var fileNamePrefix: String
    private lateinit var prefix: String

    fun init(outputDir: File, prefix: String, fileDateFormat: String, fileExtension: String, fileNamePrefix: String) {
        this.rootDirectory = outputDir
        this.fileDateFormat = fileDateFormat
        this.fileExtension = fileExtension
        this.fileNamePrefix = fileNamePrefix
        this.prefix = prefix

        // Creates the directory and any missing parents.
        if (!rootDirectory.exists()) {
            rootDirectory.mkdirs()
        }
    }

    /**
     * This method will create a new logging file
     */
    fun createFile(): File? {
        if (!this::rootDirectory.isInitialized ||
            !this::fileDateFormat.isInitialized ||
            !this::fileExtension.isInitialized ||
            !this::fileNamePrefix.isInitialized ||
            !this::prefix.isInitialized
        ) {
            return null
        }
        val actualFileDateFormat = SimpleDateFormat(fileDateFormat, Locale.getDefault())
        val time = actualFileDateFormat.format(Date())
        // If a file with this name already exists, createNewFile leaves it in place and the same
        // File is returned.
        val newFile = File(rootDirectory, "${fileNamePrefix}_${prefix}_$time.$fileExtension")
        newFile.createNewFile()
        return newFile
    }

    /**
     * Returns a list of all available log file
     */
    fun files(): Array<File> {
        // listFiles can return null when the directory cannot be listed; that case and an empty
        // directory both yield an empty array.
        if (!this::rootDirectory.isInitialized || rootDirectory.listFiles()
                .isNullOrEmpty() || !this::fileExtension.isInitialized || !this::fileNamePrefix.isInitialized || !this::prefix.isInitialized
        ) {
            return emptyArray()
        }
        // Only names that start with the two prefixes and end with the extension are kept, sorted
        // by path.
        return rootDirectory.listFiles { dir, name -> isLogFile(dir, name) }?.sortedArray() ?: emptyArray()
    }

    /**
     * Convience function which check whether a file is one of the library's file
     */
    @Suppress("UNUSED_PARAMETER")
    private fun isLogFile(dir: File, name: String) =
        name.startsWith("${fileNamePrefix}_$prefix") && name.endsWith(fileExtension)

    /**
     * Returns the last log file
     */
    private fun getLastLogFile(): File? {
        val files = this.files()

        // Sorts newest first by last-modified time, so the first entry is the most recently
        // written file.
        if (files.size > 1) {
            files
                .sortWith { file1: File, file2: File ->
                    file2.lastModified().compareTo(file1.lastModified())
                }
        }

        return files.firstOrNull()
    }


    fun prepareFile(maxFileNumber: Int): File? {
        if (!this::fileDateFormat.isInitialized || !this::fileExtension.isInitialized) {
            return null
        }

        val lastLogFile = getLastLogFile()

        // A new file is created when there is no log file or when the latest file's time no longer
        // matches now; otherwise logging continues in the latest file.
        return if (lastLogFile != null) {
            if (!isFileOfTheDay(lastLogFile)) {
                createNewFile(maxFileNumber)
            } else {
                lastLogFile
            }
        } else {
            createNewFile(maxFileNumber)
        }
    }

    fun createNewFile(maxFiles: Int): File? {
        val files = files()

        // Sorts oldest first, so the deletion loop below removes the oldest files.
        if (files.size > 1) {
            files
                .sortWith { file1: File, file2: File ->
                    file1.lastModified().compareTo(file2.lastModified())
                }
        }

        // With maxFiles 5 and 6 files, 6-5+1=2 are deleted, leaving 4, and the new file makes 5.
        // With exactly 4 files, none are deleted.
        return if (files.size >= (maxFiles - 1)) { // -1 to account for the new file
            val maxFilesToBeDeleted = files.size - maxFiles + 1
            for (i in 0 until maxFilesToBeDeleted) {
                files[i].delete()
            }
            createFile()
        } else {
            createFile()
        }
    }

    fun isFileOfTheDay(file: File): Boolean {
        // The current time is rendered with the same pattern, so the pattern sets how long a file
        // stays current: a day-only pattern matches all day, while a pattern with minutes matches
        // only within that minute.
        val fileDateFormat = SimpleDateFormat(this.fileDateFormat, Locale.getDefault())
        val time = fileDateFormat.format(Date())
        return extractDateInFileName(file) == time
    }

    /**
     * Extracts the date-time String in the file name. Suppose the file name is "Log_App_20190310-12:13.log".
     * It will return "20190310-12:13", the date-time in the file name.
     */
    fun extractDateInFileName(file: File): String {
        // Assumes the time text has as many characters as the pattern itself. For
        // Log_App_12345678.log with extension log and pattern yyyyMMdd, endIndex is 20-3-1=16 (the
        // dot) and startIndex is 16-8=8, giving 12345678.
        val startIndex = file.name.length - fileExtension.length - fileDateFormat.length - 1
        val endIndex = file.name.length - fileExtension.length - 1
        return file.name.substring(startIndex, endIndex)
    }
}
