/*
 * Forwards every log call to Forest, a single shared list of Tree objects in which each tree
 * receives every entry. configure must come first: it clears the list and plants a PIMSTree in the
 * settings' format. Only when an output path is given does it also plant a FileRollingTree.
 * createNewFile later swaps that file tree for a fresh one, and addLogger appends further trees.
 * Because Forest is a companion object, all instances share the same trees.
 */
package com.obreno.mmx.foundation.monitoring.logger

import com.obreno.mmx.foundation.monitoring.logger.timber.tree.FileRollingTree
import com.obreno.mmx.foundation.monitoring.logger.timber.tree.PIMSTree
import com.obreno.mmx.foundation.monitoring.logger.timber.tree.lib.Tree
import com.obreno.mmx.foundation.tools.NewLogFile
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Logger writing every entry to the console tree, to the log file tree when an output folder is
 * given, and to the trees added with [addLogger]. The level check is done by [PIMSLogger].
 */
internal class LoggerImpl : ILogger {

    /**
     * Null until configure; createNewFile returns early while this or outputPath is null.
     */
    private var settings: LogSettings? = null
    private var outputPath: String? = null
    private var fileTree: FileRollingTree? = null

    /**
     * Falls back to 20 before configure.
     */
    override val maxFiles: Int
        get() = settings?.maxLogFiles ?: 20

    override val allFiles: Array<File>
        get() = FileIO.files()

    /**
     * The newest file by modification time, or null when there are no files.
     */
    override val lastFile: File?
        get() = allFiles.maxByOrNull { it.lastModified() }

    override fun configure(settings: LogSettings, outputPath: String?) {
        this.settings = settings
        this.outputPath = outputPath
        // This also drops trees added by addLogger, so those must be added again after each
        // configure.
        Timber.uprootAll()
        Timber.plant(PIMSTree(settings.format))
        fileTree = outputPath?.let { FileRollingTree(settings, it) }?.also { Timber.plant(it) }
    }

    override fun createNewFile() {
        val settings = settings ?: return
        val path = outputPath ?: return
        // The old tree is removed first so no entry reaches both the old and the new file tree.
        fileTree?.let { Timber.uproot(it) }
        // A new file tree starts its own file only at app launch; otherwise it goes on with the
        // newest one, which is the file made here.
        if (settings.newLogFile != NewLogFile.AppLaunch) FileIO.createNewFile(maxFiles)
        fileTree = FileRollingTree(settings, path).also { Timber.plant(it) }
    }

    override fun addLogger(tree: PIMSTree) {
        Timber.plant(tree)
    }

    /**
     * Each level call goes to Forest, which hands it to every planted tree in planting order; with
     * none planted it does nothing.
     */
    override fun v(message: String) = Timber.v(message)
    override fun v(t: Throwable) = Timber.v(t)
    override fun v(t: Throwable, message: String) = Timber.v(t, message)
    override fun d(message: String) = Timber.d(message)
    override fun d(t: Throwable) = Timber.d(t)
    override fun d(t: Throwable, message: String) = Timber.d(t, message)
    override fun i(message: String) = Timber.i(message)
    override fun i(t: Throwable) = Timber.i(t)
    override fun i(t: Throwable, message: String) = Timber.i(t, message)
    override fun w(message: String) = Timber.w(message)
    override fun w(t: Throwable) = Timber.w(t)
    override fun w(t: Throwable, message: String) = Timber.w(t, message)
    override fun e(message: String) = Timber.e(message)
    override fun e(t: Throwable) = Timber.e(t)
    override fun e(t: Throwable, message: String) = Timber.e(t, message)

    /**
     * The planted trees; each entry goes to all of them.
     */
    class Timber private constructor() {
        companion object Forest : Tree() {
            /**
             * Copy-on-write, so forEach walks a snapshot while plant or uproot run on other
             * threads.
             */
            private val trees = CopyOnWriteArrayList<Tree>()

            fun plant(tree: Tree) {
                // Planting Forest into itself would make every call loop back into the same list
                // without end.
                require(tree !== this) { "Cannot plant Timber into itself." }
                // There is no duplicate check, so a tree planted twice gets each entry twice.
                trees.add(tree)
            }

            fun uproot(tree: Tree) {
                // Removes the first equal entry; uprooting a tree that was never planted has no
                // effect.
                trees.remove(tree)
            }

            fun uprootAll() {
                trees.clear()
            }

            override fun v(message: String?) = trees.forEach { it.v(message) }
            override fun v(t: Throwable?) = trees.forEach { it.v(t) }
            override fun v(t: Throwable?, message: String?) = trees.forEach { it.v(t, message) }
            override fun d(message: String?) = trees.forEach { it.d(message) }
            override fun d(t: Throwable?) = trees.forEach { it.d(t) }
            override fun d(t: Throwable?, message: String?) = trees.forEach { it.d(t, message) }
            override fun i(message: String?) = trees.forEach { it.i(message) }
            override fun i(t: Throwable?) = trees.forEach { it.i(t) }
            override fun i(t: Throwable?, message: String?) = trees.forEach { it.i(t, message) }
            override fun w(message: String?) = trees.forEach { it.w(message) }
            override fun w(t: Throwable?) = trees.forEach { it.w(t) }
            override fun w(t: Throwable?, message: String?) = trees.forEach { it.w(t, message) }
            override fun e(message: String?) = trees.forEach { it.e(message) }
            override fun e(t: Throwable?) = trees.forEach { it.e(t) }
            override fun e(t: Throwable?, message: String?) = trees.forEach { it.e(t, message) }

            /**
             * Unreachable, since Forest overrides every level method and never calls prepareLog.
             */
            override fun logExtras(
                priority: Int,
                componentName: String,
                classname: String,
                methodName: String,
                line: String,
                message: String,
                t: Throwable?
            ) = throw AssertionError()
        }
    }
}
