/*
 * Schedules the two periodic WorkManager jobs that run RefreshDataWorker, one for user data and
 * one for BTA data, and each job waits for a connected network. The tag that the worker reads to
 * choose its branch is also the unique work name, so calling either method again replaces only its
 * own job.
 */
package com.base.framework.datasources.impl

import android.content.Context

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import com.base.data.datasources.RefreshDataSource

import java.util.concurrent.TimeUnit

/**
 * Implementation of RefreshDataSource
 */
class RefreshDataSourceImpl(context: Context) : RefreshDataSource {
    var context: Context = context
    private val workManager: WorkManager = WorkManager.getInstance(context)
    /**
     * These strings must stay identical to the copies in RefreshDataWorker, which picks its task
     * by the one of them that the request's tags hold.
     */
    private val taskTagPeriodicUser = "refreshTaskTagPeriodicUser"
    private val taskTagPeriodicBTA = "refreshTaskTagPeriodicBTA"

    override suspend fun initializeUserPeriodicData() {
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        // The job repeats every 986400 ms (about 16.4 minutes) with a 300000 ms flex window, so
        // each run lands somewhere in the last five minutes of its period.
        val userRefreshTask = PeriodicWorkRequestBuilder<RefreshDataWorker>(986400L, TimeUnit.MILLISECONDS, 300000L, TimeUnit.MILLISECONDS)
                .addTag(taskTagPeriodicUser)
                .setConstraints(constraints)
                .build()

        // REPLACE cancels any job already queued under this name, so every call restarts the
        // schedule from this request.
        workManager.enqueueUniquePeriodicWork(taskTagPeriodicUser, ExistingPeriodicWorkPolicy.REPLACE, userRefreshTask)
    }

    override suspend fun initializeBTAPeriodicData() {
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        // 907200 ms is about 15.1 minutes, just above WorkManager's 15-minute minimum period, so
        // this job repeats more often than the user job.
        val userRefreshTask = PeriodicWorkRequestBuilder<RefreshDataWorker>(907200L, TimeUnit.MILLISECONDS, 300000L, TimeUnit.MILLISECONDS)
                .addTag(taskTagPeriodicBTA)
                .setConstraints(constraints)
                .build()

        workManager.enqueueUniquePeriodicWork(taskTagPeriodicBTA, ExistingPeriodicWorkPolicy.REPLACE, userRefreshTask)
    }

}
