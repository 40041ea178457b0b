/*
 * Adapts the ILogger interface onto a forest of Tree loggers. Each ILogger call unwraps
 * LogCategory and LogComponentName to their value strings and passes them to the nested Timber
 * companion, which forwards the call to every planted tree. The forest keeps a lock-guarded list
 * of trees and a volatile array snapshot that is rebuilt after every change, so logging calls loop
 * over the array without taking the lock. configure should run before addLogger, because addLogger
 * reads classesToIgnore from the stored settings at plant time. Components registered on the
 * forest are copied into trees when they are planted.
 */
package com.peldeto.logger.timber

import com.peldeto.logger.ILogger
import com.peldeto.logger.LogCategory
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.timber.tree.MyMTree
import com.peldeto.logger.timber.tree.lib.Tree
import com.peldeto.logger.timber.tree.lib.TreeComponent
import java.util.Collections

/**
 * Holds no log state besides settings; every call goes to the static Timber forest, so all
 * instances share the same planted trees.
 */
internal class TimberLoggerImpl : ILogger {
    /**
     * Stays null until configure runs; while it is null, addLogger plants trees without adding any
     * ignored classes.
     */
    var settings: TimberSettings? = null

    /**
     * Configures the Timber logger implementation with the given settings.
     *
     * @param settings The configuration settings for the Timber logger.
     * @return This [TimberLoggerImpl] instance for chaining.
     */
    fun configure(settings: TimberSettings): TimberLoggerImpl {
        // Stored first so that later addLogger calls can read classesToIgnore from it.
        this.settings = settings
        // A null component list registers nothing. registerComponent also reaches trees that were
        // already planted, so components apply whether trees were planted before or after this
        // call.
        settings.components?.forEach { Timber.registerComponent(it) }
        // Each call wraps whatever handler is current, including one installed by an earlier
        // configure, so the handler chain grows by one on every call.
        exceptionHandler()
        return this
    }

    /**
     * Adds a new logger tree implementation to Timber.
     *
     * @param tree The logger tree implementation to add.
     * @return This [TimberLoggerImpl] instance for chaining.
     */
    fun addLogger(tree: MyMTree): TimberLoggerImpl {
        // Runs only when settings and classesToIgnore are both non-null. The entries are added to
        // the tree's own fqcnIgnore collection before planting, so the tree has them from its
        // first log call.
        settings?.classesToIgnore?.let {
            val ignoreList = tree.fqcnIgnore
            ignoreList.addAll(it)
        }

        // Uses the single-tree plant, which adds the forest's registered components to this tree.
        Timber.plant(tree)
        return this
    }

    /**
     * Each overload below turns its typed arguments into plain strings and passes no format args,
     * so the forest's vararg is empty.
     */
    override fun v(message: String?) {
        Timber.v(message)
    }

    override fun v(logCategory: LogCategory, message: String?) {
        Timber.v(logCategory.value, message)

    }

    /**
     * componentName.value goes to the two-string overload, whose first parameter is logCategory.
     * The component name therefore reaches the trees in the category position. The same holds for
     * the d, i, w and e component-only overloads.
     */
    override fun v(componentName: LogComponentName, message: String?) {
        Timber.v(componentName.value, message)

    }

    override fun v(
        componentName: LogComponentName,
        logCategory: LogCategory,
        message: String?
    ) {
        // Three-string form: component, category, then message.
        Timber.v(componentName.value, logCategory.value, message)
    }

    override fun d(message: String?) {
        Timber.d(message)
    }

    override fun d(logCategory: LogCategory, message: String?) {
        Timber.d(logCategory.value, message)
    }

    override fun d(componentName: LogComponentName, message: String?) {
        Timber.d(componentName.value, message)
    }

    override fun d(
        componentName: LogComponentName,
        logCategory: LogCategory,
        message: String?
    ) {
        Timber.d(componentName.value, logCategory.value, message)
    }

    override fun i(message: String?) {
        Timber.i(message)
    }

    override fun i(logCategory: LogCategory, message: String?) {
        Timber.i(logCategory.value, message)
    }

    override fun i(componentName: LogComponentName, message: String?) {
        Timber.i(componentName.value, message)
    }

