/*
 * Writes each formatted log line to a file on disk instead of logcat. Construction sets up the log
 * folder and picks the starting file, and maxLogFiles can override the limit from settings. Each
 * log call truncates the message, formats it with the inherited format and appends it from a
 * single-threaded IO scope. Write failures are reported to logcat instead of being thrown.
 */
package com.obreno.mmx.foundation.monitoring.logger.timber.tree

import android.util.Log
import com.obreno.mmx.foundation.monitoring.logger.FileIO
import com.obreno.mmx.foundation.monitoring.logger.LogSettings
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FileRollingTree(val settings: LogSettings, folderPath: String) :
    PIMSTree(settings.format) {

    /**
     * Stays null until maxLogFiles is assigned; while null, the getter falls back to
     * settings.maxLogFiles.
     */
    private var _maxLogFile : Int? = null

    var maxLogFiles : Int
        get() = _maxLogFile ?: settings.maxLogFiles
        set(value) {
            _maxLogFile = value
        }

    private var _file : File? = null

    /**
     * limitedParallelism(1) lets at most one append run at a time, so lines written from different
     * threads never interleave.
     */
    private val writeScope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))

    val file : File
        get() {
            // Creates a new file when none is open or the current one no longer exists on disk.
            if(_file == null || _file?.exists() == false) {
                _file = FileIO.createNewFile(maxLogFiles)
            }

            return _file!!
        }

    init {
        FileIO.initRepository(folderPath, settings.appName)
        _file = FileIO.prepareFile(maxLogFiles, settings)
    }

    override fun logExtras(
        priority: Int,
        componentName: String,
        classname: String,
        methodName: String,
        line: String,
        message: String,
        t: Throwable?
    ) {
        // Each call starts its own IO coroutine on a single writer, so the caller never waits on
        // disk and lines reach the file in call order.
        writeScope.launch {
            try {
                var msg = message
                // Example: a 4500-character message keeps its first 4000 characters plus "...",
                // 4003 in all.
                if (msg.length > MAX_LOG_LENGTH) {
                    msg = msg.substring(0, MAX_LOG_LENGTH) + "..."
                }
                // Appends through the backing field, so while no file is open the safe call skips
                // the write.
                _file?.appendText(format.format(priority, componentName, classname, methodName, line, msg, t))
            }
            catch (ex : Exception) {
                Log.e("FileRollingTree", "Error while logging into file", ex)
            }
        }
    }
}
