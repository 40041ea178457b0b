/*
 * Writes formatted log events to a file instead of logcat. The constructor configures the shared
 * FileIO object and selects the target file once. Each logExtras call then appends the formatted
 * text on a single-threaded IO dispatcher.
 */
package com.peldeto.logger.timber.tree.file

import android.util.Log
import com.peldeto.logger.timber.tree.MyMTree
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class FileRollingTree(settings: FileRollingTreeSettings): MyMTree(settings.logFormat) {

    /**
     * Null when FileIO could not provide a file; appends are then skipped by the safe call.
     */
    private var file: File?

    private val writeScope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))

    /**
     * FileIO is a single shared object, so constructing another tree replaces its settings.
     */
    init {
        FileIO.init(
            settings.outputDir,
            settings.appName,
            settings.fileDateFormat,
            settings.fileExtension,
            settings.fileNamePrefix
        )
        // The file is chosen only here, and every later write goes to it.
        file = FileIO.prepareFile(settings.maxFileNumber)
    }

    override fun logExtras(
        priority: Int,
        componentName: String,
        classname: String,
        methodName: String,
        line: String,
        logCategory: String?,
        message: String,
        t: Throwable?
    ) {
        // Each call launches its own coroutine on a single writer, so appends run in call
        // order; failures go to logcat instead of reaching the caller.
        writeScope.launch {
            try {
                file?.appendText(
                    format.format(
                        priority,
                        componentName,
                        classname,
                        methodName,
                        line,
                        logCategory,
                        message,
                        t
                    )
                )
            } catch (e: Exception) {
                Log.e("FileRollingTree", "Error while logging into file", e)
            }
        }
    }
}
