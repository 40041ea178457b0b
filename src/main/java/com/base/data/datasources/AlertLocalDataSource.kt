/*
 * Deletes every locally held alert and answers with an Int.
 */
package com.base.data.datasources

interface AlertLocalDataSource {
    fun deleteAllAlerts(): Int
}