    override fun i(
        componentName: LogComponentName,
        logCategory: LogCategory,
        message: String?
    ) {
        Timber.i(componentName.value, logCategory.value, message)
    }

    /**
     * logContext is passed through unchanged and may be null.
     */
    override fun i(message: String?, logContext: Array<String>?) {
        Timber.i(message, logContext)
    }

    override fun i(logCategory: LogCategory, message: String?, logContext: Array<String>?) {
        Timber.i(logCategory.value, message, logContext)
    }

    override fun w(message: String?) {
        Timber.w(message)
    }

    override fun w(logCategory: LogCategory, message: String?) {
        Timber.w(logCategory.value, message)
    }

    override fun w(componentName: LogComponentName, message: String?) {
        Timber.w(componentName.value, message)
    }

    override fun w(
        componentName: LogComponentName,
        logCategory: LogCategory,
        message: String?
    ) {
        Timber.w(componentName.value, logCategory.value, message)
    }

    override fun e(message: String?) {
        Timber.e(message)
    }

    override fun e(logCategory: LogCategory, message: String?) {
        Timber.e(logCategory.value, message)
    }

    override fun e(componentName: LogComponentName, message: String?) {
        Timber.e(componentName.value, message)
    }

    override fun e(componentName: LogComponentName, logCategory: LogCategory, message: String?) {
        Timber.e(componentName.value, logCategory.value, message)
    }

    /**
     * The throwable comes before the message, matching the forest's e(t, message, args) overload.
     */
    override fun e(t: Throwable?, message: String?) {
        Timber.e(t, message)
    }

    override fun e(logCategory: LogCategory, t: Throwable?, message: String?) {
        Timber.e(logCategory.value, t, message)
    }

    override fun e(
        componentName: LogComponentName,
        logCategory: LogCategory,
        t: Throwable?,
        message: String?
    ) {
        Timber.e(componentName.value, logCategory.value, t, message)
    }

    /**
     * Throwable-only form; no message is built at this layer.
     */
    override fun e(t: Throwable?) {
        Timber.e(t)
    }

    override fun e(logCategory: LogCategory, t: Throwable?) {
        Timber.e(logCategory.value, t)
    }

    override fun e(componentName: LogComponentName, logCategory: LogCategory, t: Throwable?) {
        Timber.e(componentName.value, logCategory.value, t)
    }

    /**
     * The forest answers with the first planted tree's extras only.
     */
    override fun logContext(): Array<String>? {
        return Timber.logContext()
    }

