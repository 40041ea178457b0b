/*
 * Declares local alert storage: saving a list of AlertModel, updating one stored alert's local
 * type or read state, and reading alerts back by id, category, read state, or whether old or new
 * ones exist.
 */
package com.peldeto.mym.tmts.data.datasources

import com.peldeto.bouser.mym.bo.AlertModel

interface AlertLocalDataSource {

    suspend fun saveAlerts(alertListObj: List<AlertModel>): Boolean

    fun updateAlertTypeLocal(alertId: String, typeLocal: Int): Int

    fun updateAlertReadState(alertId: String?, readState: Int?): Int

    fun getAlertDataById(alertId: String?): List<AlertModel>

    fun getAllAlerts(): List<AlertModel>

    fun getElapsedAlertTime(createdTime: Int?): String

    fun getNotReadAlerts(): List<AlertModel>

    fun getAlertsBasedOnCategory(categoryType: Int): List<AlertModel>

    fun isOldAlertPresent(): Boolean

    fun isNewAlertPresent(): Boolean

}
