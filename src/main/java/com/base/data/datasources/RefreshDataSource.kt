/*
 * Declares two suspending setups: periodic user data and periodic BTA data.
 */
package com.base.data.datasources

interface RefreshDataSource {
    suspend fun initializeUserPeriodicData()
    suspend fun initializeBTAPeriodicData()
}
