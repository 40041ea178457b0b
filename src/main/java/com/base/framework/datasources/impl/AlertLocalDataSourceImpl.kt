/*
 * Local alert store that deletes every alert through AlertDao and returns the DAO's Int result.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.AlertLocalDataSource
import com.peldeto.bouser.mym.dao.AlertDao

class AlertLocalDataSourceImpl (val alertDao: AlertDao) : AlertLocalDataSource{

    override fun deleteAllAlerts(): Int {
       return alertDao.deleteAllAlerts()
    }
}
