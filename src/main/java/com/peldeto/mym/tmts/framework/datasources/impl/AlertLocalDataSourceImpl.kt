/*
 * Keeps alerts in local storage through AlertDao. saveAlerts writes a batch and reports whether
 * any alert is stored at all. The other methods pass their arguments straight to the injected
 * alertDao, and getElapsedAlertTime hands off to getElapsedTime. saveAlerts reads the shared
 * RESET_SESSION flag on each insert and clears it afterwards, so later batches see false until
 * something sets the flag again.
 */
package com.peldeto.mym.tmts.framework.datasources.impl

import android.content.Context
import com.base.utils.RESET_SESSION
import com.base.utils.getElapsedTime
import com.peldeto.bouser.mym.bo.AlertModel
import com.peldeto.bouser.mym.dao.AlertDao
import com.peldeto.mym.tmts.data.datasources.AlertLocalDataSource

class AlertLocalDataSourceImpl(private val context: Context?, val alertDao: AlertDao): AlertLocalDataSource {
    override suspend fun saveAlerts(alertListObj:List<AlertModel>): Boolean {
        for(i in alertListObj.indices)
            // Each element goes through a fresh AlertDao built from context rather than the
            // injected alertDao, and every element of one call gets the same RESET_SESSION value
            // because the flag is only cleared after the loop.
            AlertDao(context).insertOrUpdate(alertListObj[i], RESET_SESSION)
        // A null result counts as zero. The count covers every stored alert, so this is true
        // whenever the store holds any alert, even if alertListObj was empty.
        val countAlert = AlertDao(context).getAlerts("")?.size ?: 0
        val response = countAlert > 0
        RESET_SESSION = false
        return response
    }

    override fun getAllAlerts(): List<AlertModel> {
        return alertDao.getAlerts("")
    }

    override fun getElapsedAlertTime(createdTime: Int?): String {
        return getElapsedTime(context, createdTime)
    }

    override fun updateAlertTypeLocal(alertId:String, typeLocal:Int): Int {
        return alertDao.updateAlertTypeLocal(alertId, typeLocal)
    }

    override fun updateAlertReadState(alertId: String?, readState: Int?): Int {
        return alertDao.updateAlertReadState(alertId, readState)
    }

    override fun isNewAlertPresent(): Boolean {
        return alertDao.isNewAlertPresent()
    }

    override fun isOldAlertPresent(): Boolean {
        return alertDao.isOldAlertPresent()
    }

    override fun getAlertDataById(alertId: String?): List<AlertModel> {
       // This is the same DAO query that getAllAlerts runs with an empty string, here given the
       // alert id.
       return alertDao.getAlerts(alertId)
    }

    override fun getNotReadAlerts(): List<AlertModel> {
        return alertDao.getNotReadAlerts()
    }

    override fun getAlertsBasedOnCategory(categoryType: Int): List<AlertModel> {
        return alertDao.getAlertsBasedOnCategory(categoryType)
    }

}