    /**
     * Logs uncaught exceptions, then hands them on to the previously installed handler.
     */
    private fun exceptionHandler() {
        // Captured before replacement so the new handler can hand the exception on. If no handler
        // was set, this is null and the exception is only logged.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, ex ->
            e(ex, "throw Exception :$thread")
            // Runs after logging, so the log entry is written even if the earlier handler ends the
            // process.
            defaultHandler?.uncaughtException(thread, ex)
        }
    }

    /**
     * Static entry point to the planted logging trees.
     */
    class Timber private constructor() {

        /**
         * Any instantiation fails, including reflective calls to the private constructor; all use
         * goes through the Forest companion.
         */
        init {
            throw AssertionError()
        }

        /**
         * A view into Timber's planted trees as a tree itself.This can be used for injecting a logger
         * instance rather than using static methods or to facilitate testing.
         */
        companion object Forest : Tree() {

            /**
             * The mutable list of planted trees. It is changed only inside synchronized(trees),
             * which also serializes the rebuilding of treeArray.
             */
            private val trees = ArrayList<Tree>()

            /**
             * An immutable snapshot that is replaced, never changed, after each mutation. Volatile
             * lets logging threads see the newest array without locking; a loop that already holds
             * an older snapshot finishes over that one.
             */
            @Volatile
            private var treeArray: Array<Tree> = emptyArray()

            /**
             * register new tree component to all loggers
             */
            fun registerComponent(component: TreeComponent) {
                // Not synchronized. The component goes into the forest's own set, which plant
                // later copies from, and into each tree in the current snapshot.
                components.add(component)
                treeArray.forEach {
                    it.components.add(component)
                }
            }



            /**
             * Each forwarding method reads the snapshot once and calls every tree in planting
             * order. With no trees planted, the call does nothing. Args are re-spread so each tree
             * sees the original vararg list.
             */
            @JvmStatic
            override fun v(message: String?, vararg args: Any?) {
                for (tree in treeArray) {
                    tree.v(message, *args)
                }
            }

            @JvmStatic
            override fun v(componentName: String, logCategory: String,  message: String?, vararg args: Any?) {
                for (tree in treeArray) {
                    tree.v(componentName, logCategory, message, *args)
                }
            }
            @JvmStatic
            override fun v(logCategory: String, message: String?, vararg args: Any?) {
                for (tree in treeArray) {
                    tree.v(logCategory, message, *args)
                }
            }

            @JvmStatic
            override fun d(message: String?, vararg args: Any?) {
                for (tree in treeArray) {
                    tree.d(message, *args)
                }
            }


            @JvmStatic
            override fun d(componentName: String, logCategory: String, message: String?, vararg args: Any?) {
                for (tree in treeArray) {
                    tree.d(componentName, logCategory, message, *args)
                }
            }
            @JvmStatic
            override fun d(logCategory: String, message: String?, vararg args: Any?) {
                for (tree in treeArray) {
                    tree.d(logCategory, message, *args)
                }
            }
            @JvmStatic
            override fun i(message: String?, vararg args: Any?) {
                for (tree in treeArray) {
                    tree.i(message, *args)
                }
            }

            @JvmStatic
            override fun i(componentName: String, logCategory: String, message: String?, vararg args: Any?) {
                for (tree in treeArray) {
                    tree.i(componentName, logCategory, message, *args)
                }
            }

            @JvmStatic
            override fun i(logCategory: String, message: String?, vararg args: Any?) {
                for (tree in treeArray) {
                    tree.i(logCategory, message, *args)
                }
            }

            @JvmStatic
            override fun i(message: String?, logContext: Array<String>?, vararg args: Any?) {
                for (tree in treeArray) {
                    tree.i(message, logContext, *args)
                }
            }

            @JvmStatic
            override fun i(logCategory: String, message: String?, logContext: Array<String>?, vararg args: Any?) {
                for (tree in treeArray) {
                    tree.i(logCategory, message, logContext, *args)
                }
            }


            @JvmStatic
            override fun w(message: String?, vararg args: Any?) {
                for (tree in treeArray) {
                    tree.w(message, *args)
                }
            }
            @JvmStatic
            override fun w(componentName: String, logCategory: String, message: String?, vararg args: Any?) {
                for (tree in treeArray) {
                    tree.w(componentName, logCategory, message, *args)
                }
            }
            @JvmStatic
            override fun w(logCategory: String, message: String?, vararg args: Any?) {
                for (tree in treeArray) {
                    tree.w(logCategory, message, *args)
                }
            }
            @JvmStatic
            override fun e(message: String?, vararg args: Any?) {
                for (tree in treeArray) {
                    tree.e(message, *args)
                }
            }

            @JvmStatic
            override fun e(componentName: String, logCategory: String, message: String?, vararg args: Any?) {
                for (tree in treeArray) {
                    tree.e(componentName, logCategory, message, *args)
                }
            }

            @JvmStatic
            override fun e(logCategory: String, message: String?, vararg args: Any?) {
                for (tree in treeArray) {
                    tree.e(logCategory, message, *args)
                }
            }

            @JvmStatic
            override fun e(t: Throwable?, message: String?, vararg args: Any?) {
                for (tree in treeArray) {
                    tree.e(t, message, *args)
                }
            }

            @JvmStatic
            override fun e(componentName: String, logCategory: String, t: Throwable?, message: String?, vararg args: Any?) {
                for (tree in treeArray) {
                    tree.e(componentName, logCategory, t, message, *args)
                }
            }

            @JvmStatic
            override fun e(logCategory: String, t: Throwable?, message: String?, vararg args: Any?) {
                for (tree in treeArray) {
                    tree.e(logCategory, t, message, *args)
                }
            }

            /**
             * Throwable-only forwarding; no message or args are involved.
             */
            @JvmStatic
            override fun e(t: Throwable?) {
                for (tree in treeArray) {
                    tree.e(t)
                }
            }

            @JvmStatic
            override fun e(componentName: String, logCategory: String, t: Throwable?) {
                for (tree in treeArray) {
                    tree.e(componentName, logCategory, t)
                }
            }

            @JvmStatic
            override fun e(logCategory: String, t: Throwable?) {
                for (tree in treeArray) {
                    tree.e(logCategory, t)
                }
            }


            @JvmStatic
            override fun logContext(): Array<String>? {
                // Only the first planted tree's extras are returned. With no trees planted,
                // or no extras yet, null is returned.
                return treeArray.firstOrNull()?.getExtras()
            }

            override fun logExtras(priority: Int, componentName: String, classname: String, methodName: String, line: String,logCategory: String?, message: String, t: Throwable?) {
                // The forest only forwards to planted trees and never logs itself
                throw AssertionError()
            }

            /** Return a tree which forwards log messages to all planted trees.  */
            @JvmStatic
            fun asTree(): Tree {
                // Returns the forest itself, so logging through the returned Tree fans out to
                // whatever trees are planted at call time.
                return this
            }

            /**
             * Set a one-time tag for use on the next logging call.
             */
            @JvmStatic
            fun tag(tag: Array<String>): Tree {
                // Sets explicitTag on each currently planted tree, not on the forest. Trees
                // planted after this call do not receive the tag. Returning the forest allows
                // chains such as tag(x).d(...).
                for (tree:Tree in treeArray) {
                tree.explicitTag.set(tag)
                }
                    return this
            }

            /**
             * Add a new logging tree.
             */
            @JvmStatic
            fun plant(tree: Tree) {

                // Planting the forest into itself would make every forwarding loop call back into
                // the forest.
                require(tree !== this) { "Cannot plant Timber into itself." }
                synchronized(trees)

                {
                    // Adds the forest components to the new tree without clearing what it already
                    // holds; the vararg plant below clears and refills instead.
                    Forest.components.let { it -> tree.components.addAll(it) }
                    trees.add(tree)
                    // Publishes a new snapshot so logging threads pick up the added tree.
                    treeArray = trees.toTypedArray()
                }
            }

            /**
             * Adds new logging trees.
             *
             * @throws IllegalArgumentException if one of the trees is this tree.
             */
            @JvmStatic
            fun plant(vararg trees: Tree) {
                // Every tree is checked before the lock is taken, so a rejected call plants none
                // of the trees.
                for (tree in trees) {
                    require(tree !== this) { "Cannot plant Timber into itself." }
                }

                // Forest.trees is written out because the vararg parameter named trees shadows the
                // field.
                synchronized(Forest.trees)
                {
                    Collections.addAll(Forest.trees, *trees)
                    treeArray = Forest.trees.toTypedArray()
                    // Every planted tree, not just the new ones, has its components replaced by
                    // the forest's set. Components added directly to an older tree are dropped
                    // here.
                    for (tree in treeArray) {
                        tree.components.clear()
                        tree.components.addAll(Forest.components)
                    }
                }
            }

            /**
             * Remove a planted tree.
             */
            @JvmStatic
            fun uproot(tree: Tree) {
                synchronized(trees)
                {
                    // ArrayList.remove deletes the first equal entry and returns false if there is
                    // none. A false result throws IllegalArgumentException and leaves the list and
                    // snapshot unchanged. A tree planted twice needs two uproot calls.
                    require(trees.remove(tree)) { "Cannot uproot tree which is not planted: $tree" }
                    treeArray = trees.toTypedArray()
                }
            }

            /**
             * Remove all planted trees.
             */
            @JvmStatic
            fun uprootAll() {
                synchronized(trees)
                {
                    // The list and the snapshot are both emptied. Components registered on the
                    // forest are kept for trees planted later.
                    trees.clear()
                    treeArray = emptyArray()
                }
            }

            /**
             * Return a copy of all planted [trees][Tree].
             */
            @JvmStatic
            fun forest(): List<Tree> {
                synchronized(trees)
                {
                    // The copy is taken under the lock, so later plants and uproots do not show
                    // through, and the wrapper rejects changes.
                    return Collections.unmodifiableList(trees.toList())
                }
            }

            @JvmStatic
            fun treeCount(): Int {
                // Reads the volatile snapshot, so no lock is taken; the count matches the last
                // published array.
                return treeArray.size
            }


        }

    }
}
