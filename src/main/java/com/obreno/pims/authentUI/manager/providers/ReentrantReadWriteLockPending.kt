package com.obreno.pims.authentUI.manager.providers

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Flag telling whether a token fetch is already in flight; TokenProvider keeps one for its CVS
 * token path and one for its ID token path.
 */
class ReentrantReadWriteLockPending {

    private var pending : Boolean = false

    private val rwLock = ReentrantReadWriteLock()

    private val readLock: Lock = rwLock.readLock()

    private val writeLock: Lock = rwLock.writeLock()

    fun setPending() {
        writeLock.lock()
        this.pending = true
        writeLock.unlock()
    }

    fun reset() {
        writeLock.lock()
        this.pending = false
        writeLock.unlock()
    }

    fun isPending() : Boolean {
        var ret = false

        // The read happens under the read lock, so it waits while the write lock is held.
        readLock.lock()
        try {
            ret = this.pending
        } finally {
            readLock.unlock()
        }

        return ret
    }


}
