package com.peldeto.mym.lev.demo.utils

import java.util.concurrent.Executors

private val IO_EXECUTOR = Executors.newSingleThreadExecutor()

/**
 * Runs the block on the single IO thread of the LEV demo, so demo-store writes run one after the
 * other, in the order they were asked for, off the main thread.
 */
fun ioThread(f: () -> Unit) {
    IO_EXECUTOR.execute(f)
}
